/*
 * A RelativeLayout item that shrinks to 0.85 scale while pressed and darkens its icon in step with
 * the shrink. On release or cancel it restores the icon tint and scales back. scaleDown records
 * its start time so that scaleUp takes no longer than the press lasted, capped at 150 ms. Each
 * animation frame in either direction notifies an optional listener.
 */
package com.un.real.antiscreen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.un.real.antiscreen.R;

public class HuaweiItemView extends RelativeLayout {
    public static final float SCALE = 0.85f;
    public static final long SCALE_DURATION = 150;
    private ImageView icon;
    private TextView text;
    /**
     * The running shrink, kept so scaleUp can detach its tint listener and cancel it; null
     * otherwise.
     */
    private ViewPropertyAnimator scaleDownAnimator;
    /**
     * Wall-clock start of the last shrink, used to size the scale-up duration.
     */
    private long scaleDownStartMillis;
    private ScaleAnimationUpdateListener scaleAnimationUpdateListener;

    public void setScaleAnimationUpdateListener(ScaleAnimationUpdateListener scaleAnimationUpdateListener) {
        this.scaleAnimationUpdateListener = scaleAnimationUpdateListener;
    }

    public HuaweiItemView(Context context) {
        this(context, null);
    }

    public HuaweiItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuaweiItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding depends on child order: the icon must be child 0 and the text child 1, otherwise
        // that field stays null.
        if (getChildCount() > 0) {
            View firstChild = getChildAt(0);
            if (firstChild instanceof ImageView) {
                this.icon = (ImageView) firstChild;
            }
        }

        if (getChildCount() > 1) {
            View secondView = getChildAt(1);
            if (secondView instanceof TextView) {
                this.text = (TextView) secondView;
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
        // If the view is not clickable, super returns false on ACTION_DOWN. Later UP and CANCEL
        // events are then not delivered, and the item stays scaled down.
        return super.onTouchEvent(event);
    }

    /**
     * Replaces the darkening filter set during scaleDown with an ADD filter of colorTranslucent;
     * does nothing without an icon drawable.
     */
    public void setNormalState() {
        if(icon!=null) {
            Drawable drawable = icon.getDrawable();
            if(drawable!=null) {
                drawable.setColorFilter(getResources().getColor(R.color.colorTranslucent), PorterDuff.Mode.ADD);
            }
        }

    }

    public void scaleDown() {
        scaleDownAnimator = animate().scaleX(SCALE).scaleY(SCALE).setDuration(SCALE_DURATION);
        scaleDownAnimator.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (scaleAnimationUpdateListener != null) {
                    scaleAnimationUpdateListener.onScaleAnimationUpdate();
                }
                // The animated value is the 0 to 1 fraction, so alpha reaches 96 of 255 at full
                // shrink; halfway it is 48.
                float value = (float) animation.getAnimatedValue();
                value *= 96;
                int alpha = (int) value;
                int color=Color.argb(alpha, 0, 0, 0);
                if(icon!=null) {
                    Drawable drawable = icon.getDrawable();
                    if(drawable!=null) {
                        // SRC_ATOP lays the translucent black only over the icon's opaque pixels.
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    }
                }
            }
        }).start();
        scaleDownStartMillis = System.currentTimeMillis();
    }

    public void scaleUp(float scaleTo, boolean animated) {
        // The icon tint is reset at once rather than animated.
        setNormalState();
        if (scaleDownAnimator != null) {
            // Detaching the listener before cancel keeps a late shrink frame from darkening the
            // icon that was just restored.
            scaleDownAnimator.setUpdateListener(null);
            scaleDownAnimator.cancel();
            scaleDownAnimator = null;
        }
        if (animated) {
            // Scale-up takes as long as the press has lasted. Released after 60 ms it runs for 60
            // ms; after 400 ms it is capped at 150 ms; a clock that went backwards gives 0.
            long duration = System.currentTimeMillis() - scaleDownStartMillis;
            if (duration > SCALE_DURATION) {
                duration = SCALE_DURATION;
            }
            if (duration < 0) {
                duration = 0;
            }
            animate().scaleX(scaleTo).scaleY(scaleTo).setDuration(duration).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (scaleAnimationUpdateListener != null) {
                        scaleAnimationUpdateListener.onScaleAnimationUpdate();
                    }
                }
            }).start();
        } else {
            // The non-animated path jumps straight to the target scale without notifying the
            // listener.
            setScaleX(scaleTo);
            setScaleY(scaleTo);
        }
    }

    public interface ScaleAnimationUpdateListener {
        void onScaleAnimationUpdate();
    }
}
