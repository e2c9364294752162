/*
 * Gives the YHApplication base the policy page URLs and member-system settings it asks for through
 * overridden getters, plus two fixed flags. Each getter returns the current value of a public,
 * non-final static field, so a field reassigned before the call changes what the getter returns.
 * getMemberConfig joins the five MEMBER_ fields into a MemberConfig. The lifecycle overrides only
 * delegate to the base class.
 */
package com.un.real.antiscreen;

import android.content.Context;

import com.welsarex.zen.framework.app.YHApplication;
import com.zallanor.member.common.MemberConfig;

public class MyApplication extends YHApplication {
    /**
     * These fields are mutable statics, read at each getter call rather than copied at startup.
     */
    public static String DEFAULT_USER_AGREEMENT_URL = "https://policy.example/default_user_agreement.html?p0=gzxh&p1=0005";
    public static String DEFAULT_PRIVACY_POLICY_URL = "https://policy.example/default_privacy_policy.html?p0=gzxh&p1=0005";
    public static String VIP_AGREEMENT_URL = "https://policy.example/vip_agreement.html?p0=gzxh&p1=0005";
    public static String PERSONAL_INFO_LIST_URL = "https://policy.example/personal_info_list.html?p0=gzxh&p1=0005";
    /**
     * Unlike the four URLs above, this one carries no query parameters.
     */
    public static String SDK_INFO_LIST_URL = "https://policy.example/sdk_info_list.html";
    /**
     * Member server; the member module's ApiClient reads it once, at its first request.
     */
    public static String MEMBER_BASE_URL = "https://member.example";
    public static String MEMBER_WX_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static String MEMBER_WX_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    public static String MEMBER_CORP_ID = "YOUR_CORP_ID";
    public static String MEMBER_KF_URL = "https://kf.example/YOUR_KF_ID";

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
        return VIP_AGREEMENT_URL;
    }

    @Override
    public MemberConfig getMemberConfig() {
        // A new MemberConfig is built on every call from the fields' values at that moment, so
        // none is cached here.
        return new MemberConfig(MEMBER_BASE_URL, MEMBER_WX_APP_ID, MEMBER_WX_APP_SECRET,
                MEMBER_CORP_ID, MEMBER_KF_URL);
    }

    @Override
    public boolean isExitOnFinish() {
        // Returns a constant, so this flag is the same on every call.
        return true;
    }

    @Override
    public boolean hasMemberSystem() {
        // Returns false whatever the MEMBER_ fields hold, although getMemberConfig still builds a
        // config from them.
        return false;
    }
}
