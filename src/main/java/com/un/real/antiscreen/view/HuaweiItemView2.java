/*
 * Gives the same press feedback as HuaweiItemView, but without any icon tint. The item shrinks to
 * 0.85 and scales back within the press length, capped at 150 ms. The icon is located inside the
 * first child after inflation, and every scale frame notifies an optional listener.
 */
package com.un.real.antiscreen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.un.real.antiscreen.R;

public class HuaweiItemView2 extends RelativeLayout {
    public static final float SCALE = 0.85f;
    public static final long SCALE_DURATION = 150;
    private ImageView icon;
    private ViewPropertyAnimator scaleDownAnimator;
    private long scaleDownStartMillis;
    private ScaleAnimationUpdateListener scaleAnimationUpdateListener;

    public void setScaleAnimationUpdateListener(ScaleAnimationUpdateListener scaleAnimationUpdateListener) {
        this.scaleAnimationUpdateListener = scaleAnimationUpdateListener;
    }

    public HuaweiItemView2(Context context) {
        this(context, null);
    }

    public HuaweiItemView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuaweiItemView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            View firstChild = getChildAt(0);
            // findViewById on the first child searches that child and its descendants for
            // R.id.icon. If the first child is itself an ImageView, it is used directly, whatever
            // its id.
            if (firstChild instanceof ViewGroup) {
                View view = ((ViewGroup) firstChild).findViewById(R.id.icon);
                if (view != null && view instanceof ImageView) {
                    this.icon = (ImageView) view;
                }
            } else if (firstChild instanceof ImageView) {
                this.icon = (ImageView) firstChild;
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                scaleDown();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scaleUp(1, true);
                break;
        }
        // ACTION_UP arrives only if super consumes ACTION_DOWN, which requires the view to be
        // clickable; otherwise the item stays shrunk.
        return super.onTouchEvent(event);
    }

    /**
     * Empty, so scaleUp here only restores the scale.
     */
    public void setNormalState() {
    }

    /**
     * Starts the 150 ms shrink and stores it so a release can cancel it; the listener is called on
     * each frame.
     */
    public void scaleDown() {
        scaleDownAnimator = animate().scaleX(SCALE).scaleY(SCALE).setDuration(SCALE_DURATION);
        scaleDownAnimator.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (scaleAnimationUpdateListener != null) {
                    scaleAnimationUpdateListener.onScaleAnimationUpdate();
                }
            }
        }).start();
        // Start time used to size the matching scaleUp's duration.
        scaleDownStartMillis = System.currentTimeMillis();
    }

    public void scaleUp(float scaleTo, boolean animated) {
        setNormalState();
        // The listener is removed before cancel, so no shrink frame is reported after the release
        // starts.
        if (scaleDownAnimator != null) {
            scaleDownAnimator.setUpdateListener(null);
            scaleDownAnimator.cancel();
            scaleDownAnimator = null;
        }
        if (animated) {
            // Released 60 ms after the press, the return takes 60 ms; any press over 150 ms
            // returns in 150 ms, and negative elapsed time becomes 0.
            long duration = System.currentTimeMillis() - scaleDownStartMillis;
            if (duration > SCALE_DURATION) {
                duration = SCALE_DURATION;
            }
            if (duration < 0) {
                duration = 0;
            }
            // Animates back from whatever scale the cancelled shrink reached, calling the listener
            // on each frame.
            animate().scaleX(scaleTo).scaleY(scaleTo).setDuration(duration).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (scaleAnimationUpdateListener != null) {
                        scaleAnimationUpdateListener.onScaleAnimationUpdate();
                    }
                }
            }).start();
        } else {
            // Instant path: sets the scale directly, with no listener call.
            setScaleX(scaleTo);
            setScaleY(scaleTo);
        }
    }

    public interface ScaleAnimationUpdateListener {
        void onScaleAnimationUpdate();
    }
}
