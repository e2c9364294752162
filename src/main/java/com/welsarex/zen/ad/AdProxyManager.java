/*
 * Static registry that builds SDK-specific ad proxies, wraps each successful one in AdPoxyImpl and
 * hands out the wrapper callers use. The first successful create fills the current slot for good,
 * and each later successful create fills the secondary slot, overwriting any earlier one. Six
 * static flags, read by AdPoxyImpl on each call, decide which ad kinds are forwarded. They start
 * false, so nothing reaches an SDK until the app sets them. Until a proxy exists,
 * getCurrentAdProxy hands out a new empty wrapper on each call.
 */
package com.welsarex.zen.ad;

import android.content.Context;

import com.welsarex.zen.ad.gdt.AdProxyGdt;
import com.welsarex.zen.ad.gm.AdProxyGroMore;

import java.lang.reflect.Constructor;

/**
 * @description: 广告代理管理
 */
public class AdProxyManager {
    /**
     * Each SDK proxy is built once and cached. Every create call returns the current AdPoxyImpl;
     * a proxy is registered only once it was built.
     */
    private static AdProxy gdtAdProxy;
    private static AdProxy gmAdProxy;
    private static AdProxy csjAdProxy;
    private static AdProxy oppoAdProxy;
    private static AdProxy momoyuAdProxy;
    /**
     * Set only by the first successful create and never replaced afterwards.
     */
    private static AdProxy currentAdProxy;
    /**
     * Overwritten by each later successful create; for example, creating three SDKs in turn leaves
     * the first as current and the third as secondary.
     */
    private static AdProxy secondaryAdProxy;
    /**
     * Defaults to false like the other five flags, so the matching AdPoxyImpl calls do nothing
     * until a setter turns it on.
     */
    private static boolean shouldShowInterstitial;
    private static boolean shouldShowBanner;
    private static boolean shouldShowSplash;
    private static boolean shouldShowNative;
    private static boolean shouldShowVideo;
    private static boolean shouldShowFullscreenVideo;

    public static AdProxy createGdtProxy(Context context, String gdtId, String gdtInterstitial, String gdtBanner, String gdtSplash, String gdtSplashRisk, String gdtNative, String gdtNativeSmall, String gdtNativeMedium, String gdtVideo, String gdtFullscreenVideo, AdProxyInitListener proxyInitListener) {
        // Once this SDK is built, further calls ignore all their arguments, including a new init
        // listener, and return the current wrapper.
        if (gdtAdProxy != null) {
            return getCurrentAdProxy();
        }
        try {
            // If the constructor throws, gdtAdProxy stays null. Nothing is registered, and the next
            // call tries to build again.
            gdtAdProxy = new AdProxyGdt(context, gdtId, gdtInterstitial, gdtBanner, gdtSplash, gdtSplashRisk, gdtNative, gdtNativeSmall, gdtNativeMedium, gdtVideo, gdtFullscreenVideo, proxyInitListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setCurrentAdProxy returns the current wrapper. If another SDK was created first, this
        // returns that SDK's wrapper, and the new one is reachable only through
        // getSecondaryAdProxy.
        return gdtAdProxy == null ? getCurrentAdProxy() : setCurrentAdProxy(new AdPoxyImpl(gdtAdProxy));
    }

    public static AdProxy createGroMoreProxy(Context context, String gmId, String gmName, String gmInterstitial, String gmInterstitialLand, String gmBanner, String gmSplash, String gmSplashRisk, String gmNative, String gmNativeSmall, String gmNativeMedium, String gmVideo, String gmFullscreenVideo, AdProxyInitListener proxyInitListener) {
        if (gmAdProxy != null) {
            return getCurrentAdProxy();
        }
        try {
            // Same build-once path as createGdtProxy: a throwing constructor leaves gmAdProxy
            // null, so a later call retries.
            gmAdProxy = new AdProxyGroMore(context, gmId, gmName, gmInterstitial, gmInterstitialLand, gmBanner, gmSplash, gmSplashRisk, gmNative, gmNativeSmall, gmNativeMedium, gmVideo, gmFullscreenVideo, proxyInitListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gmAdProxy == null ? getCurrentAdProxy() : setCurrentAdProxy(new AdPoxyImpl(gmAdProxy));
    }

    /**
     * Returns the raw backend, not a wrapper, so calls made on it bypass the flag checks and
     * exception guards.
     */
    public static AdProxy getGdtAdProxy() {
        return gdtAdProxy;
    }

    public static AdProxy getGmAdProxy() {
        return gmAdProxy;
    }

    public static AdProxy createOppoProxy(Context context, String appId, String bannerPosId, String splashPosId, String interstitialPosId,
                                          String nativePosId) {
        if (oppoAdProxy != null) {
            return getCurrentAdProxy();
        }
        try {
            // Looked up by name. If the class or constructor is missing, the error is logged and
            // nothing is registered.
            @SuppressWarnings("unchecked") Class<AdProxy> adProxyOppoClass = (Class<AdProxy>) Class.forName("com.welsarex.zen.ad.oppo.AdProxyOppo");
            // getConstructor finds only a public constructor taking a Context followed by exactly
            // five Strings; this call passes no init listener.
            Constructor<AdProxy> constructor = adProxyOppoClass.getConstructor(Context.class, String.class, String.class, String.class, String.class, String.class);
            oppoAdProxy = constructor.newInstance(context, appId, bannerPosId, splashPosId, interstitialPosId, nativePosId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oppoAdProxy == null ? getCurrentAdProxy() : setCurrentAdProxy(new AdPoxyImpl(oppoAdProxy));
    }


    /**
     * Not stored anywhere, so it never occupies the current slot and a later create can still
     * become current.
     */
    public static AdProxy createEmptyProxy() {
        return new AdPoxyImpl(null);
    }

    /**
     * Returns the current wrapper rather than its argument; only the very first call changes
     * currentAdProxy.
     */
    private static AdProxy setCurrentAdProxy(AdProxy adProxy) {
        if (currentAdProxy != null) {
            secondaryAdProxy = adProxy;
        } else {
            currentAdProxy = adProxy;
        }
        return currentAdProxy;
    }

    /**
     * 没有配置两个sdk，获取的还是 主 sdk
     */
    public static AdProxy getSecondaryAdProxy() {
        // With only one SDK, or before any create, secondary is the current proxy; nothing is cached,
        // so a later create still registers its own.
        return secondaryAdProxy == null ? getCurrentAdProxy() : secondaryAdProxy;
    }

    public static boolean isGdtAdProxy() {
        // The cast holds for everything setCurrentAdProxy and createEmptyProxy produce. The check
        // compares the wrapped instance by identity; an SDK never built is never the backend.
        return gdtAdProxy != null && ((AdPoxyImpl) getCurrentAdProxy()).getProxy() == gdtAdProxy;
    }

    public static boolean isCsjAdProxy() {
        return csjAdProxy != null && ((AdPoxyImpl) getCurrentAdProxy()).getProxy() == csjAdProxy;
    }

    /**
     * Before any successful create, each call returns a fresh empty wrapper, so two calls do not
     * return the same object.
     */
    public static AdProxy getCurrentAdProxy() {
        return currentAdProxy == null ? createEmptyProxy() : currentAdProxy;
    }

    public static boolean isShouldShowInterstitial() {
        return shouldShowInterstitial;
    }

    public static boolean isShouldShowBanner() {
        return shouldShowBanner;
    }

    public static boolean isShouldShowSplash() {
        return shouldShowSplash;
    }

    public static boolean isShouldShowNative() {
        return shouldShowNative;
    }

    public static boolean isShouldShowVideo() {
        return shouldShowVideo;
    }

    public static boolean isShouldShowFullscreenVideo() {
        return shouldShowFullscreenVideo;
    }

    /**
     * Setters take effect on the next call of every existing wrapper, since AdPoxyImpl reads the
     * flag each time rather than copying it.
     */
    public static void setShouldShowInterstitial(boolean shouldShow) {
        shouldShowInterstitial = shouldShow;
    }

    public static void setShouldShowBanner(boolean shouldShow) {
        shouldShowBanner = shouldShow;
    }

    public static void setShouldShowSplash(boolean shouldShow) {
        shouldShowSplash = shouldShow;
    }

    public static void setShouldShowNative(boolean shouldShow) {
        shouldShowNative = shouldShow;
    }

    public static void setShouldShowVideo(boolean shouldShow) {
        shouldShowVideo = shouldShow;
    }

    public static void setShouldShowFullscreenVideo(boolean shouldShow) {
        shouldShowFullscreenVideo = shouldShow;
    }
}
