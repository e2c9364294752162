/*
 * Callbacks for the load-then-show splash flow, starting with a loaded holder.
 */
package com.welsarex.zen.ad;

/**
 * @description: 监听开屏广告
 */

public interface AdSplashListenerV2 {
    void onSplashLoaded(AdSplashHolder adSplashHolder);
    void onSplashLoadFail();
    void onSplashShow();
    void onSplashDismiss();
}
