// Stand-in for the Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk): a full-screen video ad shown
// as a blank labelled placeholder that closes after Placeholder.SHOW_MILLIS.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    /**
     * The placeholder takes no clicks, so onAdVideoBarClick is never called here, while the SDK
     * reports taps on the ad's bar.
     */
    public void showFullScreenVideoAd(Activity activity) {
        Placeholder.showFullScreen(activity, "full-screen video", codeId, playedThrough -> {
            if (listener == null) {
                return;
            }
            if (playedThrough) {
                listener.onVideoComplete();
            } else {
                listener.onSkippedVideo();
            }
            listener.onAdClose();
        });
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
