/*
 * An image view that draws its image clipped to a rounded rectangle. onSizeChanged recomputes the
 * padding-inset rectangle that onDraw fills. onDraw turns the current drawable into a bitmap,
 * wraps it in a center-cropping BitmapShader and paints a round rect with it. The corner radius
 * comes from the cornerRadius XML attribute, defaults to 0, and can be changed later through
 * setCornerRadius. When there is no drawable, or it cannot be turned into a bitmap, drawing falls
 * back to the normal ImageView path.
 */
package com.welsarex.zen.framework.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.welsarex.zen.framework.R;

/**
 * <p>
 * 圆角ImageView
 */
public class RoundedImageView extends AppCompatImageView{

    private final Paint mPaint;
    /**
     * Content area inside the padding; it stays empty until the first onSizeChanged call fills it.
     */
    private final RectF mDrawableRect = new RectF();

    private float mCornerRadius;

    /**
     * Reused on every draw; it is reset before each shader setup so scale and translation never
     * build up across frames.
     */
    private Matrix mShaderMatrix = new Matrix();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        mCornerRadius = a.getDimension(R.styleable.RoundedImageView_cornerRadius, 0);
        a.recycle();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }

        // The view's scale type plays no part in this path, since the shader always center-crops.
        Bitmap b = getBitmapFromDrawable(drawable);

        if (b == null) {
            super.onDraw(canvas);
            return;
        }

        // A new shader is built on every draw, so a changed drawable or size is picked up without
        // any extra bookkeeping.
        setupShader(b);
        canvas.drawRoundRect(mDrawableRect, mCornerRadius, mCornerRadius, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateDrawableRect();

    }

    /**
     * The right and bottom padding are subtracted from the view size, for example width 300 with
     * padding 10 on each side gives left 10 and right 290.
     */
    private void updateDrawableRect() {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getPaddingRight();
        float bottom = getPaddingBottom();

        mDrawableRect.set(left, top, getWidth() - right, getHeight() - bottom);
    }

    private void setupShader(Bitmap bitmap) {
        BitmapShader localBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mShaderMatrix.reset();

        int dw = bitmap.getWidth();
        int dh = bitmap.getHeight();

        int vw = (int) mDrawableRect.width();
        int vh = (int) mDrawableRect.height();

        float scale;
        float dx = 0;
        float dy = 0;

        // center-crop the bitmap into the drawable rect
        if (dw * vh > vw * dh) {
            scale = (float) vh / (float) dh;
            dx = (vw - dw * scale) * 0.5f;
        } else {
            scale = (float) vw / (float) dw;
            dy = (vh - dh * scale) * 0.5f;
        }

        mShaderMatrix.setScale(scale, scale);

        // The shader works in view coordinates, so the padding offset has to be added for the
        // bitmap to line up with mDrawableRect.
        mShaderMatrix.postTranslate(dx + getPaddingLeft(), dy + getPaddingTop());

        localBitmapShader.setLocalMatrix(mShaderMatrix);

        mPaint.setShader(localBitmapShader);
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap;
        Canvas canvas;
        try {
            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable has no intrinsic size, so a small fixed bitmap is enough; CLAMP
                // tiling stretches its color over the whole rect.
                bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            } else {
                // Intrinsic sizes can be -1 when a drawable has none, and the max with 1 keeps the
                // bitmap size valid.
                bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                        Math.max(drawable.getIntrinsicHeight(), 1),
                        Bitmap.Config.ARGB_8888);
            }
            canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            // A null result makes onDraw fall back to super.onDraw.
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * The new radius is used on the next draw, which invalidate schedules.
     */
    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

}
