// Stand-in for the GDT ad SDK (com.qq.e): an interstitial (or full-screen video) ad that loads at
// once and shows full screen as a blank labelled placeholder, closing after Placeholder.SHOW_MILLIS.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.listeners.DownloadConfirmListener;
import com.qq.e.comm.util.Placeholder;

import java.util.Map;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Map<String, Object> extraInfo;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean loaded;
    private boolean shown;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
        this.extraInfo = Placeholder.extraInfo(posId);
    }

    public void loadAD() {
        Placeholder.MAIN.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(Placeholder.emptySlot());
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    /**
     * Here validity depends only on the ad being loaded and not yet shown. Ads in the SDK can also
     * stop being valid once they expire.
     */
    public boolean isValid() {
        return loaded && !shown;
    }

    public void show(Activity activity) {
        if (!isValid()) {
            return;
        }
        shown = true;
        dialog = Placeholder.showFullScreen(activity, "interstitial", posId, playedThrough -> {
            if (playedThrough && mediaListener != null) {
                mediaListener.onVideoComplete();
            }
            listener.onADClosed();
        });
        listener.onADOpened();
        listener.onADExposure();
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public void close() {
        Placeholder.close(dialog);
    }

    public String getECPMLevel() {
        return "";
    }

    /**
     * The values are fixed: an empty level, eCPM -1 and a zero video duration, whatever the ad.
     */
    public int getECPM() {
        return -1;
    }

    public int getVideoDuration() {
        return 0;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    /**
     * Video options and the maximum duration are ignored, since the placeholder plays no video.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
        mediaListener = listener;
    }
}
