/*
 * Shared keys and codes for the upgrade flow: a broadcast action, extra keys for the install
 * result, download time, receiver, patch version and URL, plus a request code and three distinct
 * result codes for failure, success and cancel.
 */
package com.welsarex.zen.framework;

public class Constants {

    // 升级相关常量
    public static final String ACTION_INSTALL_RESULT = "action.INSTALL_RESULT";
    public static final String KEY_RESULT_SUCCESS = "RESULT_SUCCESS";
    public static final String KEY_RESULT_MESSAGE = "RESULT_MESSAGE";
    public static final String KEY_LAST_DOWNLOAD_TIME = "LAST_DOWNLOAD_TIME";
    public static final String KEY_INSTALL_RESULT_RECEIVER = "INSTALL_RESULT_RECEIVER";
    public static final String KEY_PATCH_VERSION = "PATCH_VERSION";
    public static final String KEY_PATCH_URL = "PATCH_URL";

    /**
     * The request code and the three result codes are all different values, so a result handler
     * can tell them apart with a plain switch.
     */
    public  static final int REQUEST_CODE = 101;
    /**
     * 升级结果码： 失败
     */
    public  static final int RESULT_CODE_FAIL = 102;

    /**
     * 升级结果码： 成功
     */
    public static final int RESULT_CODE_SUCCESS = 103;

    /**
     * 升级结果码： 取消
     */
    public  static final int RESULT_CODE_CANCEL = 104;

}
