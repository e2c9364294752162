// Stand-in for the MaterialShowcaseView library (uk.co.deanwild.materialshowcaseview), which no
// reachable registry serves: a mask over the activity with a hole at the target view, a title and a
// text beside the hole, taken away by a touch when dismissOnTouch is set.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseView extends FrameLayout {

    private View target;
    private int maskColour = 0xDD000000;
    private boolean dismissOnTouch;
    private int shapePadding = 10;
    private boolean circle = true;
    private boolean fullWidth;
    private boolean renderOverNav;
    private final LinearLayout textContainer;
    private final List<IShowcaseListener> listeners = new ArrayList<>();
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(24);
        textContainer.setPadding(pad, 0, pad, 0);
        addView(textContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void addText(CharSequence text, float sizeSp, boolean bold) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(sizeSp);
        if (bold) tv.setTypeface(Typeface.DEFAULT_BOLD);
        textContainer.addView(tv);
    }

    public void addShowcaseListener(IShowcaseListener listener) {
        listeners.add(listener);
    }

    public void show(Activity activity) {
        ViewGroup parent = renderOverNav ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        // Here the mask is added and shown at once, with no delay and no fade-in, unlike the
        // library, which by default fades the showcase in.
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (IShowcaseListener l : new ArrayList<>(listeners)) l.onShowcaseDisplayed(this);
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;
        parent.removeView(this);
        for (IShowcaseListener l : new ArrayList<>(listeners)) l.onShowcaseDismissed(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The mask takes every touch; a tap ends it when dismissOnTouch is set.
        if (dismissOnTouch && event.getActionMasked() == MotionEvent.ACTION_UP) hide();
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        hole.setEmpty();
        if (target == null || target.getWidth() == 0) return;
        int[] own = new int[2], at = new int[2];
        getLocationInWindow(own);
        target.getLocationInWindow(at);
        float x = at[0] - own[0], y = at[1] - own[1];
        hole.set(fullWidth ? 0 : x, y, fullWidth ? getWidth() : x + target.getWidth(), y + target.getHeight());
        hole.inset(-shapePadding, -shapePadding);
        if (circle) {
            float r = Math.max(hole.width(), hole.height()) / 2;
            float cx = hole.centerX(), cy = hole.centerY();
            hole.set(cx - r, cy - r, cx + r, cy + r);
        }
        // The text goes below a hole in the upper half of the screen, above one in the lower half.
        float textY = hole.centerY() < getHeight() / 2f ? hole.bottom + dp(16)
                : hole.top - dp(16) - textContainer.getHeight();
        textContainer.setTranslationY(Math.max(0, textY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(maskColour);
        if (!hole.isEmpty()) {
            if (circle) canvas.drawOval(hole, holePaint);
            else canvas.drawRect(hole, holePaint);
        }
        canvas.restoreToCount(save);
        super.dispatchDraw(canvas);
    }

    public static class Builder {
        private final MaterialShowcaseView view;
        private CharSequence title, content;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setTitleText(CharSequence text) {
            title = text;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            content = text;
            return this;
        }

        public Builder setMaskColour(int colour) {
            view.maskColour = colour;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setShapePadding(int padding) {
            view.shapePadding = padding;
            return this;
        }

        public Builder withCircleShape() {
            view.circle = true;
            return this;
        }

        public Builder withRectangleShape(boolean fullWidth) {
            view.circle = false;
            view.fullWidth = fullWidth;
            return this;
        }

        public Builder renderOverNavigationBar() {
            view.renderOverNav = true;
            return this;
        }

        public MaterialShowcaseView build() {
            if (title != null) view.addText(title, 20, true);
            if (content != null) view.addText(content, 16, false);
            return view;
        }
    }
}
