// Stand-in for the GDT ad SDK (com.qq.e): a splash ad that loads at once and, once shown in its
// container, presents and then dismisses after Placeholder.SHOW_MILLIS.
package com.qq.e.ads.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.comm.listeners.DownloadConfirmListener;
import com.qq.e.comm.util.Placeholder;

import java.util.Map;

public class SplashAD {
    private final String posId;
    private final SplashADListener listener;
    private final Map<String, Object> extraInfo;

    /**
     * fetchDelay is ignored here; in the GDT SDK it bounds how long the fetch may take.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
        this.extraInfo = Placeholder.extraInfo(posId);
    }

    public void fetchAdOnly() {
        Placeholder.MAIN.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(Placeholder.emptySlot());
            } else {
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            }
        });
    }

    public void showAd(ViewGroup container) {
        container.addView(Placeholder.view(container.getContext(), "splash", posId),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        // Dismisses after SHOW_MILLIS with no onADTick calls; the SDK counts down through
        // onADTick.
        Placeholder.MAIN.postDelayed(listener::onADDismissed, Placeholder.SHOW_MILLIS);
    }

    public String getECPMLevel() {
        return "";
    }

    public int getECPM() {
        return -1;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
