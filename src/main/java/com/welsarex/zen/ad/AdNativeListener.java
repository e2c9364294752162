package com.welsarex.zen.ad;

/**
 * onFetched hands over one native ad with its renderer, click handle and expireTime.
 */
public interface AdNativeListener {

    void onFetched(AdRender adRender, AdClick adClick, long expireTime);

    void onNativeLoadFail();

    void onClosed();
}
