/*
 * A button that, when pressed while unchecked, shrinks to half size and grows back, recoloring its
 * background in between. The color used is read from the checked state at that midpoint, not at
 * press time. A state change made during the shrink therefore decides which color appears.
 * setChecked recolors immediately.
 */
package com.un.real.antiscreen.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.un.real.antiscreen.R;

public class CheckButton extends AppCompatButton {

    /**
     * Drives the background tint; only setChecked changes it, and a checked button skips the press
     * animation.
     */
    private boolean isChecked;
    /**
     * True from the start of the shrink until the grow-back ends or either step is cancelled.
     */
    private boolean isAnimating;

    public CheckButton(Context context) {
        super(context);
    }

    public CheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!isChecked) {
                    ViewCompat.animate(CheckButton.this).scaleX(0.5f).scaleY(0.5f).setDuration(100).setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            // Read after the 100 ms shrink, not at press time, so a setChecked
                            // call made during the shrink is reflected.
                            if (isChecked) {

                                getBackground().setColorFilter(getResources().getColor(R.color.check_button_enable_color), PorterDuff.Mode.SRC_IN);

                            } else {

                                getBackground().setColorFilter(getResources().getColor(R.color.check_button_disable_color), PorterDuff.Mode.SRC_IN);
                            }
                            // Runs only after the shrink ends normally; a cancelled shrink clears
                            // isAnimating without restoring the scale.
                            ViewCompat.animate(CheckButton.this).scaleX(1.f).scaleY(1.f).setDuration(100).setListener(new ViewPropertyAnimatorListener() {
                                @Override
                                public void onAnimationStart(View view) {

                                }

                                @Override
                                public void onAnimationEnd(View view) {
                                    isAnimating = false;
                                }

                                @Override
                                public void onAnimationCancel(View view) {
                                    isAnimating = false;
                                }
                            }).start();
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            isAnimating = false;
                        }
                    }).start();
                }
                break;
        }
        // The animation never consumes the event, so normal click handling still runs through
        // super.
        return super.onTouchEvent(event);
    }

    /**
     * Applies the tint at once with SRC_IN, which paints the background's shape in the enable or
     * disable color.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
        if (isChecked) {

            getBackground().setColorFilter(getResources().getColor(R.color.check_button_enable_color), PorterDuff.Mode.SRC_IN);

        } else {

            getBackground().setColorFilter(getResources().getColor(R.color.check_button_disable_color), PorterDuff.Mode.SRC_IN);
        }
    }

    public boolean isChecked() {
        return isChecked;
    }
}
