/*
 * Runs a single app-wide splash ad request through SplashAD and gives the caller a holder that can
 * later show the loaded ad in any FrameLayout. A non-null listener marks a request as in progress:
 * fetchSplashAD ignores new calls until dismiss clears it. The flow is fetch, then onADLoaded,
 * which passes a holder to listener.onSplashLoaded; the caller then calls showSplashIn, and the
 * SDK callbacks follow. A 10-second timeout on the main looper dismisses the request unless
 * onADPresent cancels it first. dismiss ends every path, sending onSplashDismiss once and freeing
 * the manager for the next fetch.
 */
package com.welsarex.zen.ad.gdt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.welsarex.zen.ad.AdConfigUtils;
import com.welsarex.zen.ad.AdSplashHolder;
import com.welsarex.zen.ad.AdSplashListenerV2;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.utils.YHLog;

public class AdGdtSplashManagerV2 implements SplashADListener {

    public static final String TAG = "AdGdtSplashManager@@@";

    private static AdGdtSplashManagerV2 instance;

    private SplashAD splashAD;

    public AdSplashListenerV2 listener;

    private Handler handler;

    private AdGdtSplashManagerV2() {

        // The handler uses the main looper, so the timeout runs on the UI thread whichever thread
        // created the instance.
        handler = new Handler(Looper.getMainLooper());
    }

    public static AdGdtSplashManagerV2 getInstance() {

        // The lock ensures that concurrent first calls create only one instance.
        synchronized (AdGdtSplashManagerV2.class) {

            if (instance == null) {
                instance = new AdGdtSplashManagerV2();
            }
        }

        return instance;
    }

    public void fetchSplashAD(Context context, String posId, AdSplashListenerV2 listener) {

        // A second request made while one is pending returns without error, and its listener is
        // never called.
        if (this.listener != null) {
            return;
        }

        this.listener = listener;

        splashAD = new SplashAD(context, posId, this, 0);
        splashAD.fetchAdOnly();

        // The timeout covers both loading and the wait for the caller to show the ad. onADPresent
        // cancels it; otherwise dismiss ends the request after 10 seconds.
        handler.postDelayed(timeoutCallback, 10000);
    }

    private Runnable timeoutCallback = () -> {

        dismiss();

    };

    @Override
    public void onADLoaded(long expireTimestamp) {
        YHLog.e(TAG, "SplashADFetch expireTimestamp: " + expireTimestamp + ", eCPMLevel = " + splashAD.getECPMLevel()
                + ", ECPM: " + splashAD.getECPM() + ", testExtraInfo:" + splashAD.getExtraInfo().get("mp")
                + ", request_id:" + splashAD.getExtraInfo().get("request_id"));
        if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
            splashAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
        }

        // The listener is null when dismiss has already run, for example after the timeout. In
        // that case the loaded ad is not handed to anyone.
        if (listener == null) {
            return;
        }


        AdSplashHolder holder = new AdSplashHolder() {

            // This timestamp is taken when the ad finishes loading, so expiry counts from load
            // time, not from show time.
            long createMillis = System.currentTimeMillis();

            @Override
            public boolean isExpired() {

                long expiredMillis = System.currentTimeMillis() - createMillis;

                YHLog.e("AdSplashHolder expired millis : " + (expiredMillis / 1000));

                // Example: 61000 ms since load returns true, and exactly 60000 ms returns false.
                return expiredMillis > (60 * 1000);
            }

            @Override
            public void showSplashIn(FrameLayout splash_container_v2) {

                try {

                    LayoutInflater inflater = LayoutInflater.from(splash_container_v2.getContext());
                    View view = inflater.inflate(R.layout.splash_gdt_ad, null);

                    // When transparent splash loading is configured, the logo view is hidden so
                    // only the ad shows.
                    if (AdConfigUtils.isTransparentSplashLoading()) {
                        View v = view.findViewById(R.id.splash_logo);
                        if (v != null) {
                            v.setVisibility(View.GONE);
                        }
                    }

                    ViewGroup splash_container = view.findViewById(R.id.splash_container);

                    splash_container_v2.addView(view);

                    // The ad is shown in the inner container of the inflated layout, which has
                    // just been attached to the caller's FrameLayout.
                    splashAD.showAd(splash_container);

                } catch (Exception e) {
                    e.printStackTrace();

                    if (listener != null) {
                        listener.onSplashLoadFail();
                    }
                    // If showing fails, the listener gets onSplashLoadFail and then
                    // onSplashDismiss, and the manager is released.
                    dismiss();
                }
            }
        };

        listener.onSplashLoaded(holder);
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADPresent() {
        YHLog.e(TAG, "SplashADPresent");

        handler.removeCallbacks(timeoutCallback);

        if (listener != null) {

            listener.onSplashShow();
        }
    }

    @Override
    public void onADClicked() {
        YHLog.e(TAG, "SplashADClicked");

        // A click ends the splash at once and releases the manager.
        dismiss();
    }

    @Override
    public void onADTick(long l) {
    }

    @Override
    public void onADDismissed() {
        YHLog.e(TAG, "SplashADDismissed");
        dismiss();
    }

    @Override
    public void onNoAD(AdError adError) {
        YHLog.e(TAG, "onNoAD, adError=" + adError.getErrorCode() + " " + adError.getErrorMsg());

        if (listener != null) {
            listener.onSplashLoadFail();
        }

        dismiss();
    }

    private void dismiss() {

        YHLog.e(TAG, "dismiss: ");
        handler.removeCallbacks(timeoutCallback);

        if (listener != null) {

            listener.onSplashDismiss();
            // Clearing the listener lets fetchSplashAD accept the next request and stops any later
            // callbacks from reaching this caller.
            listener = null;
        }
    }

}
