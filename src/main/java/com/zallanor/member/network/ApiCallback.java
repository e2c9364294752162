/*
 * Receives a request's outcome, split by server result code or by a failure.
 */
package com.zallanor.member.network;

/**
 * API统一回调接口
 */
public interface ApiCallback {
    void onSuccess(ApiResponse response);

    void onError(ApiResponse response);

    void onUnauthorized(ApiResponse response);

    void onFailure(Exception e);
}
