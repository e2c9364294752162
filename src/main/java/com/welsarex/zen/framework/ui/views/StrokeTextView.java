/*
 * Text view that can outline its text by drawing it twice: first as a stroke in the stroke color,
 * then as the normal fill on top. The outline is drawn only when it is enabled, the width is
 * positive and the color is nonzero. Because the stroke pass temporarily swaps the text color,
 * mOriginalTextColors keeps the real colors, and both setTextColor overrides keep that field up to
 * date.
 */
package com.welsarex.zen.framework.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.welsarex.zen.framework.R;

//绘制文本描边
public class StrokeTextView extends AppCompatTextView {
    /**
     * The colors restored after the stroke pass.
     */
    private ColorStateList mOriginalTextColors;
    private boolean mStrokeEnabled;
    private float mStrokeWidth;
    @ColorInt
    private int mStrokeColor;

    public StrokeTextView(Context context) {
        super(context);
        mStrokeEnabled = false;
        mStrokeWidth = 0;
        mStrokeColor = 0;
        init(null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeEnabled = false;
        mStrokeWidth = 0;
        mStrokeColor = 0;
        init(attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mStrokeEnabled = false;
        mStrokeWidth = 0;
        mStrokeColor = 0;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mOriginalTextColors = super.getTextColors();
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            mStrokeEnabled = a.getBoolean(R.styleable.StrokeTextView_strokeEnabled, false);
            // The width is read as whole pixels and then stored as a float.
            mStrokeWidth = a.getDimensionPixelSize(R.styleable.StrokeTextView_strokeWidth, 0);
            mStrokeColor = a.getColor(R.styleable.StrokeTextView_strokeColor, 0);
            a.recycle();
        }
    }

    public void setStrokeEnabled(boolean enabled) {
        mStrokeEnabled = enabled;
        invalidate();
    }

    public boolean isStrokeEnabled() {
        return mStrokeEnabled;
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
        invalidate();
    }

    public void setStrokeColor(@ColorInt int color) {
        mStrokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In the stroke pass, the super setter is called on purpose. The overrides below would
        // otherwise record the stroke color as the original colors, and the fill pass would then
        // also come out in the stroke color.
        if (mStrokeEnabled && mStrokeWidth > 0 && mStrokeColor != 0) {
            Paint.Style previousStyle = getPaint().getStyle();
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(mStrokeWidth);
            super.setTextColor(mStrokeColor);
            super.onDraw(canvas);
            // Only the style is restored; under the fill style the changed stroke width has no
            // effect on text.
            getPaint().setStyle(previousStyle);
            super.setTextColor(mOriginalTextColors);
        }
        // Runs in every case, so with the outline off this is the plain text draw.
        super.onDraw(canvas);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // The colors are read back after super because the int setter builds its own color list
        // from the single color.
        mOriginalTextColors = super.getTextColors();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        mOriginalTextColors = colors;
    }

}
