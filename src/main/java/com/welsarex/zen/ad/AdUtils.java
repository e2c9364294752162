/*
 * Thin forwards to YHUtils for the ad layer: the debug flag, the process name, and whether the
 * splash screen takes only part of the screen.
 */
package com.welsarex.zen.ad;

import android.content.Context;

import com.welsarex.zen.framework.app.YHApplication;
import com.welsarex.zen.framework.utils.YHUtils;

/**
 * 广告层用到的工具方法
 */
public class AdUtils {

    public static boolean isDebug(Context context) {
        return YHUtils.isDebug(context);
    }

    public static String getProcessName(Context context) {
        return YHUtils.getProcessName(context);
    }

    /**
     * 开屏是否只占屏幕上部（底部留出 1/7 显示 logo），由配置 splashHalfSize 决定，默认全屏
     */
    public static boolean isSplashHalfSize() {
        // Read from the channel's reserved values on the current application, with false as the
        // default.
        return YHUtils.getUmengChannelReserveValue(YHApplication.getCurrentApplication(), "splashHalfSize", false);
    }
}
