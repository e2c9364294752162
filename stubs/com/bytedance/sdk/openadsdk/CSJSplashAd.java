// Stand-in for the Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk): a loaded splash ad; shown in
// its container it reports show and closes after Placeholder.SHOW_MILLIS (countdown ended).
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

public class CSJSplashAd {
    /** onSplashAdClose's type when the countdown ran out. */
    static final int CLOSE_COUNTDOWN_ENDED = 2;

    private final String codeId;
    private SplashAdListener listener;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    CSJSplashAd(String codeId) {
        this.codeId = codeId;
    }

    public void setSplashAdListener(SplashAdListener splashAdListener) {
        listener = splashAdListener;
    }

    public void showSplashView(ViewGroup container) {
        container.addView(Placeholder.view(container.getContext(), "splash", codeId),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onSplashAdShow(this);
            Placeholder.MAIN.postDelayed(() -> listener.onSplashAdClose(this, CLOSE_COUNTDOWN_ENDED), Placeholder.SHOW_MILLIS);
        }
    }
}
