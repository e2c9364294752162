package com.welsarex.zen.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Contract for one ad SDK backend. AdPoxyImpl wraps it with the AdProxyManager switches, null
 * checks and exception catching.
 */
public interface AdProxy {

    /**
     * 预加载插播广告
     *
     * @param activity
     * @param adListener
     */
    void preLoadInterstitial(Activity activity, AdInterstitialListener adListener);

    /**
     * 预加载视频广告
     *
     * @param activity
     */
    void preLoadVideo(Activity activity);

    /**
     * 展示插屏广告
     */
    void showInterstitial(Activity activity, AdInterstitialListener adListener);

    /**
     * 加载 banner
     *
     * @param activity 页面
     * @param adListener 监听器
     */
    void showBanner(Activity activity, ViewGroup container, AdBannerListener adListener);

    /**
     * 展示启动广告
     *
     * @param activity   页面
     * @param adListener 监听器
     */
    void showSplash(AppCompatActivity activity, FrameLayout splashContainer, AdSplashListener adListener);

    /**
     * Loads a splash without a listener.
     */
    void loadSplash(Context context);

    /**
     * Splash load that reports through AdSplashListenerV2; a loaded ad arrives as an
     * AdSplashHolder.
     */
    void loadSplashV2(Context context, AdSplashListenerV2 adListener);

    /**
     * 加载信息流广告
     *
     * @param activity   页面
     * @param type       尺寸类型 AdConstants.NATIVE_SIZE_AUTO / SMALL / MEDIUM
     * @param width      广告或广告跟容器宽
     * @param height     广告或广告跟容器高
     * @param adListener 监听器
     */
    void loadNative(Activity activity, int type, int width, int height, AdNativeListener adListener);

    /**
     * 加载视频广告
     *
     * @param activity
     * @param listener
     */
    void loadVideo(Activity activity, AdVideoListener listener);

    /**
     * 加载全屏视频广告
     *
     * @param activity
     * @param listener
     */
    void loadFullscreenVideo(Activity activity, AdVideoListener listener);

    /**
     * 销毁广告
     */
    void destroyBanner(Activity activity, ViewGroup container);
}
