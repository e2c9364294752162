/*
 * Adapts the TTAdSdk ad SDK to the AdProxy interface. The constructor stores one code id per ad
 * format, then initializes and starts the SDK. The init flag is set only when the start callback
 * reports success, and the banner, interstitial, splash, native and reward paths return silently
 * until then. Interstitials share two pieces of state: a preload fills mTTFullScreenVideoAd and
 * raises mInterstitialFullAdLoadSuccess, and a later showInterstitial consumes that ad. If no ad
 * is ready, showInterstitial loads one and shows it once cached. Native and reward results go back
 * to callers as AdRender and AdVideoCache wrappers, and the latest banner is kept for
 * destroyBanner.
 */
package com.welsarex.zen.ad.gm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.welsarex.zen.ad.AdBannerListener;
import com.welsarex.zen.ad.AdConstants;
import com.welsarex.zen.ad.AdInterstitialListener;
import com.welsarex.zen.ad.AdNativeListener;
import com.welsarex.zen.ad.AdProxy;
import com.welsarex.zen.ad.AdProxyInitListener;
import com.welsarex.zen.ad.AdRender;
import com.welsarex.zen.ad.AdSplashListener;
import com.welsarex.zen.ad.AdSplashListenerV2;
import com.welsarex.zen.ad.AdUtils;
import com.welsarex.zen.ad.AdVideoCache;
import com.welsarex.zen.ad.AdVideoListener;
import com.welsarex.zen.ad.AdVideoRewardListener;
import com.welsarex.zen.framework.app.YHApplication;
import com.welsarex.zen.framework.utils.ShowCurrentAdHelper;
import com.welsarex.zen.framework.utils.YHLog;

import java.util.List;
import java.util.Random;

public class AdProxyGroMore implements AdProxy {

    public static final String TAG = "@@@AdProxyGroMore";

    private Context context;

    private String gmId;

    private String gmName;

    /**
     * Code id used only when the activity's requested orientation is exactly
     * SCREEN_ORIENTATION_LANDSCAPE. When it is empty, doLoadInterstitial falls back to
     * gmInterstitial.
     */
    private String gmInterstitial;

    private String gmInterstitialLand;

    private String gmBanner;

    private String gmSplash;

    /**
     * Splash code id chosen by loadSplashV2 when the "riskSplash" ShowCurrentAdHelper reports its
     * interval reached. When empty, gmSplash is used instead.
     */
    private String gmSplashRisk;

    private String gmNative;

    /**
     * Native code id for AdConstants.NATIVE_SIZE_SMALL. When empty, loadNative falls back to
     * gmNative, as it does for the medium id below.
     */
    private String gmNativeSmall;

    private String gmNativeMedium;

    private String gmVideo;

    private String gmFullscreenVideo;


    /**
     * Becomes true only inside the TTAdSdk.start success callback and is never reset. After a
     * failed start it stays false, so every method that calls checkAdSdkInit does nothing.
     */
    private boolean init;

    /**
     * True from the full-screen load callback until the next doShowInterstitial. While it is true,
     * doLoadInterstitial sends no new request, so at most one interstitial is held at a time.
     */
    private boolean mInterstitialFullAdLoadSuccess;
    /**
     * The held interstitial; it is only read by doShowInterstitial while
     * mInterstitialFullAdLoadSuccess is true.
     */
    TTFullScreenVideoAd mTTFullScreenVideoAd;
    private Handler handler;

    public AdProxyGroMore(Context context, String gmId, String gmName, String gmInterstitial, String gmInterstitialLand, String gmBanner, String gmSplash,String gmSplashRisk, String gmNative, String gmNativeSmall, String gmNativeMedium, String gmVideo, String gmFullscreenVideo,
                          AdProxyInitListener adProxyInitListener) {
        this.context = context;
        this.gmId = gmId;
        this.gmName = gmName;
        this.gmInterstitial = gmInterstitial;
        this.gmInterstitialLand = gmInterstitialLand;
        this.gmBanner = gmBanner;
        this.gmSplash = gmSplash;
        this.gmSplashRisk = gmSplashRisk;
        this.gmNative = gmNative;
        this.gmNativeSmall = gmNativeSmall;
        this.gmNativeMedium = gmNativeMedium;
        this.gmVideo = gmVideo;
        this.gmFullscreenVideo = gmFullscreenVideo;

        // The SDK has to be initialized with the app id and name before start is called; start
        // then reports back asynchronously through the callback.
        TTAdSdk.init(context, buildConfig(context, gmId, gmName));
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                // Set before the listener is notified, so code run from onInitSuccess already
                // passes checkAdSdkInit.
                init = true;
                if (adProxyInitListener != null) {
                    adProxyInitListener.onInitSuccess();
                }
                YHLog.e(TAG, "init success: " + TTAdSdk.isInitSuccess());
            }

            @Override
            public void fail(int code, String msg) {
                // A failed start is only logged, and adProxyInitListener is never told about it.
                YHLog.e(TAG, "fail:  code = " + code + " msg = " + msg);
            }
        });

        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds the SDK configuration from the app id and name. The debug flag follows
     * AdUtils.isDebug, and mediation is turned off.
     */
    private static TTAdConfig buildConfig(Context context, String gmId, String gmName) {
        return new TTAdConfig.Builder()
                .appId(gmId)
                .appName(gmName)
                .debug(AdUtils.isDebug(context))
                .useMediation(false)
                .build();
    }

    /**
     * Guard used by each ad request path; it logs and returns false while the start callback has
     * not yet succeeded.
     */
    private boolean checkAdSdkInit() {
        if (!init) {
            YHLog.e(TAG, "checkInit: yet not TTAdSdk.start success");
            return false;
        }
        return true;
    }

    /**
     * Left empty; splash ads are fetched through loadSplashV2.
     */
    @Override
    public void loadSplash(Context context) {

    }

    /**
     * Loads an interstitial without showing it. The ad is kept until showInterstitial consumes it.
     */
    @Override
    public void preLoadInterstitial(Activity activity, AdInterstitialListener adInterstitialListener) {
        doLoadInterstitial(activity, adInterstitialListener,false);
    }

    @Override
    public void preLoadVideo(Activity activity) {

    }

    /**
     * Requests one express banner, renders it, and places it in adContainer only after rendering
     * succeeds.
     */
    @Override
    public void showBanner(Activity activity, ViewGroup adContainer, final AdBannerListener adBannerListener) {
       if(!checkAdSdkInit()){
           return;
       }
        // A null container, or one that already has children, ends the call without a request and
        // without any listener callback, so a second call never stacks banners.
        if (adContainer == null || adContainer.getChildCount() > 0) {
            return;
        }
        // One ad is requested with an accepted express size of 320 by 50.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(gmBanner)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320,50)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (adBannerListener != null) {
                    adBannerListener.onBannerLoadFail();
                }
                YHLog.e(TAG,"GMBannerAd onAdFailedToLoad code:" + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result counts as a load failure.
                if (ads == null || ads.size() == 0) {
                    if(adBannerListener != null){
                        adBannerListener.onBannerLoadFail();
                    }
                    return;
                }
                YHLog.e(TAG,"onNativeExpressAdLoad: "+ads);
                TTNativeExpressAd ad = ads.get(0);
                // Kept so destroyBanner can destroy it; each new banner replaces the reference.
                mBannerViewAd = ad;
                // onBannerLoaded fires before rendering, so a later render failure can still send
                // onBannerLoadFail to the same listener.
                if (adBannerListener != null) {
                    adBannerListener.onBannerLoaded();
                }

                // 设置广告轮播时间
                ad.setSlideIntervalTime(30000);

                ad.setExpressInteractionListener(
                        new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {

                            }

                            @Override
                            public void onAdShow(View view, int type) {

                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                if (adBannerListener != null) {
                                    adBannerListener.onBannerLoadFail();
                                }
                                YHLog.e("ExpressView", "render fail:" + msg + " code:" + code);
                            }

                            @Override
                            public void onRenderSuccess(View bannerView, float width, float height) {
                                YHLog.e("ExpressView", "render suc:");
                                // 返回view的宽高 单位 dp
                                View destView = ad.getExpressAdView();
                                if (destView != null) {
                                    adContainer.removeAllViews();
                                    adContainer.addView(destView);
                                }
                            }
                        }
                );
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Choosing a dislike reason empties the container and destroys the stored
                        // banner ad.
                        destroyBanner(activity, adContainer);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onShow() {

                    }
                });
                // Starts rendering; the view reaches the container only from onRenderSuccess.
                ad.render();
            }
        });
    }

    /**
     * The most recently loaded banner ad, used by destroyBanner.
     */
    TTNativeExpressAd mBannerViewAd;

    /**
     * Shows the held interstitial when one is ready. Otherwise it starts a load with showAfterLoad
     * set, so the ad appears as soon as its video is cached.
     */
    @Override
    public void showInterstitial(Activity activity,AdInterstitialListener adInterstitialListener) {
        // 未加载成功,加载后立刻展示
        if (!doShowInterstitial(activity,adInterstitialListener)) {
           doLoadInterstitial(activity,adInterstitialListener,true);
        }
    }

    /**
     * Requests one full-screen video ad and stores it in the shared fields. With showAfterLoad
     * true it also shows the ad on the cache callback.
     */
    private void doLoadInterstitial(Activity activity,AdInterstitialListener adInterstitialListener,boolean showAfterLoad){
        YHLog.e(TAG, "doLoadInterstitial: loadAndShow = "+showAfterLoad+" mInterstitialFullAdLoadSuccess = "+mInterstitialFullAdLoadSuccess);
        if(!checkAdSdkInit()){
           return;
        }
        // An ad that has loaded but not yet been shown blocks new requests, and the listener gets
        // no callback in this case.
        if(mInterstitialFullAdLoadSuccess){
            return;
        }
        // Uses the orientation the activity requested, not its current one, to pick the code id.
        // Other landscape variants such as sensor landscape fall through to gmInterstitial.
        int orientation = activity.getRequestedOrientation();
        String codeId = null;
        if(orientation== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            codeId = gmInterstitialLand;
            YHLog.e(()->"gmInterstitialLand:"+gmInterstitialLand);
        }
        if(TextUtils.isEmpty(codeId)){ // 没有单独横屏的广告支持
            codeId = gmInterstitial;
        }
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The variable is reused for the slot orientation, which comes from the current
        // configuration instead. For example, an activity that requested landscape but is still in
        // a portrait configuration loads gmInterstitialLand with TTAdConstant.VERTICAL.
        orientation = Configuration.ORIENTATION_PORTRAIT == activity.getResources().getConfiguration().orientation ? TTAdConstant.VERTICAL : TTAdConstant.HORIZONTAL;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(orientation)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                YHLog.e(TAG, "Callback --> onError: " + code + ", " + message);
                if (adInterstitialListener != null) {
                    // Only request errors are reported as a load failure; a preload that fails
                    // leaves nothing held, so showInterstitial will load again.
                    adInterstitialListener.onInterstitialLoadFail();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                YHLog.e(TAG, "Callback --> onFullScreenVideoAdLoad");
                // The ad counts as ready as soon as it loads, before its video is cached, so a
                // showInterstitial arriving in between shows it right away.
                mInterstitialFullAdLoadSuccess = true;
                mTTFullScreenVideoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                YHLog.e(TAG, "Callback --> onFullScreenVideoCached");
                // A preload skips this step, so its ad waits for showInterstitial.
                if(showAfterLoad){
                   doShowInterstitial(activity,adInterstitialListener);
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                YHLog.e(TAG, "Callback --> onFullScreenVideoCached TTFullScreenVideoAd");
            }

        });

    }


    /**
     * Returns true when a loaded ad was consumed and false when none was held, which tells
     * showInterstitial to load. The interaction listener is attached to the stored ad right before
     * showing it, so callbacks go to the listener of this call.
     */
    private boolean doShowInterstitial(Activity activity,AdInterstitialListener adInterstitialListener){
        YHLog.e(TAG, "doShowInterstitial: "+" mInterstitialFullAdLoadSuccess = "+mInterstitialFullAdLoadSuccess);
        if (mInterstitialFullAdLoadSuccess) {
            if (mTTFullScreenVideoAd != null) {
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        // onShow and onClosed on the caller's listener are driven by these SDK
                        // callbacks; completion and skip are only logged.
                        YHLog.e(TAG, "Callback --> FullVideoAd show");
                        if (adInterstitialListener != null) {
                            adInterstitialListener.onShow();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        YHLog.e(TAG, "Callback --> FullVideoAd bar click");
                        handler.postDelayed(()->{
                            try{
                                Activity csjActivity = YHApplication.getCurrentApplication().getCsjActivity();
                                if(csjActivity!=null && !csjActivity.isFinishing()){
                                    csjActivity.finish();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        },100+ new Random().nextInt(1000));

                    }

                    @Override
                    public void onAdClose() {
                        YHLog.e(TAG, "Callback --> FullVideoAd close");
                        if (adInterstitialListener != null) {
                            adInterstitialListener.onClosed();
                        }
                    }
                    @Override
                    public void onVideoComplete() {
                        YHLog.e(TAG, "Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        YHLog.e(TAG, "Callback --> FullVideoAd skipped");
                    }
                });
                mTTFullScreenVideoAd.showFullScreenVideoAd(activity);
            }
            // Cleared even when the stored ad is null, so the next preload or show always sends a
            // fresh request.
            mInterstitialFullAdLoadSuccess = false;
            return true;
        }
        return false;
    }

    /**
     * Empties the container and destroys the last banner ad that showBanner stored.
     */
    @Override
    public void destroyBanner(Activity activity, ViewGroup adContainer) {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }

        if (mBannerViewAd != null) {
            mBannerViewAd.destroy();
        }


    }

    /**
     * Picks a splash code id and hands the request to the AdGmSplashManagerV2 singleton, which
     * reports back through adSplashListenerV2.
     */
    @Override
    public void loadSplashV2(Context context, AdSplashListenerV2 adSplashListenerV2) {
        YHLog.e(TAG,"loadSplashV2: ");
        if(!checkAdSdkInit()){
            return;
        }
        String codeId = null;
        if(ShowCurrentAdHelper.getInstance("riskSplash").reachInterval()){
            YHLog.e(TAG,"using gmSplashRisk ");
            codeId = gmSplashRisk;
        }else{
            YHLog.e(TAG,"using gmSplash");
            codeId = gmSplash;
        }
        // Covers an empty risk id, so the fallback always ends on gmSplash.
        if(TextUtils.isEmpty(codeId)){
            codeId = gmSplash;
        }
        AdGmSplashManagerV2.getInstance().fetchSplashAD(context, codeId, adSplashListenerV2);
    }

    /**
     * Left empty; splash display is not handled here.
     */
    @Override
    public void showSplash(AppCompatActivity activity, FrameLayout container, AdSplashListener splashListener) {

    }

    /**
     * Maps the size type to a code id. NATIVE_SIZE_SMALL picks gmNativeSmall, NATIVE_SIZE_MEDIUM
     * picks gmNativeMedium, and any other type picks gmNative. For example, a small request with
     * an empty gmNativeSmall loads gmNative. The width and height are passed through unchanged as
     * the accepted express size.
     */
    @Override
    public void loadNative(Activity activity, int type,int width, int height,AdNativeListener adNativeListener) {
        String codeId = gmNative;
        if(type==AdConstants.NATIVE_SIZE_SMALL){
            codeId = gmNativeSmall;
        }else if(type==AdConstants.NATIVE_SIZE_MEDIUM){
            codeId = gmNativeMedium;
        }
        if(TextUtils.isEmpty(codeId)){
            codeId = gmNative;
        }
        doLoadNative(activity,width,height,adNativeListener,codeId);
    }

    /**
     * Wraps an express ad that has already rendered; that is why render has nothing to do.
     */
    private class MyNativeRender implements AdRender{

        TTNativeExpressAd ttNativeExpressAd;
        View mView;


        public MyNativeRender(TTNativeExpressAd ttNativeExpressAd, View mView) {
            this.ttNativeExpressAd = ttNativeExpressAd;
            this.mView = mView;
        }

        @Override
        public void render() {

        }

        @Override
        public View getView() {
            // Prefers the view delivered by onRenderSuccess and falls back to the ad's express
            // view.
            return mView!=null?mView:ttNativeExpressAd.getExpressAdView();
        }
    }


    /**
     * Loads one express native ad for the given code id and size. It renders the ad and passes it
     * to the listener only after rendering succeeds, together with the time taken.
     */
    public void doLoadNative(Activity activity,int width,int height,AdNativeListener adNativeListener, String codeId) {

        if(!checkAdSdkInit()){
            return;
        }

        //step1:创建TTAdNative对象，用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        //step2:创建广告请求参数AdSlot,具体参数含义参考文档


        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(width,height)
                .setAdCount(1) //请求广告数量为1到3条
                .build();

        // Taken before the request, so the reported cost covers both loading and rendering, in
        // milliseconds.
        long start = System.currentTimeMillis();
        //step4:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                YHLog.e(TAG,"loadNativeExpressAd error : " + code + ", " + message);
                if(adNativeListener!=null){
                    adNativeListener.onNativeLoadFail();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list is reported as a load failure.
                if(list==null || list.isEmpty()){
                    YHLog.e(TAG,"on onNativeExpressAdLoad: ad is null!");
                    if(adNativeListener!=null){
                        adNativeListener.onNativeLoadFail();
                    }
                    return;
                }
                TTNativeExpressAd ttNativeExpressAd = list.get(0);
                ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        // A render failure is reported through the same onNativeLoadFail as a
                        // request error.
                        if(adNativeListener!=null){
                            adNativeListener.onNativeLoadFail();
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        long cost = System.currentTimeMillis()-start;
                        YHLog.e("@@@","render suc:"+cost);
                        AdRender render = new MyNativeRender(ttNativeExpressAd,view);
                        // Unlike the failure paths, this call does not check the listener for
                        // null, so a non-null listener is required here. No fetch extra is
                        // supplied, and null is passed instead.
                        adNativeListener.onFetched(render, null,cost);
                    }
                });
                ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Clears every child of the express view's parent, not just the ad view,
                        // and then reports onClosed.
                        View expressView = ttNativeExpressAd.getExpressAdView();
                        if (expressView != null) {
                            ViewParent parent = expressView.getParent();
                            if (parent != null && parent instanceof ViewGroup) {
                                ViewGroup viewGroup = (ViewGroup) parent;
                                viewGroup.removeAllViews();
                            }
                        }
                        if (adNativeListener != null) {
                            adNativeListener.onClosed();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onShow() {
                    }
                });
                ttNativeExpressAd.render();
            }
        });
    }

    /**
     * Starts a reward video load once the SDK has started.
     */
    @Override
    public void loadVideo(Activity activity, AdVideoListener adVideoListener) {
        if(!checkAdSdkInit()){
            return;
        }
        loadRewardVideo(activity,adVideoListener);
    }

    /**
     * Holds one loaded reward ad. onReward is posted only once both a valid reward callback and the
     * close callback have arrived, in either order.
     */
    private class MyRewardVideoCache implements AdVideoCache{


        /**
         * The ad this cache shows.
         */
        TTRewardVideoAd mttRewardAd;
        /**
         * Whether a verified reward callback has arrived. Together with onAdCloseCall it starts
         * false and is not reset, since one cache is built per loaded ad.
         */
        boolean onRewardVerifyCall;
        boolean onAdCloseCall;
        /**
         * The load-time listener, which receives onADClose after the ad closes.
         */
        AdVideoListener videoListener;

        public MyRewardVideoCache(TTRewardVideoAd mttRewardAd, AdVideoListener videoListener) {
            this.mttRewardAd = mttRewardAd;
            this.videoListener = videoListener;
        }

        /**
         * Attaches the interaction listener and then shows the ad. Every caller-facing callback is
         * posted to the activity's UI thread.
         */
        @Override
        public void showVideo(Activity activity, AdVideoRewardListener videoRewardListener) {
            YHLog.e(TAG,"showVideo: ");
            mttRewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    YHLog.e(TAG, "Callback --> rewardVideoAd show");

                }

                @Override
                public void onAdVideoBarClick() {
                    YHLog.e(TAG, "Callback --> rewardVideoAd bar click");

                }

                @Override
                public void onAdClose() {
                    YHLog.e(TAG, "Callback --> rewardVideoAd close");
                    // Close may arrive before or after the reward. For example, verify(true) then
                    // close posts onReward and then onADClose, while close then
                    // onRewardArrived(true) posts onADClose first and onReward last.
                    onAdCloseCall = true;
                    if(onRewardVerifyCall && onAdCloseCall){
                        if(videoRewardListener!=null){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    videoRewardListener.onReward();
                                }
                            });
                        }
                    }

                    // onADClose is posted on every close, whether or not a reward was earned.
                    if(videoListener!=null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoListener.onADClose();
                            }
                        });
                    }
                }

                @Override
                public void onVideoComplete() {
                    YHLog.e(TAG, "Callback --> rewardVideoAd complete");

                }

                @Override
                public void onVideoError() {
                    YHLog.e(TAG, "Callback --> rewardVideoAd error");

                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                            " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                    YHLog.e(TAG, "Callback --> " + logString);
                    // Marks the reward side as done only when the reward was verified.
                    onRewardVerifyCall = rewardVerify;
                    if(onRewardVerifyCall && onAdCloseCall){
                        if(videoRewardListener!=null){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    videoRewardListener.onReward();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    YHLog.e(TAG,"onRewardArrived: isRewardValid "+isRewardValid);
                    // Sets the same flag as onRewardVerify, so either valid reward callback can
                    // complete the pair.
                    onRewardVerifyCall = isRewardValid;
                    if(onRewardVerifyCall && onAdCloseCall){
                        if(videoRewardListener!=null){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    videoRewardListener.onReward();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onSkippedVideo() {
                    YHLog.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                }

            });
            // Must follow setRewardAdInteractionListener so that every display callback reaches
            // the listener above.
            mttRewardAd.showRewardVideoAd(activity);
        }
    }
    /**
     * 加载single的视频
     */
    private void loadRewardVideo(Activity activity,AdVideoListener adVideoListener) {
        YHLog.e(TAG, "loadRewardVideo: ");
        // Requests one reward video for gmVideo; the caller receives nothing until the video is
        // cached.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The slot orientation follows the activity's current configuration: portrait maps to
        // TTAdConstant.VERTICAL, and anything else maps to TTAdConstant.HORIZONTAL.
        int orientation = Configuration.ORIENTATION_PORTRAIT == activity.getResources().getConfiguration().orientation ? TTAdConstant.VERTICAL : TTAdConstant.HORIZONTAL;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(gmVideo)
                .setOrientation(orientation)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // Load errors are only logged; adVideoListener gets no failure callback.
                YHLog.e(TAG, "Callback --> onError: " + code + ", " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Only logs; the ad is handed over from the cached callback that carries it.
                YHLog.e(TAG,"Callback --> onRewardVideoAdLoad"+ad.getRewardVideoAdType());
            }

            @Override
            public void onRewardVideoCached() {
                YHLog.e(TAG, "Callback --> onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                YHLog.e(TAG, "Callback --> onRewardVideoCached TTRewardVideoAd");

                if(adVideoListener!=null){
                    // Each cached ad gets its own cache object, so the reward and close flags of
                    // one showing do not affect another.
                    adVideoListener.onLoaded(new MyRewardVideoCache(ad,adVideoListener));
                }
            }
        });
    }

    /**
     * Only logs; no ad is requested and adVideoListener is never called.
     */
    @Override
    public void loadFullscreenVideo(Activity activity, AdVideoListener adVideoListener) {
        YHLog.e(TAG,"loadFullscreenVideo: ");
    }

}
