/*
 * A ScrollView that slows flings by passing on only 60% of the fling velocity. Scrolling under the
 * finger is left to ScrollView unchanged.
 */
package com.welsarex.zen.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SmoothScrollView extends ScrollView {

    private static final float SCROLL_FRICTION = 0.008f;

    public SmoothScrollView(Context context) {
        super(context);
    }

    public SmoothScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void fling(int velocityY) {
        // 减小传入的velocityY,使惯性滑动更平缓
        super.fling((int) (velocityY * 0.6f));

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
