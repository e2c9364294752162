// Stand-in for the GDT ad SDK (com.qq.e): SDK set-up; start succeeds once an app id was given,
// reported after start() has returned.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.Placeholder;

public class GDTAdSdk {
    private static String appId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    public static void start(OnStartListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onStartFailed(new IllegalStateException("initWithoutStart with an app id first"));
        } else {
            Placeholder.MAIN.post(listener::onStartSuccess);
        }
    }
}
