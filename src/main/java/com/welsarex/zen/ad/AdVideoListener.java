/*
 * Callbacks for a video load: the cached ad once loaded, and close.
 */
package com.welsarex.zen.ad;

public interface AdVideoListener {
    void onLoaded(AdVideoCache adVideoCache);
    void onADClose();
}
