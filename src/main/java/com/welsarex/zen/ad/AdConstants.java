/*
 * Shared ad constants: native size codes, the splash-dismiss action that AdSplashBroadcastReceiver
 * listens for, splash request and result codes, intent keys, and counts for basic ads.
 */
package com.welsarex.zen.ad;

/**
 * @description: 广告相关常量
 */

public class AdConstants {

    public static final int NATIVE_SIZE_AUTO = 0;
    public static final int NATIVE_SIZE_SMALL = 1;
    public static final int NATIVE_SIZE_MEDIUM = 2;

    // 自定义action
    public static final String ACTION_SPLASH_DISMISS = "action.SPLASH_DISMISS";
    // 开屏页请求码
    public static final int SPLASH_REQUEST_CODE = 901;
    // 开屏页返回码
    public static final int SPLASH_RESULT_CODE = 902;

    // intent的key
    public static final String KEY_APP_ID = "APP_ID";
    public static final String KEY_SPLASH_ID = "SPLASH_ID";


    public static final int LOAD_BASIC_AD_COUNT = 3;
    public static final int SHOW_BASIC_AD_COUNT = 3;
}
