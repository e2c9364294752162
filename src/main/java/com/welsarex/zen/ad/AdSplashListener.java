/*
 * Callbacks for a shown splash: presented, dismissed, or failed to load.
 */
package com.welsarex.zen.ad;

public interface AdSplashListener {
    void onADPresent();
    void onDismiss();
    void onSplashLoadFail();
}
