/*
 * Requests one full-screen splash ad from the CSJ ad SDK and hands the rendered ad to the caller
 * as an AdSplashHolder. fetchSplashAD stores the caller's listener, arms a 10 s main-thread
 * timeout and starts the load. Render success builds the holder, while load or render failure goes
 * through onSplashFail. The timeout, failures, clicks after show and closes all end in
 * onSplashDismiss, which clears the stored listener. A set listener is the shared state that marks
 * a request as still running.
 */
package com.welsarex.zen.ad.gm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.welsarex.zen.ad.AdConfigUtils;
import com.welsarex.zen.ad.AdSplashHolder;
import com.welsarex.zen.ad.AdSplashListenerV2;
import com.welsarex.zen.ad.AdUtils;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.utils.UIUtils;
import com.welsarex.zen.framework.utils.YHLog;

public class AdGmSplashManagerV2 {
    public static final String TAG = "AdGmSplashManagerV2@@@";
    /**
     * Created lazily by getInstance and never reset, so every caller shares one manager and one
     * running request.
     */
    private static AdGmSplashManagerV2 instance;
    public AdSplashListenerV2 listener;
    /**
     * Load timeout passed to loadSplashAd, separate from the 10000 ms handler timeout armed in
     * fetchSplashAD.
     */
    private static final int AD_TIME_OUT = 4000;

    private TTAdNative mTTAdNative;
    /**
     * Bound to the main looper, so timeoutCallback runs on the main thread whichever thread calls
     * fetchSplashAD.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Goes straight to dismiss without onSplashLoadFail, so on timeout the caller sees only
     * onSplashDismiss.
     */
    private Runnable timeoutCallback = () -> {
        YHLog.e("AdGmSplashManagerV2 timeoutCallback");
        onSplashDismiss();
    };
    private CSJSplashAd mSplashAdCache;
    private boolean mIsHalfSize;

    private AdGmSplashManagerV2() {
    }

    public static AdGmSplashManagerV2 getInstance() {
        // Creation happens under the class lock, so two threads calling at once still get the same
        // instance.
        synchronized (AdGmSplashManagerV2.class) {
            if (instance == null) {
                instance = new AdGmSplashManagerV2();
            }
        }
        return instance;
    }

    /**
     * A call is ignored while an earlier listener is still set. The slot is freed only by
     * onSplashDismiss, which every failure path and the 10 s timeout also reach.
     */
    public void fetchSplashAD(Context context, String csj_ad_id,  AdSplashListenerV2 listener) {
        YHLog.e("csj fetchSplashAD: ");
        // 上一个广告还未结束时不发起新的请求
        if (this.listener != null) {
            return;
        }
        this.listener = listener;
        // 10 s limit, cancelled when the ad shows, so a holder that is never shown still ends in
        // dismiss.
        handler.postDelayed(timeoutCallback, 10000);
        //step2:创建TTAdNative对象用于请求开屏广告
        float expressViewWidth = UIUtils.getScreenWidthDp(context);
        int imageWidth = UIUtils.getScreenWidthInPx(context);
        int mExpectedHeight = UIUtils.getScreenHeight(context);
        float realExHeight = UIUtils.px2dip(context,mExpectedHeight);
        mIsHalfSize = AdUtils.isSplashHalfSize();
        // A new TTAdNative is created for each request from the context passed in.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);

        //step4:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(csj_ad_id)
                .setExpressViewAcceptedSize(expressViewWidth, realExHeight)
                .setImageAcceptedSize(imageWidth,mExpectedHeight)
                .build();

        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            //请求广告成功
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // Nothing is shown here; the holder is only built once onSplashRenderSuccess
                // arrives.
                YHLog.e(TAG, "onSplashLoadSuccess: " );
            }
            @Override
            public void onSplashLoadFail(CSJAdError error) {
                YHLog.e(TAG, "onSplashLoadFail: " + error.getCode() + error.getMsg());
                onSplashFail();
            }
            //渲染广告成功
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                YHLog.e(TAG, "onSplashRenderSuccess: " );
                showSplashAd(ad);
            }
            //渲染广告失败
            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                YHLog.e(TAG, "onSplashRenderFail: " + error.getCode() + error.getMsg());
                onSplashFail();
            }
        }, AD_TIME_OUT);
    }

    /**
     * Does anything only while a listener is set; if the timeout or a failure already cleared it,
     * the rendered ad is dropped and no holder is delivered.
     */
    private void showSplashAd(CSJSplashAd splashAd) {
        if (listener != null) {
            AdSplashHolder splashAdHolder = new AdSplashHolder() {
                long createMillis = System.currentTimeMillis();
                boolean isShown = false;

                @Override
                public boolean isExpired() {
                    // Expired once more than 60000 ms have passed since the holder was built; at
                    // 61000 ms the log shows 61 and this returns true, while at exactly 60000 ms
                    // it still returns false.
                    long millis = System.currentTimeMillis() - createMillis;
                    YHLog.e("AdSplashHolder expired millis : " + millis / 1000);
                    return millis > 1000 * 60;
                }

                @Override
                public void showSplashIn(FrameLayout container) {
                    try {
                        // Inflated with a null parent and then added by hand, so the layout
                        // becomes a direct child of the given container.
                        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.splash_csj_ad, null);
                        container.addView(view);

                        // The logo is hidden only when transparent loading is configured and the
                        // layout contains that view.
                        if (AdConfigUtils.isTransparentSplashLoading()) {
                            View splashLogo = view.findViewById(R.id.splash_logo);
                            if (splashLogo != null) {
                                splashLogo.setVisibility(View.GONE);
                            }
                        }
                        //把SplashView 添加到ViewGroup中
                        ViewGroup adContainer = view.findViewById(R.id.splash_container);
                        //设置广告互动监听回调
                        splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                            @Override
                            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                                YHLog.e(TAG, "onAdShow");
                                // isShown belongs to this holder and gates the click handling
                                // below.
                                isShown = true;
                                onSplashShow();
                            }

                            @Override
                            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                                YHLog.e(TAG, "onAdClicked isShown = " + isShown);
                                //开屏广告点击后直接舍弃资源
                                if (isShown) {
                                    // A click before the show event is ignored. After the show,
                                    // the request ends at once, and a later close event finds no
                                    // listener, so the caller is told of dismissal only once.
                                    onSplashDismiss();
                                }
                            }

                            @Override
                            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                                // Close types 1 to 4 are logged and end normally in
                                // onSplashDismiss. Any other value is treated as a failure, so the
                                // caller gets onSplashLoadFail followed by onSplashDismiss.
                                if (closeType == 1) {
                                    YHLog.e(TAG, "开屏广告点击跳过 ");
                                } else if (closeType == 2) {
                                    YHLog.e(TAG, "开屏广告点击倒计时结束 ");
                                } else if (closeType == 3) {
                                    YHLog.e(TAG, "点击跳转 ");
                                } else if (closeType == 4) {
                                    YHLog.e(TAG, "视频播放完成");
                                } else {
                                    YHLog.e(TAG, "未知错误 ");
                                    onSplashFail();
                                    return;
                                }
                                onSplashDismiss();
                            }
                        });
                        splashAd.showSplashView(adContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onSplashFail();
                    }

                }
            };
            listener.onSplashLoaded(splashAdHolder);
        }
    }

    private void onSplashShow() {
        // Cancels the 10 s limit, so after the ad shows, only a click, a close or a failure ends
        // the request.
        handler.removeCallbacks(timeoutCallback);
        if (listener != null) {
            listener.onSplashShow();
        }
    }


    /**
     * Reports failure before dismissing, so a listener sees onSplashLoadFail before
     * onSplashDismiss. With no listener set, neither call reaches a caller.
     */
    private void onSplashFail() {
        if (listener != null) {
            listener.onSplashLoadFail();
        }
        onSplashDismiss();
    }

    /**
     * The listener is notified and cleared in one step, so repeat calls only log. Clearing it is
     * what lets the next fetchSplashAD start a request.
     */
    private void onSplashDismiss() {
        YHLog.e(TAG, "onSplashDismiss: listener " + listener);
        handler.removeCallbacks(timeoutCallback);
        if (listener != null) {
            listener.onSplashDismiss();
            listener = null;
        }
        if (mSplashAdCache != null) {
            mSplashAdCache = null;
        }
    }


}
