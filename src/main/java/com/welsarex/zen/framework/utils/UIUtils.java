/*
 * Reads the screen size in pixels from the context's display metrics and converts pixels to dp.
 */
package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸换算
 */
public class UIUtils {

    public static int getScreenWidthInPx(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        // Example: 1080px at density 3.0 gives 360dp.
        return px2dip(context, getScreenWidthInPx(context));
    }

    public static float px2dip(Context context, int px) {
        // Dividing by the float density keeps the fraction: 100px at density 3.0 gives about
        // 33.33dp.
        return px / getDisplayMetrics(context).density;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
