/*
 * Called by AdConfigManager with the current config, which may be null.
 */
package com.welsarex.zen.framework.config;

/**
 * 广告秘钥回调接口
 */
public interface AdConfigLoadCallback {

    void onAdConfigLoaded(AdConfig adConfig);
}
