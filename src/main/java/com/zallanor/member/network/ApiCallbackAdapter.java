/*
 * Gives all four ApiCallback methods empty bodies, so subclasses override only the outcomes they
 * care about.
 */
package com.zallanor.member.network;

/**
 * API回调适配器
 */
public abstract class ApiCallbackAdapter implements ApiCallback {
    public void onError(ApiResponse response) {
    }

    public void onFailure(Exception e) {
    }

    public void onSuccess(ApiResponse response) {
    }

    public void onUnauthorized(ApiResponse response) {
    }
}
