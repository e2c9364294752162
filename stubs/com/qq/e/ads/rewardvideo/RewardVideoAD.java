// Stand-in for the GDT ad SDK (com.qq.e): a reward video that loads at once, shows full screen as a
// blank labelled placeholder, rewards when it has played through (not when closed early) and closes.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.comm.util.Placeholder;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.MAIN.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(Placeholder.emptySlot());
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    public void showAD() {
        if (!isValid()) {
            return;
        }
        shown = true;
        Placeholder.showFullScreen(activity, "reward video", posId, playedThrough -> {
            if (playedThrough) {
                Map<String, Object> reward = new HashMap<>();
                reward.put("transId", Placeholder.extraInfo(posId).get("request_id"));
                listener.onVideoComplete();
                listener.onReward(reward);
            }
            listener.onADClose();
        });
        listener.onADShow();
        listener.onADExpose();
    }
}
