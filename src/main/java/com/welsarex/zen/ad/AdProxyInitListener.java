/*
 * Callback through which an ad proxy reports that its initialisation succeeded.
 */
package com.welsarex.zen.ad;

public interface AdProxyInitListener {
    void onInitSuccess();
}
