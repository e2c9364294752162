/*
 * Callbacks a banner ad reports: loaded, failed to load, or closed.
 */
package com.welsarex.zen.ad;

public interface AdBannerListener {
    void onBannerLoaded();

    void onBannerLoadFail();

    void onClosed();
}
