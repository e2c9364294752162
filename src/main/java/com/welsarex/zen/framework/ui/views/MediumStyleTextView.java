/*
 * A text view that passes itself to ViewUtils.setTexStyleMedium from each of its three
 * constructors, so the same styling step runs whether the view is inflated from XML or created in
 * code.
 */
package com.welsarex.zen.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.welsarex.zen.framework.utils.ViewUtils;

public class MediumStyleTextView extends AppCompatTextView {
    private boolean adjustTopForAscent = true;

    public MediumStyleTextView(Context context) {
        super(context);
        init();
    }

    public MediumStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediumStyleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ViewUtils.setTexStyleMedium(this);
    }
}
