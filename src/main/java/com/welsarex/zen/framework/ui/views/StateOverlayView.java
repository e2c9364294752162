/*
 * Image view that shows the press_overlay drawable as its background while pressed and clears the
 * background otherwise. Any background set by other code is therefore replaced or removed on every
 * drawable state change.
 */
package com.welsarex.zen.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.welsarex.zen.framework.R;

public class StateOverlayView extends AppCompatImageView {

    public StateOverlayView(Context context) {
        super(context);
    }

    public StateOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateOverlayView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()){
            setBackgroundResource(R.drawable.press_overlay);
        }else{
            setBackground(null);
        }
    }
}
