/*
 * Returns the app's package name and version name through a new wrapper made on each get call.
 */
package com.welsarex.zen.framework.utils;

import android.content.Context;

/**
 * 读取应用的包名与版本名
 */
public class ResourceUtils {
    private final Context context;

    private ResourceUtils(Context context) {
        // Holding the application context means the wrapper keeps no reference to an Activity
        // passed in.
        this.context = context.getApplicationContext();
    }

    public static ResourceUtils get(Context context) {
        return new ResourceUtils(context);
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getVersionName() {
        return YHUtils.getAppVersionName(context);
    }
}
