/*
 * Constants shared by the VIP login, pay and preference code in this package.
 */
package com.un.real.antiscreen.vip;

public class VIPConstants {
    public static final String PREFERENCES_NAME = "AntistressVip";
    public static final int REQUEST_CODE_PAY = 1001;
    /**
     * The two result codes differ, so a receiver can tell success from failure by resultCode
     * alone.
     */
    public static final int RESULT_CODE_PAY_SUCCESS = 10001;
    public static final int RESULT_CODE_PAY_FAILED = 10002;
    public static final String DEFAULT_SERVER = "https://www.vipserver.example";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_AUTHORITIES = "com.un.real.antiscreen.fileprovider";

    /**
     * LoginActivity compares the saved login preference with these two values to choose an
     * automatic login; any other value means no automatic login.
     */
    public static final String LOGIN_BY_QQ = "qq";
    public static final String LOGIN_BY_WEIXIN = "weixin";

    /**
     * The state of LoginActivity's WeChat login request: WXEntryActivity knows its reply by it.
     */
    public static final String WX_AUTH_STATE = "none";

    /**
     * WeChat Pay merchant account, for WXPayEntryActivity's unified order.
     */
    public static final String WX_MCH_ID = "YOUR_WX_MCH_ID";
    public static final String WX_PAY_KEY = "YOUR_WX_PAY_KEY";
    public static final String WX_PAY_NOTIFY_URL = "YOUR_WX_PAY_NOTIFY_URL";

    public static final String DEFAULT_VIP_PAY_AMOUNT = "19.8";
}
