/*
 * Adapts the ad SDK's interstitial, banner, splash, native express, full-screen video and rewarded
 * video formats to the app's AdProxy interface, using a separate placement id for each format. The
 * constructor initialises and starts the SDK once and reports a successful start through the init
 * listener. After that, each format follows a load-then-show pattern in which SDK callbacks
 * forward results to the app's listener objects. Interstitial and rewarded state lives in instance
 * fields (a loaded flag, the current ad object, reward and close flags), so one instance tracks
 * one ad per format, and each new load replaces the previous ad object.
 */
package com.welsarex.zen.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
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
import com.welsarex.zen.ad.PxUtils;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.utils.ShowCurrentAdHelper;
import com.welsarex.zen.framework.utils.YHLog;

import java.util.List;
import java.util.Map;

public class AdProxyGdt implements AdProxy {
    public static final String TAG = "AdProxyGdt@@@";
    /**
     * Kept for resource lookups in SDK callbacks, such as the white background applied to rendered
     * native views, where no activity is passed in.
     */
    private Context context;

    /**
     * gdtId is the app id given to SDK init; the other strings are placement ids passed as posId
     * to each ad constructor. The risk-splash, small-native and medium-native ids may be empty, in
     * which case the code falls back to gdtSplash or gdtNative.
     */
    private String gdtId;
    private String gdtInterstitial;
    private String gdtBanner;
    private String gdtSplash;
    private String gdtSplashRisk;
    private String gdtNative;
    private String gdtNativeSmall;
    private String gdtNativeMedium;
    private String gdtVideo;
    private String gdtFullscreenVideo;


    /**
     * Bound to the main looper, so delayed work such as closing a clicked interstitial runs on the
     * UI thread whichever thread the SDK callback came from.
     */
    private Handler handler;

    public AdProxyGdt(Context context, String gdtId, String gdtInterstitial,
                      String gdtBanner, String gdtSplash, String gdtSplashRisk,
                      String gdtNative, String gdtNativeSmall, String gdtNativeMedium,
                      String gdtVideo, String gdtFullscreenVideo,
                      AdProxyInitListener adProxyInitListener) {
        this.context = context;

        this.gdtId = gdtId;
        this.gdtInterstitial = gdtInterstitial;
        this.gdtBanner = gdtBanner;
        this.gdtSplash = gdtSplash;
        this.gdtSplashRisk = gdtSplashRisk;
        this.gdtNative = gdtNative;
        this.gdtNativeSmall = gdtNativeSmall;
        this.gdtNativeMedium = gdtNativeMedium;
        this.gdtVideo = gdtVideo;
        this.gdtFullscreenVideo = gdtFullscreenVideo;

        this.handler = new Handler(Looper.getMainLooper());

        if (AdUtils.isDebug(context)) {
            YHLog.e(TAG, "AdProxyGdt: DEBUG");
        }

        GlobalSetting.setEnableCollectAppInstallStatus(false);
        // initWithoutStart registers the app id, and start then completes asynchronously. Only the
        // success path notifies adProxyInitListener; on failure the exception is logged and the
        // caller gets no callback.
        GDTAdSdk.initWithoutStart(context, gdtId);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                YHLog.e(TAG, "onStartSuccess: ");
                if (adProxyInitListener != null) {
                    adProxyInitListener.onInitSuccess();
                }
            }

            @Override
            public void onStartFailed(Exception e) {
                YHLog.e(TAG, "onStartFailed:" + e.toString());
            }
        });


        // 设置渠道
        GlobalSetting.setChannel(1);
        GlobalSetting.setEnableMediationTool(true);
        // 非主进程时为 WebView 设置独立的数据目录后缀
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = AdUtils.getProcessName(context);
            if (!context.getPackageName().equals(processName)) {// 判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    public void preLoadInterstitial(Activity activity, AdInterstitialListener adInterstitialListener) {
        // loadAndShow is false, so a received ad is only cached and the loaded flag is set; a
        // later showInterstitial displays it.
        doLoadInterstitial(activity, adInterstitialListener, false);
    }


    /**
     * 展示插屏
     *
     * @param activity
     */
    @Override
    public void showInterstitial(Activity activity, AdInterstitialListener adInterstitialListener) {
        // Tries the cached ad first. If none was loaded or it has expired, a load starts with
        // loadAndShow true, so the ad appears as soon as onADReceive fires. Load failures are
        // reported only through this load path.
        boolean showSuccess = doShowInterstitial(activity);
        if (!showSuccess) {
            doLoadInterstitial(activity, adInterstitialListener, true);
        }
    }

    /**
     * True from onADReceive until the next show attempt. While it is true, doLoadInterstitial
     * returns at once, so at most one received interstitial is held at a time.
     */
    private boolean mInterstitialAdLoadSuccess = false;
    UnifiedInterstitialAD unifiedInterstitialAD;

    private void doLoadInterstitial(Activity activity, AdInterstitialListener adInterstitialListener, boolean loadAndShow) {
        YHLog.e(TAG, "doLoadInterstitial: loadAndShow = " + loadAndShow + " mInterstitialAdLoadSuccess = " + mInterstitialAdLoadSuccess);
        if (mInterstitialAdLoadSuccess) {
            return;
        }
        UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                Log.i(TAG, "onADReceive");
                // The flag is set before the immediate show because doShowInterstitial only shows
                // when the flag is true, and it clears the flag again after showing.
                mInterstitialAdLoadSuccess = true;
                if (loadAndShow) {
                    doShowInterstitial(activity);
                }
            }

            /**
             * 视频素材缓存成功
             */
            @Override
            public void onVideoCached() {
                YHLog.e(TAG, "onVideoCached: ");
            }

            @Override
            public void onNoAD(AdError adError) {
                YHLog.e(TAG, "AdError: " + adError.getErrorCode() + " " + adError.getErrorMsg());
                if (adInterstitialListener != null) {
                    adInterstitialListener.onInterstitialLoadFail();
                }
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
                // Closes the interstitial 500 ms after a click through the main-thread handler.
                // The null check matters because onADClosed may already have cleared the field
                // when the runnable runs.
                handler.postDelayed(() -> {
                    if (null != unifiedInterstitialAD) {
                        unifiedInterstitialAD.close();
                    }
                }, 500);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                // Dropping the reference means the delayed click-close runnable and later show
                // attempts cannot reach an ad that has already been dismissed. The loaded flag was
                // already cleared when the ad was shown.
                if (null != unifiedInterstitialAD) {
                    unifiedInterstitialAD = null;
                }
                if (adInterstitialListener != null) {
                    adInterstitialListener.onClosed();
                }
            }


            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }
        };


        // Each load builds a new ad object and overwrites the field. The listener keeps the
        // activity and the loadAndShow value of this call.
        unifiedInterstitialAD = new UnifiedInterstitialAD(activity, gdtInterstitial, adListener);
        unifiedInterstitialAD.loadAD();
    }

    private boolean doShowInterstitial(Activity activity) {
        YHLog.e(TAG, "doLoadInterstitial:  mInterstitialAdLoadSuccess = " + mInterstitialAdLoadSuccess);
        // Trace: after a preload, onADReceive sets the flag. If the ad is still valid, show runs,
        // the flag is cleared and true is returned. If the ad has expired, the flag is cleared and
        // false is returned, so showInterstitial reloads with loadAndShow true.
        if (mInterstitialAdLoadSuccess) {
            if (null != unifiedInterstitialAD && unifiedInterstitialAD.isValid()) {
                YHLog.e(TAG, "onADReceive" + " eCPMLevel = " + unifiedInterstitialAD.getECPMLevel()
                        + ", ECPM: " + unifiedInterstitialAD.getECPM()
                        + ", videoduration=" + unifiedInterstitialAD.getVideoDuration()
                        + ", testExtraInfo:" + unifiedInterstitialAD.getExtraInfo().get("mp")
                        + ", request_id:" + unifiedInterstitialAD.getExtraInfo().get("request_id"));

                // The custom download-confirm listener is attached only when the helper's switch
                // is on, and always before show.
                if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                    unifiedInterstitialAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                }

                unifiedInterstitialAD.show(activity);
                // Clearing the flag right after show makes the next showInterstitial call request
                // a fresh ad instead of reusing this one.
                mInterstitialAdLoadSuccess = false;
                return true;
            }
            // Cleared when the ad was null or no longer valid too, and false is returned, so
            // showInterstitial loads a new one.
            mInterstitialAdLoadSuccess = false;
        }
        return false;

    }

    /**
     * Applied to the full-screen video ad before loadFullScreenAD: autoplay starts muted and the
     * video length is capped at 30 seconds.
     */
    private void setVideoOption(UnifiedInterstitialAD unifiedInterstitialAD, Context context) {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayMuted(true); // 自动播放时为静音状态
        unifiedInterstitialAD.setVideoOption(builder.build());
        // 最长视频时长（单位：秒）
        unifiedInterstitialAD.setMaxVideoDuration(30);
    }

    @Override
    public void showBanner(Activity activity, ViewGroup adContainer, AdBannerListener adBannerListener) {
        showBannerV2(activity, adContainer, adBannerListener);
    }

    /**
     * Holds the banner created by the most recent showBannerV2 call; each call replaces it.
     */
    UnifiedBannerView mBannerView;

    public void showBannerV2(final Activity activity, final ViewGroup adContainer, AdBannerListener adBannerListener) {
        YHLog.e(TAG, "showBanner V2: " + gdtBanner);
        UnifiedBannerADListener adListener = new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                YHLog.e(TAG, "AdError: " + adError.getErrorCode() + " " + adError.getErrorMsg());
                if (adBannerListener != null) {
                    adBannerListener.onBannerLoadFail();
                }
            }

            @Override
            public void onADReceive() {
                // The container is painted white only once an ad has arrived, so its background is
                // left unchanged when loading fails.
                adContainer.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
                if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                    if (mBannerView != null) {
                        mBannerView.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                    }
                }
                if (adBannerListener != null) {
                    adBannerListener.onBannerLoaded();
                }
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClosed() {
                // Removes and destroys the banner in the container before the app listener hears
                // about the close.
                destroyBanner(activity, adContainer);
                if (adBannerListener != null) {
                    adBannerListener.onClosed();
                }
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
            }
        };


        mBannerView = new UnifiedBannerView(activity, gdtBanner, adListener);

        /* 设置广告轮播时的切换时间间隔（秒） */
        mBannerView.setRefresh(30);

        // The banner is added to the container before loadAD, sized by
        // getUnifiedBannerLayoutParams, so it is already in the view hierarchy when the ad
        // arrives.
        adContainer.addView(mBannerView, getUnifiedBannerLayoutParams(activity));

        mBannerView.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                YHLog.e(TAG, "onComplainSuccess: ");
            }
        });
        mBannerView.loadAD();
    }

    private ViewGroup.LayoutParams getUnifiedBannerLayoutParams(Activity activity) {
        // The height is the width divided by 6.4, a 320:50 shape. For example, if dpToPx returns
        // 640 px, the height is round(640 / 6.4) = 100 px.
        int width = PxUtils.dpToPx(activity, 320);
        return new ViewGroup.LayoutParams(width, Math.round(width / 6.4f));
    }


    /**
     * For this provider, splash ads go through loadSplashV2; this entry point and showSplash do
     * nothing.
     */
    @Override
    public void loadSplash(Context context) {
    }

    @Override
    public void loadSplashV2(Context context, AdSplashListenerV2 adSplashListener) {
        YHLog.e(TAG, "gdt loadSplashV2: ");
        // The helper instance is shared under the key "riskSplash". When reachInterval returns
        // true, the risk placement is used instead, and an empty risk id falls back to gdtSplash.
        // Fetching and listener callbacks are handled by the splash manager singleton.
        ShowCurrentAdHelper showCurrentAdHelper = ShowCurrentAdHelper.getInstance("riskSplash");
        String posId = gdtSplash;
        if (showCurrentAdHelper.reachInterval()) {
            YHLog.e(TAG, "using gdtSplashRisk ");
            posId = gdtSplashRisk;
        }
        if (TextUtils.isEmpty(posId)) {
            posId = gdtSplash;
        }
        AdGdtSplashManagerV2.getInstance().fetchSplashAD(context, posId, adSplashListener);
    }

    @Override
    public void showSplash(AppCompatActivity activity, FrameLayout container, AdSplashListener adSplashListener) {
    }

    /**
     * Only child 0 is checked for a banner to destroy, but every child is removed whenever the
     * container is not empty. A null or empty container is left alone.
     */
    @Override
    public void destroyBanner(Activity activity, ViewGroup adContainer) {
        YHLog.e(TAG, "destroyBanner: ");
        if (adContainer != null) {
            if (adContainer.getChildCount() > 0) {
                View child = adContainer.getChildAt(0);
                if (child != null && child instanceof UnifiedBannerView) {
                    ((UnifiedBannerView) child).destroy();
                }
                adContainer.removeAllViews();
            }
        }
    }

    @Override
    public void loadNative(Activity activity, int type, int mViewWidth, int mViewHeight, AdNativeListener adNativeListener) {
        // Small and medium types pick their own placement; any other type uses gdtNative. For
        // example, type SMALL with an empty gdtNativeSmall ends up on gdtNative.
        String posId = gdtNative;
        if (type == AdConstants.NATIVE_SIZE_SMALL) {
            posId = gdtNativeSmall;
        } else if (type == AdConstants.NATIVE_SIZE_MEDIUM) {
            posId = gdtNativeMedium;
        }
        if (TextUtils.isEmpty(posId)) {
            posId = gdtNative;
        }

        doLoadNative(activity, mViewWidth, mViewHeight, adNativeListener, posId);
    }

    public void doLoadNative(Activity activity, int mViewWidth, int mViewHeight, AdNativeListener adNativeListener, String posId) {
        YHLog.e(TAG, "doLoadNative: posId " + posId);
        // Captured when the request starts, so the cost reported in onRenderSuccess covers both
        // loading and rendering.
        final long begin = System.currentTimeMillis();
        NativeExpressAD.NativeExpressADListener nativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                YHLog.e(TAG, "loadNative onNoAD: " + adError.getErrorMsg());
                if (adNativeListener != null) {
                    adNativeListener.onNativeLoadFail();
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                YHLog.e(TAG, "loadNative onADLoaded: ");
                // Only the first ad is rendered, and render leads to onRenderSuccess or
                // onRenderFail. An empty list produces no callback to the app listener.
                if (list.size() > 0) {
                    NativeExpressADView adView = list.get(0);
                    adView.render();
                    if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                        adView.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                YHLog.e(TAG, "loadNative onRenderFail: ");
                if (adNativeListener != null) {
                    adNativeListener.onNativeLoadFail();
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                YHLog.e(TAG, "loadNative onRenderSuccess: ");
                long end = System.currentTimeMillis();
                long cost = end - begin;
                YHLog.e(TAG, "load: cost " + cost);
                nativeExpressADView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                // The rendered view is wrapped in MyNativeRender, and null is passed as the second
                // argument to onFetched along with the measured cost in milliseconds.
                adNativeListener.onFetched(new MyNativeRender(nativeExpressADView), null, cost);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                YHLog.e(TAG, "loadNative onADExposure: ");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                YHLog.e(TAG, "loadNative onADClicked: ");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                if (adNativeListener != null) {
                    adNativeListener.onClosed();
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

        };
        // Zero means unspecified: width becomes MATCH_PARENT (-1) and height WRAP_CONTENT (-2),
        // and these constants are passed to ADSize as they are.
        if (mViewWidth == 0) {
            mViewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (mViewHeight == 0) {
            mViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ADSize adSize = new ADSize(mViewWidth, mViewHeight);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, posId, nativeExpressADListener);
        // Requests a single ad, which matches onADLoaded using only list.get(0).
        nativeExpressAD.loadAD(1);
    }


    @Override
    public void loadVideo(Activity activity, AdVideoListener adVideoListener) {
        // Generic video requests are served by the rewarded video format.
        loadRewardVideo(activity, adVideoListener);
    }

    UnifiedInterstitialAD fullscreenVideoAD;

    @Override
    public void loadFullscreenVideo(Activity activity, AdVideoListener adVideoListener) {
        YHLog.e(TAG, "loadFullscreenVideo: ");

        // Loads and then shows immediately in onADReceive. Outcomes for this format are only
        // logged; adVideoListener is not called from any of these callbacks.
        fullscreenVideoAD = new UnifiedInterstitialAD(activity, gdtFullscreenVideo, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                YHLog.e(TAG, "loadFullscreenVideo onADReceive: ");
                if (fullscreenVideoAD != null) {
                    // The media listener is attached before showFullScreenAD, so video events from
                    // the start of playback reach it.
                    fullscreenVideoAD.setMediaListener(new UnifiedInterstitialMediaListener() {
                        @Override
                        public void onVideoInit() {

                        }

                        @Override
                        public void onVideoLoading() {

                        }

                        @Override
                        public void onVideoReady(long l) {

                        }

                        @Override
                        public void onVideoStart() {

                        }

                        @Override
                        public void onVideoPause() {

                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            YHLog.e(TAG, "showFullScreenAD onVideoError: " + adError.getErrorMsg() + " " + adError.getErrorCode());
                        }

                        @Override
                        public void onVideoPageOpen() {

                        }

                        @Override
                        public void onVideoPageClose() {

                        }
                    });
                    fullscreenVideoAD.showFullScreenAD(activity);
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                YHLog.e(TAG, String.format("onNoAD, error code: %d, error msg: %s", adError.getErrorCode(),
                        adError.getErrorMsg()));
            }

            @Override
            public void onADOpened() {
                YHLog.e(TAG, "loadFullscreenVideo onADOpened: ");
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                YHLog.e(TAG, "loadFullscreenVideo onADClicked: ");
            }

            @Override
            public void onADLeftApplication() {
                YHLog.e(TAG, "loadFullscreenVideo onADLeftApplication: ");
            }

            @Override
            public void onADClosed() {
                YHLog.e(TAG, "loadFullscreenVideo onADClosed: ");
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }
        });
        // Options must be set on the ad object before loadFullScreenAD so they apply to this
        // request.
        setVideoOption(fullscreenVideoAD, activity);
        fullscreenVideoAD.loadFullScreenAD();
    }


    @Override
    public void preLoadVideo(Activity activity) {

    }

    RewardVideoAD rewardVideoAD;
    RewardVideoADListener rewardVideoADListener;
    /**
     * Each flag records whether its callback has arrived for the current load. The reward is
     * delivered only once both onReward and onADClose have fired, in either order.
     */
    boolean onRewardCall;
    boolean onADCloseCall;
    MyRewardVideoCache rewardVideoCache;

    public void loadRewardVideo(Activity activity, AdVideoListener adVideoListener) {
        YHLog.e(TAG, "loadRewardVideo: ");
        // 每次加载新视频时重置奖励和关闭状态
        onRewardCall = false;
        onADCloseCall = false;
        rewardVideoADListener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                YHLog.e(TAG, "rewardVideo onADLoad: ");
            }

            @Override
            public void onVideoCached() {
                YHLog.e(TAG, "rewardVideo onVideoCached: ");
                if (adVideoListener != null) {
                    // The cache is handed over only once the video is cached, not at onADLoad, so
                    // the caller receives it only when it can play. rewardVideoCache is assigned
                    // before loadAD, so it is set by the time this runs.
                    adVideoListener.onLoaded(rewardVideoCache);
                }
            }

            @Override
            public void onADShow() {
                YHLog.e(TAG, "rewardVideo onADShow: ");
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward(Map<String, Object> map) {
                YHLog.e(TAG, "rewardVideo onReward: ");
                onRewardCall = true;
                // Trace: if onReward arrives first, onADCloseCall is still false and nothing
                // fires; the later onADClose then finds both flags true and delivers the reward.
                // If the close comes first, this branch delivers it instead.
                if (onRewardCall && onADCloseCall) {
                    //代表已经播放了视频
                    if (rewardVideoCache.getVideoRewardListener() != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rewardVideoCache.getVideoRewardListener().onReward();
                            }
                        });
                    }
                }
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {
                YHLog.e(TAG, "rewardVideo onVideoComplete: ");
            }

            @Override
            public void onADClose() {
                YHLog.e(TAG, "rewardVideo onADClose: ");
                if (adVideoListener != null) {
                    // The close notification is queued before the reward check below, so when both
                    // run, the app sees onADClose before onReward.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adVideoListener.onADClose();
                        }
                    });
                }
                // Set after the close notification and checked together with onRewardCall,
                // mirroring the check in onReward so that whichever callback comes second delivers
                // the reward.
                onADCloseCall = true;
                if (onRewardCall && onADCloseCall) {
                    //代表已经播放了视频
                    if (rewardVideoCache.getVideoRewardListener() != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rewardVideoCache.getVideoRewardListener().onReward();
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(AdError adError) {
                YHLog.e(TAG, "rewardVideo onError: " + adError.getErrorCode() + " " + adError.getErrorMsg());
            }
        };
        rewardVideoAD = new RewardVideoAD(activity, gdtVideo, rewardVideoADListener);
        // The cache is created before loadAD so every listener callback finds it already set.
        rewardVideoCache = new MyRewardVideoCache(rewardVideoAD);
        rewardVideoAD.loadAD();
    }

    /**
     * Exposes an already rendered express view. render is empty because the SDK rendered the view
     * before onFetched was called, and getView returns it.
     */
    private class MyNativeRender implements AdRender {

        NativeExpressADView nativeExpressADView;

        public MyNativeRender(NativeExpressADView nativeExpressADView) {
            this.nativeExpressADView = nativeExpressADView;
        }

        @Override
        public void render() {

        }

        @Override
        public View getView() {
            return nativeExpressADView;
        }
    }


    /**
     * Wraps the current rewarded ad for the app. It stores the listener passed to showVideo, which
     * the outer reward callbacks read when both reward and close have arrived.
     */
    private class MyRewardVideoCache implements AdVideoCache {
        private RewardVideoAD rewardVideoAD;
        private AdVideoRewardListener videoRewardListener;

        public MyRewardVideoCache(RewardVideoAD rewardVideoAD) {
            this.rewardVideoAD = rewardVideoAD;
        }

        @Override
        public void showVideo(Activity activity, AdVideoRewardListener videoListener) {
            YHLog.e(TAG, "rewardVideoAD.hasShown: " + rewardVideoAD.hasShown());
            // The listener is stored before the validity check, so it is replaced even when the ad
            // is not shown.
            videoRewardListener = videoListener;
            if (rewardVideoAD != null) {
                // If the ad is no longer valid, nothing is shown and no callback reaches the
                // listener.
                if (rewardVideoAD.isValid()) {
                    rewardVideoAD.showAD();
                }
            }
        }

        public AdVideoRewardListener getVideoRewardListener() {
            return videoRewardListener;
        }
    }


}
