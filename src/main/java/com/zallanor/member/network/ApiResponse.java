/*
 * Holds one response as a code, message, payload and request path, each set once by a constructor
 * and read through getters. The three-argument constructor fills path with an empty string.
 */
package com.zallanor.member.network;

/**
 * 服务端统一响应 {code, message, data}，path 为请求路径（本地构造的事件为空串）
 */
public class ApiResponse {
    private int code;
    private String message;
    private Object data;
    private String path;

    public ApiResponse(int code, String message, Object data) {
        this(code, message, data, "");
    }

    public ApiResponse(int code, String message, Object data, String path) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.path = path;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    /**
     * data 按调用方需要的类型取出
     */
    @SuppressWarnings("unchecked")
    public <T> T getDataAs() {
        // The cast is unchecked, so a wrong target type surfaces only where the caller uses the
        // result, as a ClassCastException.
        return (T) data;
    }

    public String getPath() {
        return path;
    }
}
