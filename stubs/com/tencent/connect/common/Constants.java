// Stand-in for the QQ login SDK (not served by any registry): request code and keys of a login.
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 11101;

    public static final String KEY_SCOPE = "scope";
    public static final String KEY_QRCODE = "qrcode";

    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_EXPIRES_IN = "expires_in";
    public static final String PARAM_OPEN_ID = "openid";
}
