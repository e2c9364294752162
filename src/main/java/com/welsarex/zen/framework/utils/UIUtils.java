package com.welsarex.zen.framework.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸换算
 */
public class UIUtils {

    public static int getScreenWidthInPx(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    public static float getScreenWidthDp(Activity activity) {
        return px2dip(activity, getScreenWidthInPx(activity));
    }

    public static float px2dip(Activity activity, int px) {
        return px / getDisplayMetrics(activity).density;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }
}
