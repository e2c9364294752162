/*
 * Loads a splash ad through the ad SDK's TTAdNative, shows it inside this fragment's container,
 * then removes the fragment and notifies the caller's AdSplashListener. newInstance sets the slot
 * id and listener. onViewCreated finds the container, builds the TTAdNative and starts the load.
 * Load success reports onADPresent, render success hands the ad to showSplashAd, and any load or
 * render failure reports onSplashLoadFail. Every failure or close ends in goToMainActivity, which
 * removes the fragment and sends onDismiss at most once, because it clears the shared listener
 * field.
 */
package com.welsarex.zen.ad.gm;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.welsarex.zen.ad.AdSplashListener;
import com.welsarex.zen.ad.AdUtils;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.utils.UIUtils;

import java.lang.ref.WeakReference;

public class AdGmSplashFragment extends Fragment {
    public static final String TAG = "@@@AdGmSplashFragment";

    /**
     * Passed as the timeout argument of loadSplashAd; the SDK then calls onSplashLoadFail when it
     * expires.
     */
    private static final int AD_TIME_OUT = 5000;
    public String gmId;
    public String gmSplash;
    public AdSplashListener listener;

    /**
     * The values go into plain fields, not an arguments Bundle, so a fragment the system
     * re-creates has gmSplash and listener null.
     */
    public static AdGmSplashFragment newInstance(String id, String splash, AdSplashListener listener) {
        AdGmSplashFragment fragment = new AdGmSplashFragment();
        fragment.gmId = id;
        fragment.gmSplash = splash;
        fragment.listener = listener;
        return fragment;
    }

    private ViewGroup splash_container;
    private boolean mIsHalfSize = true;
    private boolean mForceGoMain;
    //穿山甲sdk 提供SplashAd相关类
    private TTAdNative mTTAdNative;

    private static CSJSplashAd mSplashAdCache;
    private static boolean isCacheLoad = false;
    private static long mLastSpalshLoadTime;
    public static final long DEFAULT_CONFIG_EXPIRY_MILLIS = 1800000;  // 30 mins
    public static final long DEBUG_CONFIG_EXPIRY_MILLIS = 10000;  // 10 seconds
    private static long mSplashCacheExpiryTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_ attributes on the XML root view are not applied by the
        // inflater.
        return inflater.inflate(R.layout.splash_csj_ad, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "onViewCreated: ");
        //step2: 初始化 SplashContainer
        splash_container = view.findViewById(R.id.splash_container);

        //穿山甲sdk 提供SplashAd相关类
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());

        // Runs once per view creation, so a re-created view starts a fresh request.
        fetchSplashAD(getActivity(), false);

    }



    private void fetchSplashAD(Activity activity, boolean fromCache) {
        //获取屏幕宽高
        float screenWidth = UIUtils.getScreenWidthDp(activity);
        // Both express sizes are in dp and both image sizes are in px, so the height is converted
        // here while imageHeight stays in pixels.
        float screenHeight = UIUtils.px2dip(activity, UIUtils.getScreenHeight(activity));
        int imageWidth = UIUtils.getScreenWidthInPx(activity);
        int imageHeight = UIUtils.getScreenHeight(activity);

        mIsHalfSize = AdUtils.isSplashHalfSize();
        // Half size keeps six sevenths of the height, e.g. 2400 px becomes (int) 2057.14 = 2057 px
        // and 800 dp becomes 685.7 dp.
        if (mIsHalfSize) {
            screenHeight = screenHeight * 6 / 7.0f;
            imageHeight = (int) (imageHeight * 6 / 7.0f);
        }

        AdSlot adSlot = new AdSlot.Builder()
                //必填参数 开屏的广告素材id 此ID必须是开屏类型广告
                .setCodeId(gmSplash)
                .setExpressViewAcceptedSize(screenWidth, screenHeight)
                /*广告图文宽高 单位：px*/
                .setImageAcceptedSize(imageWidth, imageHeight)
                .build();
        // The SDK reports load first, then render; only render success leads to showing the ad.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // Fires when the ad has loaded, before it is rendered or shown, so rendering can
                // still fail after this.
                if (listener != null) {
                    listener.onADPresent();
                }
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Log.e(TAG, "onSplashLoadFail: " + csjAdError.getCode() + csjAdError.getMsg());

                if (listener != null) {
                    listener.onSplashLoadFail();
                }
                // Leaves the splash at once on failure instead of waiting for a close callback
                // that will not come.
                goToMainActivity();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // A null ad just returns, so no dismiss happens from this path.
                if (csjSplashAd == null) {
                    return;
                }
                showSplashAd(csjSplashAd);
            }
            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.e(TAG, "onSplashRenderFail: " + csjAdError.getCode() + csjAdError.getMsg());

                if (listener != null) {
                    listener.onSplashLoadFail();
                }
                goToMainActivity();
            }
        }, AD_TIME_OUT);
    }

    private void showSplashAd(CSJSplashAd csjSplashAd) {
        // Each shown ad gets its own listener, so hasSplashAdShow is tracked per ad.
        csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            // set once the ad was actually shown, to tell a real close from a failed show
            boolean hasSplashAdShow = false;

            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                Log.d(TAG, "onAdShow");
                hasSplashAdShow = true;
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                Log.d(TAG, "onAdClicked");
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                // Only close types 1, 2 and 3 are logged; any other value is still closed below
                // without a log.
                if (closeType == 1) {
                    Log.e(TAG, "开屏广告点击跳过 ");
                } else if (closeType == 2) {
                    Log.e(TAG, "开屏广告点击倒计时结束 ");
                } else if (closeType == 3) {
                    Log.e(TAG, "点击跳转 ");
                }

                // A close with no prior onSplashAdShow is reported as a load failure before the
                // dismiss, so the caller can tell it from a normal close.
                if (listener != null && !hasSplashAdShow) {
                    Log.e(TAG, "onSplashAdClose: but no splash ad show");
                    listener.onSplashLoadFail();
                }
                goToMainActivity();
            }
        });
        // Attaches the ad view to the container found in onViewCreated, which must already exist.
        csjSplashAd.showSplashView(splash_container);
    }


    @Override
    public void onResume() {
        // When mForceGoMain is true, the fragment is removed before super.onResume runs.
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes the fragment, also when the system re-created it without a listener. onDismiss is
     * called at most once: clearing the listener makes later calls from close, fail or resume skip
     * it.
     */
    private void goToMainActivity() {
        try {
            // getActivity is null once the fragment is detached, so removal is skipped then.
            // commitAllowingStateLoss lets the removal run even after the activity saved its
            // state, where commit would throw.
            if (getActivity()!= null && getActivity().getSupportFragmentManager() != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onDismiss();
            listener = null;
        }
    }

    /**
     * 开屏广告监听
     */
    public class SplashAdListener implements CSJSplashAd.SplashAdListener {
        public WeakReference<Activity> mContextRef;
        private boolean mIsSplashClickEye;

        public SplashAdListener(Activity activity, boolean isSplashClickEye) {
            mContextRef = new WeakReference<>(activity);
            mIsSplashClickEye = isSplashClickEye;
        }

        @Override
        public void onSplashAdShow(CSJSplashAd csjSplashAd) {
            Log.d(TAG, "onAdShow");
        }

        @Override
        public void onSplashAdClick(CSJSplashAd csjSplashAd) {
            Log.d(TAG, "onAdClicked");
        }

        @Override
        public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
            if (closeType == 1) {
                Log.e(TAG, "开屏广告点击跳过 ");
            } else if (closeType == 2) {
                Log.e(TAG, "开屏广告点击倒计时结束 ");
            } else if (closeType == 3) {
                Log.e(TAG, "点击跳转 ");
            }

            goToMainActivity();
        }
    }
}
