/*
 * Two static splash switches: one asks the ShowCurrentAdHelper named transparentSplashLoading
 * whether its interval has been reached, and the other reads a channel reserve flag from the
 * current application, which defaults to false.
 */
package com.welsarex.zen.ad;

import com.welsarex.zen.framework.app.YHApplication;
import com.welsarex.zen.framework.utils.ShowCurrentAdHelper;
import com.welsarex.zen.framework.utils.YHUtils;

public class AdConfigUtils {

    public static boolean isTransparentSplashLoading() {
        return ShowCurrentAdHelper.getInstance("transparentSplashLoading").reachInterval();
    }

    public static boolean showTranslucentSplashLoadingProgress() {
        return YHUtils.getUmengChannelReserveValue(YHApplication.getCurrentApplication(), "showTranslucentSplashLoadingProgress", false);
    }

}
