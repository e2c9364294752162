/*
 * Loads a reward video and plays it once ready, with a spinner shown in between. onPreExecute
 * starts the ad load and shows the spinner on the main thread. doInBackground polls the shared
 * adVideoCache field under a lock on mActivity until the load callback sets it or about four
 * seconds pass. onPostExecute closes the spinner and plays the video only if both the cache and
 * the listener exist.
 */
package com.un.real.antiscreen.vip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.AdVideoCache;
import com.welsarex.zen.ad.AdVideoListener;
import com.welsarex.zen.ad.AdVideoRewardListener;

public class ShowRewardVideoTask extends AsyncTask<Object, Void, Object> {
    private Activity mActivity;
    private ProgressDialog dialog;
    private AdVideoRewardListener adVideoRewardListener;
    private AdVideoCache adVideoCache;

    public ShowRewardVideoTask(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Reset before the load starts, so only this load's callback can make it non-null.
        adVideoCache = null;
        AdProxyManager.getCurrentAdProxy().loadVideo(mActivity, new AdVideoListener() {
            @Override
            public void onLoaded(AdVideoCache avc) {
                // Uses the same lock as the polling loop in doInBackground, so the background
                // thread sees the write.
                synchronized (mActivity) {
                    adVideoCache = avc;
                }
            }

            @Override
            public void onADClose() {

            }
        });

        this.dialog = new ProgressDialog(mActivity);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back can dismiss the spinner, but an outside tap cannot; dismissing it does not stop the
        // task.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("请稍后");
        dialog.show();
    }

    @Override
    protected void onPostExecute(Object o) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Without a listener set before the task ends, a loaded video is never shown.
        if (adVideoCache != null && adVideoRewardListener != null) {
            adVideoCache.showVideo(mActivity, adVideoRewardListener);
        }
    }

    @Override
    protected Object doInBackground(Object... objects) {
        // wait up to 40 x 100 ms for the video to load
        for (int tries = 0; tries < 40; tries++) {
            // For example, a video that arrives after 1.5 s ends the loop on the sixteenth check.
            // If none arrives, 40 sleeps of 100 ms end it near 4 s with the cache still null.
            synchronized (mActivity) {
                if (adVideoCache != null) {
                    break;
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {

            }
        }
        return null;
    }

    /**
     * Must be called before the task finishes, because onPostExecute reads the field once.
     */
    public void setAdVideoRewardListener(AdVideoRewardListener adVideoRewardListener) {
        this.adVideoRewardListener = adVideoRewardListener;
    }
}
