/*
 * Plain data holder for ad unit ids and per-format channel strings, filled by AdConfigManager
 * through fastjson, which maps JSON keys onto these public fields by name. Every field is public
 * and mutable, and any key missing from the JSON leaves its field at the default null or false.
 */
package com.welsarex.zen.framework.config;

import java.util.Map;

public class AdConfig {
    /**
     * Ad source codes as plain int constants, compared by value.
     */
    public static final int AD_GDT = 12;
    public static final int AD_GM = 10;
    public static final int AD_OPPO = 17;

    /**
     * Ad format codes, numbered consecutively from 0 to 5.
     */
    public static final int BANNER = 0;
    public static final int INTERSTITIAL = 1;
    public static final int SPLASH = 2;
    public static final int NATIVE = 3;
    public static final int VIDEO = 4;
    public static final int SECOND_INTERSTITIAL = 5;

    // 穿山甲
    public String gmId;
    /**
     * Ids for the gm source, each read from the JSON key of the same name.
     */
    public String gmName;
    public String gmInterstitial;
    public String gmInterstitialLand;
    public String gmBanner;
    public String gmSplash;
    public String gmSplashRisk;
    public String gmVideo;
    public String gmFullscreenVideo;
    public String gmNative;
    public String gmNativeSmall;
    public String gmNativeMedium;

    // 广点通
    public String gdtId;
    /**
     * Ids for the gdt source, read the same way as the gm block.
     */
    public String gdtInterstitial;
    public String gdtInterstitialBasic;
    public String gdtBanner;
    public String gdtSplash;
    public String gdtSplashRisk;
    public String gdtVideo;
    public String gdtFullscreenVideo;
    public String gdtNative;
    public String gdtNativeSmall;
    public String gdtNativeMedium;

    /**
     * Channel lists stay raw strings exactly as given in the JSON; nothing here splits or
     * validates them.
     */
    public String interstitialEnableChannels; // 插屏展示渠道
    public String bannerEnableChannels; // banner展示渠道
    public String splashEnableChannels; // 开屏展示渠道
    public String nativeEnableChannels; // 信息流展示渠道
    public String videoEnableChannels; // 激励视频展示渠道
    public String adGmEnableChannels; // 广告展示渠道
    public String adGdtEnableChannels; // 广告展示渠道

    /**
     * Raw Map: fastjson fills it with the nested JSON object as parsed, with no typed fields.
     */
    public Map reserve;

    public String secondInterstitialChannels;

    /**
     * AdConfigManager sets this to true after reading the cached file; a config parsed from the
     * server keeps false unless its JSON carries an isLocal key.
     */
    public boolean isLocal;

    @Override
    public String toString() {
        // Log string: the splash risk fields print under the labels gmSplashBase and
        // gdtSplashBase, and isLocal and secondInterstitialChannels are not printed.
        return "AdConfig{" +
                ", gmId='" + gmId + '\'' +
                ", gmName='" + gmName + '\'' +
                ", gmInterstitial='" + gmInterstitial + '\'' +
                ", gmInterstitialLand='" + gmInterstitialLand + '\'' +
                ", gmBanner='" + gmBanner + '\'' +
                ", gmSplash='" + gmSplash + '\'' +
                ", gmSplashBase='" + gmSplashRisk + '\'' +
                ", gmVideo='" + gmVideo + '\'' +
                ", gmFullscreenVideo='" + gmFullscreenVideo + '\'' +
                ", gmNative='" + gmNative + '\'' +
                ", gmNativeSmall='" + gmNativeSmall + '\'' +
                ", gmNativeMedium='" + gmNativeMedium + '\'' +
                ", gdtId='" + gdtId + '\'' +
                ", gdtInterstitial='" + gdtInterstitial + '\'' +
                ", gdtInterstitialBasic='" + gdtInterstitialBasic + '\'' +
                ", gdtBanner='" + gdtBanner + '\'' +
                ", gdtSplash='" + gdtSplash + '\'' +
                ", gdtSplashBase='" + gdtSplashRisk + '\'' +
                ", gdtVideo='" + gdtVideo + '\'' +
                ", gdtFullscreenVideo='" + gdtFullscreenVideo + '\'' +
                ", gdtNative='" + gdtNative + '\'' +
                ", gdtNativeSmall='" + gdtNativeSmall + '\'' +
                ", gdtNativeMedium='" + gdtNativeMedium + '\'' +
                ", interstitialEnableChannels='" + interstitialEnableChannels + '\'' +
                ", bannerEnableChannels='" + bannerEnableChannels + '\'' +
                ", splashEnableChannels='" + splashEnableChannels + '\'' +
                ", nativeEnableChannels='" + nativeEnableChannels + '\'' +
                ", videoEnableChannels='" + videoEnableChannels + '\'' +
                ", adGmEnableChannels='" + adGmEnableChannels + '\'' +
                ", adGdtEnableChannels='" + adGdtEnableChannels + '\'' +
                ", reserve=" + reserve +
                '}';
    }
}
