// Stand-in for MagicIndicator's tab strip
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator): a row of the
// adapter's titles with the adapter's indicator drawn under them, following the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private final LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private boolean mAdjustMode;
    private int mSelected;

    public CommonNavigator(Context context) {
        super(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
    }

    /** In adjust mode the titles share the whole width equally; otherwise each takes its own. */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    /**
     * The adapter is read once, when it is set. The library's adapter can also tell the navigator
     * that its data changed, which this stub has no way to do.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        removeAllViews();
        mTitleContainer.removeAllViews();
        mIndicator = null;
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        mIndicator = adapter.getIndicator(context);
        if (mIndicator instanceof View) {
            addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(context, i);
            // In the library, titles outside adjust mode sit in a HorizontalScrollView that
            // scrolls to follow the pager; here, titles wider than the navigator are cut off.
            LinearLayout.LayoutParams lp = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTitleContainer.addView(title, lp);
        }
        addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onPageSelected(mSelected);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mIndicator != null) {
            List<Rect> bounds = new ArrayList<>();
            for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
                View title = mTitleContainer.getChildAt(i);
                bounds.add(new Rect(mTitleContainer.getLeft() + title.getLeft(), title.getTop(),
                        mTitleContainer.getLeft() + title.getRight(), title.getBottom()));
            }
            mIndicator.onPositionDataProvide(bounds);
            mIndicator.onPageScrolled(mSelected, 0, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float current = position + positionOffset;
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            float percent = Math.max(0f, 1f - Math.abs(i - current));
            ((IPagerTitleView) mTitleContainer.getChildAt(i)).onSelectedPercent(percent);
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        mSelected = position;
        onPageScrolled(position, 0, 0);
    }
}
