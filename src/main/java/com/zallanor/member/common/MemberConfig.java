/*
 * Immutable settings for the member module: server base URL, WeChat app id and secret, corp id and
 * customer-service URL. getConfig fetches the application's instance on every call and caches
 * nothing here.
 */
package com.zallanor.member.common;

import com.welsarex.zen.framework.app.YHApplication;

/**
 * 会员模块配置：服务端地址、微信AppId/AppSecret、企业微信客服信息，由App通过
 * {@link YHApplication#getMemberConfig()} 提供
 */
public class MemberConfig {
    private final String baseUrl;
    private final String wxAppId;
    private final String wxAppSecret;
    private final String corpId;
    private final String kfUrl;

    public MemberConfig(String baseUrl, String wxAppId, String wxAppSecret, String corpId, String kfUrl) {
        this.baseUrl = baseUrl;
        this.wxAppId = wxAppId;
        this.wxAppSecret = wxAppSecret;
        this.corpId = corpId;
        this.kfUrl = kfUrl;
    }

    public static MemberConfig getConfig() {
        return YHApplication.getCurrentApplication().getMemberConfig();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public String getCorpId() {
        return corpId;
    }

    public String getKfUrl() {
        return kfUrl;
    }
}
