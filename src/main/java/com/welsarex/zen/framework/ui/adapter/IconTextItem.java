/*
 * Immutable pair of an icon resource id and a text for one list row.
 */
package com.welsarex.zen.framework.ui.adapter;

/**
 * One row of IconTextAdapter: an icon resource and its text.
 */
public class IconTextItem {

    private final int iconResId;
    private final CharSequence text;

    public IconTextItem(int iconResId, CharSequence text) {
        this.iconResId = iconResId;
        this.text = text;
    }

    public int getIconResId() {
        return iconResId;
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null text into "null", so toString never returns null.
        return String.valueOf(text);
    }
}
