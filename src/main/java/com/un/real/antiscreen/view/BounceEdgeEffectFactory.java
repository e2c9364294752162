/*
 * Replaces RecyclerView's glow edge effect with a bounce. Pulling past an edge shifts the whole
 * list through translationY. On release or a fling, a spring takes over the offset and settles it
 * back at 0. Each effect instance, one per direction, keeps its own spring and cancels it when a
 * new pull starts, so a drag and the spring never run together. An optional listener is told on
 * every pull step and every spring frame.
 */
package com.un.real.antiscreen.view;

import android.graphics.Canvas;
import android.widget.EdgeEffect;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.recyclerview.widget.RecyclerView;

public final class BounceEdgeEffectFactory extends RecyclerView.EdgeEffectFactory {
    //滑动到边缘的反弹位移系数
    private static final float OVERSCROLL_TRANSLATION_MAGNITUDE = 0.9f;
    //fling操作位移的系数
    private static final float FLING_TRANSLATION_MAGNITUDE = 1f;

    public void setOnRecyclerViewMoveListener(OnRecyclerViewMoveListener onRecyclerViewMoveListener) {
        this.onRecyclerViewMoveListener = onRecyclerViewMoveListener;
    }

    /**
     * Read at each event, so it can be set or replaced after effects exist; null means no
     * callbacks.
     */
    private OnRecyclerViewMoveListener onRecyclerViewMoveListener;

    @Override
    protected EdgeEffect createEdgeEffect(RecyclerView recyclerView, final int direction) {
        return new EdgeEffect(recyclerView.getContext()) {
            // The spring currently or last driving translationY; null until the first release or
            // fling.
            private SpringAnimation translationAnim;

            public final SpringAnimation getTranslationAnim() {
                return translationAnim;
            }

            public final void setTranslationAnim(SpringAnimation translationAnim) {
                this.translationAnim = translationAnim;
            }

            public void onPull(float deltaDistance) {
                super.onPull(deltaDistance);
                this.handlePull(deltaDistance);
                  //滑动过程中给一个位移
            }

            public void onPull(float deltaDistance, float displacement) {
                super.onPull(deltaDistance, displacement);
                this.handlePull(deltaDistance);
            }

            private final void handlePull(float deltaDistance) {
                // Pulling at the bottom moves the list up.
                float sign = direction == DIRECTION_BOTTOM ? -1f : 1f;
                // deltaDistance is a fraction of the view size. With a 1000 px height, no padding
                // and a delta of 0.1, the list moves 1000 × 0.1 × 0.9 = 90 px, or -90 px at the
                // bottom.
                float translationYDelta = sign * (recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom()) * deltaDistance * OVERSCROLL_TRANSLATION_MAGNITUDE;
            //float是一个百分比，用高度乘以百分比，就可以知道gapY
                recyclerView.setTranslationY(recyclerView.getTranslationY() + translationYDelta);
                // A pull interrupts any spring still running, so the spring does not fight the
                // finger's offset.
                if (this.translationAnim != null) {
                    this.translationAnim.cancel();
                }

                if (onRecyclerViewMoveListener != null) {
                    onRecyclerViewMoveListener.onMove();
                }

            }

            public void onRelease() {
                super.onRelease();
                // Only a displaced list needs a spring back; at 0 nothing starts and isFinished
                // keeps reporting true.
                if (recyclerView.getTranslationY() != 0.0F) {
                    this.translationAnim = this.createAnim();  //释放的时候，开启一个回弹
                    this.translationAnim.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
                        public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                            if (onRecyclerViewMoveListener != null) {
                                onRecyclerViewMoveListener.onMove();
                            }

                        }
                    });
                    if (this.translationAnim != null) {
                        this.translationAnim.start();
                    }
                }

            }

            // A fling that hits the edge becomes a spring that starts at the current offset with
            // the fling's velocity, so the list overshoots and then returns to 0.
            public void onAbsorb(int velocity) {
                super.onAbsorb(velocity);
                if (this.translationAnim != null) {
                    this.translationAnim.cancel();
                }

                // At the bottom the velocity is negated, so the list shoots upward, matching the
                // pull direction.
                float sign = direction == DIRECTION_BOTTOM ? -1f : 1f;
                float velocityY = sign * velocity * FLING_TRANSLATION_MAGNITUDE;

                this.translationAnim = this.createAnim().setStartVelocity(velocityY);
                this.translationAnim.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
                    public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                        if (onRecyclerViewMoveListener != null) {
                            onRecyclerViewMoveListener.onMove();
                        }

                    }
                });
                if (this.translationAnim != null) {
                    this.translationAnim.start();
                }

            }

            // Reports unfinished while the spring runs, so the effect counts as active until the
            // list settles.
            public boolean isFinished() {
                return this.translationAnim == null || !this.translationAnim.isRunning();
            }

            // No glow is drawn; returning false asks for no further frames, because the spring
            // moves the view directly.
            public boolean draw(Canvas canvas) {

                return false;
            }

            private final SpringAnimation createAnim() {
                // Animates translationY of the RecyclerView itself toward 0; stiffness 300 sets
                // how fast it returns.
                SpringAnimation anim = new SpringAnimation(recyclerView, SpringAnimation.TRANSLATION_Y);
                anim.setSpring(
                        new SpringForce()
                                    .setFinalPosition(0f)
                                    .setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY)  //无弹性
                                    .setStiffness(300f)
                );

                return anim;
            }
        };
    }

    public static interface OnRecyclerViewMoveListener{
        void onMove();
    }
}
