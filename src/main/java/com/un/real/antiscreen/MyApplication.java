package com.un.real.antiscreen;

import android.content.Context;

import com.welsarex.zen.framework.app.YHApplication;

/**
 * Supplies the policy page URLs and app-wide flags that YHApplication reads through these
 * overrides.
 */
public class MyApplication extends YHApplication {
    /**
     * These URL fields are static but not final, so reassigning one changes what its matching
     * getter returns on the next call.
     */
    public static String DEFAULT_USER_AGREEMENT_URL = "https://policy.example/default_user_agreement.html?p0=gzxh&p1=0005";
    public static String DEFAULT_PRIVACY_POLICY_URL = "https://policy.example/default_privacy_policy.html?p0=gzxh&p1=0005";
    public static String VIP_AGREEMENT_URL = "https://policy.example/vip_agreement.html?p0=gzxh&p1=0005";
    public static String PERSONAL_INFO_LIST_URL = "https://policy.example/personal_info_list.html?p0=gzxh&p1=0005";
    /**
     * Unlike the other URLs, this one carries no p0/p1 query parameters.
     */
    public static String SDK_INFO_LIST_URL = "https://policy.example/sdk_info_list.html";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public String getUserAgreementUrl() {
        return DEFAULT_USER_AGREEMENT_URL;
    }

    @Override
    public String getSdkInfoListUrl() {
        return SDK_INFO_LIST_URL;
    }

    @Override
    public String getPersonalInfoListUrl() {
        return PERSONAL_INFO_LIST_URL;
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return DEFAULT_PRIVACY_POLICY_URL;
    }

    @Override
    public String getVipAgreementUrl() {
        return null;
    }

    @Override
    public boolean isExitOnFinish() {
        return true;
    }

    @Override
    public boolean hasMemberSystem() {
        return false;
    }
}
