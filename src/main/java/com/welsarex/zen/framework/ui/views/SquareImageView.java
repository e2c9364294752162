/*
 * Image view that makes itself square by taking its measured width as its height, unless the
 * parent gave an exact height. In that case the measured width and height are kept as they are.
 */
package com.welsarex.zen.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {


    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // For example, with a wrap_content height and a measured width of 300, the view ends up
        // 300 by 300; a fixed 120 height keeps 120.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            setMeasuredDimension(width, getMeasuredHeight());
        } else {
            setMeasuredDimension(width, width);
        }
    }

}
