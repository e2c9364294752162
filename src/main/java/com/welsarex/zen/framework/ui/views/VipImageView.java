/*
 * Draws the image as usual and, once setVip(true) is called, a stroked circle in colorWxVip on top
 * of it. The circle is centred and fitted to the shorter side. setVip invalidates the view so the
 * change shows at once. The ring's 3dp width is fixed in the constructor.
 */
package com.welsarex.zen.framework.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.welsarex.zen.framework.R;

/**
 * 头像控件：会员时在头像外围画一圈会员色描边
 */
public class VipImageView extends AppCompatImageView {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean vip;

    public VipImageView(Context context) {
        this(context, null);
    }

    public VipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(getResources().getColor(R.color.colorWxVip));
    }

    public void setVip(boolean vip) {
        this.vip = vip;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (vip) {
            // Half the stroke comes off the radius so the ring stays inside the view. A 100x80px
            // view at density 2 has a 6px stroke and a radius of 40 - 3 = 37.
            float half = ringPaint.getStrokeWidth() / 2;
            float radius = Math.min(getWidth(), getHeight()) / 2f - half;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
        }
    }
}
