// Stand-in for BlurView (eightbitlab.com.blurview.BlurView): a frame whose background is the
// blurred picture of the target view's content lying behind it, refreshed by updateBlur().
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    /** The content is blurred at this fraction of its size, as the library does for speed. */
    private static final float SCALE = 1f / 8;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private ViewGroup mTarget;
    private Drawable mFrameClearDrawable;
    private BlurAlgorithm mAlgorithm;
    private float mBlurRadius = 16;
    private boolean mRendering;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView setupWith(ViewGroup target) {
        mTarget = target;
        setWillNotDraw(false);
        invalidate();
        return this;
    }

    /** Drawn under the target's content before blurring; null leaves it transparent. */
    public BlurView setFrameClearDrawable(Drawable frameClearDrawable) {
        mFrameClearDrawable = frameClearDrawable;
        return this;
    }

    public BlurView setBlurAlgorithm(BlurAlgorithm algorithm) {
        mAlgorithm = algorithm;
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        mBlurRadius = radius;
        return this;
    }

    /** The picture is taken afresh on every draw, so the position is never cached. */
    public BlurView setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
        return this;
    }

    public void updateBlur() {
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The target may hold this view: drawing it for the picture must not draw the picture.
        if (mRendering) {
            return;
        }
        if (mTarget != null && mAlgorithm != null && getWidth() > 0 && getHeight() > 0) {
            canvas.drawBitmap(blurredContent(), null, new Rect(0, 0, getWidth(), getHeight()), mPaint);
        }
        super.draw(canvas);
    }

    private Bitmap blurredContent() {
        int w = Math.max(1, (int) (getWidth() * SCALE));
        int h = Math.max(1, (int) (getHeight() * SCALE));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.scale(SCALE, SCALE);
        int[] mine = new int[2];
        int[] theirs = new int[2];
        getLocationInWindow(mine);
        mTarget.getLocationInWindow(theirs);
        c.translate(theirs[0] - mine[0], theirs[1] - mine[1]);
        if (mFrameClearDrawable != null) {
            mFrameClearDrawable.setBounds(0, 0, mTarget.getWidth(), mTarget.getHeight());
            mFrameClearDrawable.draw(c);
        }
        // As its parent does when the tree draws it: the target shows its content at its own scroll.
        c.translate(-mTarget.getScrollX(), -mTarget.getScrollY());
        mRendering = true;
        try {
            mTarget.draw(c);
        } finally {
            mRendering = false;
        }
        return mAlgorithm.blur(bitmap, mBlurRadius * SCALE);
    }
}
