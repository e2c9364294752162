/*
 * Receiver that waits for the splash-dismiss action, then unregisters itself from the activity it
 * was built with and tells the splash listener to dismiss.
 */
package com.welsarex.zen.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdSplashBroadcastReceiver extends BroadcastReceiver {
    private Activity activity;
    private AdSplashListener splashListener;

    public AdSplashBroadcastReceiver(Activity activity, AdSplashListener splashListener){
        this.activity = activity;
        this.splashListener = splashListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(AdConstants.ACTION_SPLASH_DISMISS)) {
            // Unregistering before notifying means a repeated broadcast cannot dismiss a second
            // time.
            activity.unregisterReceiver(this); // 解除注册
            splashListener.onDismiss();
        }
    }
}
