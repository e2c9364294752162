/*
 * Sends every message to Log.e, under TAG unless the caller gives a tag.
 */
package com.welsarex.zen.framework.utils;

import android.util.Log;

import java.util.function.Supplier;

/**
 * 日志工具，统一使用 error 级别输出；Supplier 形式的消息在输出时才拼接
 */
public class YHLog {
    public static final String TAG = "YHLog";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // A null message is logged as "null" and does not throw.
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Supplier<String> msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Supplier<String> msg) {
        // The supplier runs on every call, because the error level is always written.
        e(tag, msg.get());
    }
}
