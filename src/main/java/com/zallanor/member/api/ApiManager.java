/*
 * Lazily created singleton that builds one AuthApi, one MemberApi and one OrderApi together and
 * hands out those same instances on every later call.
 */
package com.zallanor.member.api;

import android.content.Context;

/**
 * API管理器
 * 负责管理所有API接口
 */
public class ApiManager {
    private static ApiManager instance;
    private AuthApi authApi;
    private MemberApi memberApi;
    private OrderApi orderApi;

    private ApiManager(Context context) {
        authApi = new AuthApi(context);
        memberApi = new MemberApi(context);
        orderApi = new OrderApi(context);
    }

    /**
     * synchronized keeps concurrent first calls from building two managers. Only the first call's
     * context is used, converted to the application context so a passed-in Activity is not
     * retained.
     */
    public static synchronized ApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取认证API
     */
    public AuthApi getAuthApi() {
        return authApi;
    }

    /**
     * 获取会员API
     */
    public MemberApi getMemberApi() {
        return memberApi;
    }

    /**
     * 获取订单API
     */
    public OrderApi getOrderApi() {
        return orderApi;
    }
}
