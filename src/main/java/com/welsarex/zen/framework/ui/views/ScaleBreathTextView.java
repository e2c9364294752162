/*
 * Text view that pulses its scale in a loop for as long as it is attached to a window.
 * startAnimation resets the phase and posts a BreathAnimation runnable. Each run adds the elapsed
 * time to the phase, applies the matching scale and posts itself again after one frame delay.
 * stopAnimation sets the stop flag and removes the pending callback so no further runs are queued.
 * The fields previousTime, rate, stop and breathAnimation are shared between these methods and the
 * runnable.
 */
package com.welsarex.zen.framework.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatTextView;

public class ScaleBreathTextView extends AppCompatTextView {

    public static final String TAG = "AlphaInOutTextView";
    private long previousTime;
    /**
     * Cycle phase, kept in [0, 1) by the modulo in BreathAnimation.run.
     */
    private float rate;
    /**
     * Length of one full cycle in milliseconds. It is a float so that the long elapsed time is
     * divided as a fraction rather than truncated.
     */
    private static float DURATION = 2000.0f;
    Interpolator interpolator;
    private boolean stop;
    private Runnable breathAnimation;

    public ScaleBreathTextView(Context context) {
        super(context);
        init();
    }

    public ScaleBreathTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public ScaleBreathTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        interpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e(TAG, "onAttachedToWindow: ");
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(TAG, "onDetachedFromWindow: ");
        stopAnimation();
    }

    public void startAnimation() {
        stop = false;
        previousTime = AnimationUtils.currentAnimationTimeMillis();
        rate = 0;
        breathAnimation = new BreathAnimation();
        postAnimation();
    }

    public void stopAnimation() {
        stop = true;
        removeCallbacks(breathAnimation);
        breathAnimation = null;
    }

    // scales up and back during the first half of each cycle, rests during the second half
    private void updateScale() {
        // Triangle wave over the first half of the cycle: rate 0 gives 0, 0.125 gives 0.5, 0.25
        // gives 1 and 0.5 gives 0, and the later half stays at 0. Scale therefore goes 1.0 to 1.2
        // and back within 1000 ms, then rests for 1000 ms.
        float rate0 = rate < 0.5f ? 1 - Math.abs(rate - 0.25f) * 4 : 0;
        float rate1 = rate0 * 0.2f + 1.0f;
        setScaleX(rate1);
        setScaleY(rate1);
    }

    class BreathAnimation implements Runnable {

        @Override
        public void run() {
            long currentTime = AnimationUtils.currentAnimationTimeMillis();
            long timePassed = currentTime - previousTime;
            previousTime = currentTime;
            // For example, a 16 ms frame advances the phase by 16 / 2000 = 0.008.
            rate += timePassed / DURATION;
            rate %= 1.0f;
            updateScale();
            postAnimation();
            invalidate();
        }
    }

    private void postAnimation() {
        // Removing first keeps at most one pending callback for the current runnable.
        removeCallbacks(breathAnimation);
        if (!stop) {
            postDelayed(breathAnimation, ValueAnimator.getFrameDelay());
        }
    }

}
