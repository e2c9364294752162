// Stand-in for the Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk): a reward video shown as a
// blank labelled placeholder; it rewards when it has played through (not when closed early) and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    private final String codeId;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    /**
     * Fixed at 0 in this stub, whatever kind of ad was loaded.
     */
    public int getRewardVideoAdType() {
        return 0;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    public void showRewardVideoAd(Activity activity) {
        Placeholder.showFullScreen(activity, "reward video", codeId, playedThrough -> {
            if (listener == null) {
                return;
            }
            if (playedThrough) {
                listener.onVideoComplete();
                // This stub never calls onRewardVerify. onRewardArrived always gets reward type 0
                // and an empty Bundle, with none of the reward details the SDK passes in it.
                listener.onRewardArrived(true, 0, new Bundle());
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
