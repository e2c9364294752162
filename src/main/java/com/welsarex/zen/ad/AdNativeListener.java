package com.welsarex.zen.ad;

/**
 * onFetched hands over one native ad with its renderer, click handle and the ms its load took.
 */
public interface AdNativeListener {

    void onFetched(AdRender adRender, AdClick adClick, long loadCostMillis);

    void onNativeLoadFail();

    void onClosed();
}
