package com.welsarex.zen.framework.utils;

import android.app.Activity;

/**
 * 权限被拒绝后，引导用户到本应用的系统设置页手动开启。
 */
public class PermissionSettingUtils {

    private final Activity mActivity;

    private PermissionSettingUtils(Activity activity) {
        this.mActivity = activity;
    }

    public static PermissionSettingUtils getInstance(Activity activity) {
        return new PermissionSettingUtils(activity);
    }

    /**
     * Opens this app's details page in the system settings, with a toast naming the permission
     * the feature needs, e.g. "媒体与存储".
     */
    public void goToSetting(String feature) {
        YHUtils.startApplicationDetailsSettings(mActivity, "请在设置中开启" + feature + "权限");
    }
}
