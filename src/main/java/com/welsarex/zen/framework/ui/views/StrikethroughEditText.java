/*
 * Edit text with horizontally centered text that can draw a horizontal line through the middle of
 * each laid-out line. The constructor forces centered gravity and sets up the line paint from the
 * text color, the text size and three styleable attributes. onDraw draws the text and then one
 * line per layout line, centered over that line's text width. The setters change the enabled flag,
 * extra width and stroke width, and they invalidate only when the value actually changes.
 */
package com.welsarex.zen.framework.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

import com.welsarex.zen.framework.R;

public class StrikethroughEditText extends AppCompatEditText {

    private final Paint mLinePaint;

    private boolean mStrikethroughEnabled = false;
    /**
     * Extra length added on both ends of each line, so the drawn line is the text width plus twice
     * this value.
     */
    private float mStrikethroughExtraWidth = 0f;

    public StrikethroughEditText(Context context) {
        this(context, null);
    }

    public StrikethroughEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public StrikethroughEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if ((getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.CENTER_HORIZONTAL) {
            // Centering is required because onDraw assumes each line is centered. setGravity
            // replaces the whole value, so any vertical gravity from the layout is dropped as
            // well.
            setGravity(Gravity.CENTER_HORIZONTAL);
        }
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // The color is taken once, so later text color changes do not recolor the line.
        mLinePaint.setColor(this.getCurrentTextColor());
        // Default thickness scales with the text size, with a minimum of 1 px. For example, 42 px
        // text gives 3 px and 7 px text gives 1 px.
        final float strokeWidth = Math.max(1f, this.getTextSize() / 14f);
        // Going through the theme with defStyleAttr lets a style supply the strikethrough
        // attributes.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StrikethroughEditText, defStyleAttr, 0);
        try {
            mStrikethroughEnabled = typedArray.getBoolean(R.styleable.StrikethroughEditText_strikethroughEnabled, false);
            mStrikethroughExtraWidth = typedArray.getDimension(R.styleable.StrikethroughEditText_strikethroughExtraWidth, 0f);
            mLinePaint.setStrokeWidth(typedArray.getDimension(R.styleable.StrikethroughEditText_strikethroughStrokeWidth, strokeWidth));
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (mStrikethroughEnabled && getText() != null) {
            final Layout layout = getLayout();
            // There is no layout before the first measure, so nothing is drawn yet.
            if (layout == null) return;
            float padding = 0;
            // A left compound drawable shifts the text area right by its width plus the drawable
            // padding.
            Drawable leftDrawable = getCompoundDrawables()[0];
            if (leftDrawable != null) {
                padding += leftDrawable.getIntrinsicWidth() + getCompoundDrawablePadding();
            }
            for (int i = 0; i < getLineCount(); i++) {
                final int top = layout.getLineTop(i);
                final int bottom = layout.getLineBottom(i);
                // Line top and bottom are layout coordinates, so the top padding is added to get
                // view coordinates.
                final float y = getPaddingTop() + (top + bottom) / 2f;
                float startX;
                float endX;
                // 计算每段text可能的长度
                float lineWidth = getWidth() - padding - getPaddingLeft() - getPaddingRight();
                float textLineWidth = layout.getLineWidth(i);
                // Clamping keeps the line inside the text area when a layout line is wider than
                // the space available.
                if (lineWidth < textLineWidth) {
                    textLineWidth = lineWidth;
                }
                // For example, width 500, padding 20 on each side and no drawable gives lineWidth
                // 460. With 200 px of text, the offset is 130, so the line runs from 150 to 350,
                // and with an extra width of 10 from 140 to 360.
                float startOffset = (lineWidth - textLineWidth) / 2;
                startX = getPaddingLeft() + padding + startOffset;
                endX = startX + textLineWidth + mStrikethroughExtraWidth;
                canvas.drawLine(startX - mStrikethroughExtraWidth, y, endX, y, mLinePaint);
            }
        }
    }

    public void setStrikethrough(boolean enabled) {
        if (mStrikethroughEnabled == enabled) {
            return;
        }

        mStrikethroughEnabled = enabled;

        invalidate();
    }

    public boolean isStrikethroughEnabled() {
        return mStrikethroughEnabled;
    }

    public void setStrikethroughExtraWidth(float width) {
        if (mStrikethroughExtraWidth != width) {
            mStrikethroughExtraWidth = width;
            invalidate();
        }
    }

    public void setStrikethroughStrokeWidth(float width) {
        if (mLinePaint.getStrokeWidth() != width) {
            mLinePaint.setStrokeWidth(width);
            invalidate();
        }
    }
}
