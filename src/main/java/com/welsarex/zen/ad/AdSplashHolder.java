/*
 * Loaded splash ad that can be placed into a container and checked for expiry.
 */
package com.welsarex.zen.ad;

import android.widget.FrameLayout;

public interface AdSplashHolder {
    void showSplashIn(FrameLayout container);
    boolean isExpired();
}
