// Stand-in for the Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk): SDK set-up; start succeeds
// once init was given an app id, reported after start() has returned.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
    private static TTAdConfig config;
    private static boolean started;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (config == null || TextUtils.isEmpty(config.appId)) {
            callback.fail(4000, "init with an app id first");
        } else {
            Placeholder.MAIN.post(() -> {
                started = true;
                callback.success();
            });
        }
    }

    public static boolean isInitSuccess() {
        return started;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
