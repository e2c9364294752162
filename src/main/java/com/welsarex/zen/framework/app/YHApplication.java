/*
 * Base Application for the apps in this program. `attachBaseContext` stores the instance in a
 * static field before `onCreate` runs. `onCreate` counts the launch, records the install date
 * after an upgrade, creates the splash-ad manager, tracks the ad SDK's stub activity and, for apps
 * with a membership system, hands process lifecycle events to the membership observer.
 * `loadAdConfig` fetches the ad configuration on the shared thread pool. Its callback sets the
 * show flags, marks the config as ready and posts `initAD` to the main thread, whose listeners set
 * the init flags that `hasInitAD`, `getInitCsjAD` and `getInitGdtAD` report. `loadLibrary` loads
 * native libraries and falls back to extracting them from the APK, and it needs the static
 * instance set first.
 */
package com.welsarex.zen.framework.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Landscape_Activity;
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity;
import com.zallanor.member.MemberAppLifecycleObserver;
import com.zallanor.member.common.MemberConfig;
import com.zallanor.member.manager.MembershipManager;
import com.welsarex.zen.ad.AdProxyInitListener;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.framework.utils.IOUtils;
import com.welsarex.zen.framework.utils.ShowCurrentAdHelper;
import com.welsarex.zen.framework.utils.YHLog;
import com.welsarex.zen.framework.utils.YHUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 所有项目的Application都继承自本类，需要重写
 * isExitOnFinish、getVipAgreementUrl、getPrivacyPolicyUrl、getUserAgreementUrl、
 * getSdkInfoListUrl、getPersonalInfoListUrl 方法
 */
public abstract class YHApplication extends Application implements ViewModelStoreOwner {
    // 当前类实例，建议使用方法{@link #getCurrentApplication()}获取，而不是直接访问
    private static YHApplication currentApplication;

    /**
     * One shared cached pool for the whole process: it creates threads on demand and reuses idle
     * ones, so callers of getExecutorService and loadAdConfig share the same threads.
     */
    private static ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Keyed by the bare library name passed to loadLibrary; a name is stored only after a
     * successful System.loadLibrary or System.load, so failed names are retried on the next call.
     */
    static HashMap<String, Boolean> isLibraryLoadedMap = new HashMap<>();  // native库是否已经加载过，避免重复加载
    private AdSplashManager adSplashManager;  // 开屏广告管理实例
    /**
     * Set when an activity of either stub type is created and cleared when one is destroyed; if
     * two stub activities overlap, destroying either one clears it.
     */
    private Activity csjActivity;  // 穿山甲广告在展示时候，会创建这个activity，需要报存下来
    /**
     * Atomic because it is set from the SDK listener callbacks and read through getInitCsjAD and
     * hasInitAD by other code.
     */
    private AtomicBoolean initCsjAD = new AtomicBoolean(false);  // 是否已初始化穿山甲广告Sdk
    private AtomicBoolean initGdtAD = new AtomicBoolean(false);  // 是否已初始化广点通广告Sdk
    /**
     * Set only inside the loadAdConfig callback when a non-null config arrives; a null config
     * leaves it false.
     */
    private AtomicBoolean isConfigReady = new AtomicBoolean(false);  // 广告配置是否已经下载成功
    /**
     * Bound to the main looper, so work posted here runs on the UI thread whatever thread the
     * config callback arrives on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());  // 用于UI线程的操作

    public Activity getCsjActivity() {
        return csjActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The launch is counted only for apps that exit on back; the count is kept by YHUtils.
        if (isExitOnFinish()) {
            YHUtils.getAppLoadCount(this, true);  // 计数一次
        }
        // 如果今天是升级后第一次打开App，则设置安装时间为今天
        if (YHUtils.isFirstOpenAppAfterUpgrade(this)) {
            YHUtils.setInstallDate(this);
        }

        // 初始化开屏广告管理实例
        adSplashManager = new AdSplashManager(this);

        // Only the created and destroyed callbacks do work: they keep csjActivity pointing at a
        // live stub activity and log each activity's class.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Matches both the portrait and landscape stub classes, so the saved activity
                // holds either orientation.
                if (activity instanceof Stub_Standard_Portrait_Activity
                        || activity instanceof Stub_Standard_Landscape_Activity) {
                    YHApplication.this.csjActivity = activity;
                }
                YHLog.e(() -> "onActivityCreated:" + activity);
                YHLog.e(() -> "onActivityCreated getClass:" + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                YHLog.e(() -> "onActivityDestroyed:" + activity);
                YHLog.e(() -> "onActivityDestroyed getClass:" + activity.getClass().getName());
                // 对于穿山甲广告，activity被销毁了要置为空
                if (activity instanceof Stub_Standard_Portrait_Activity
                        || activity instanceof Stub_Standard_Landscape_Activity) {
                    // 表示穿山甲广告的activity已经被销毁
                    YHApplication.this.csjActivity = null;
                }
            }
        });

        // 仅对支持会员系统的app，才使用有关app周期的变化
        if (hasMemberSystem()) {
            // 接管应用的生命周期变化
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new MemberAppLifecycleObserver(this));
        }

    }

    /**
     * Runs before onCreate, so getCurrentApplication already returns this instance during onCreate
     * and in anything it starts.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        currentApplication = this;
    }

    /**
     * 获取一个固定的ExecutorService，可以重复利用，用于需要多线程处理的地方
     *
     * @return ExecutorService，一个线程池
     */
    public static ExecutorService getExecutorService() {
        return executorService;
    }

    public static YHApplication getCurrentApplication() {
        return currentApplication;
    }

    /**
     * 是否点击返回键直接退出App
     *
     * @return true 表示点击返回键直接退出App，false 表示不退出
     */
    public abstract boolean isExitOnFinish();

    /**
     * 是否支持会员系统
     *
     * @return true 表示支持会员系统，false 表示不支持
     */
    public boolean hasMemberSystem() {
        // Defaults to true, so onCreate adds the membership lifecycle observer unless a subclass
        // returns false.
        return true;
    }

    /**
     * 获取VIP会员协议网址
     *
     * @return VIP协议网址
     */
    public abstract String getVipAgreementUrl();

    /**
     * 获取隐私政策网址
     *
     * @return 隐私政策网址
     */
    public abstract String getPrivacyPolicyUrl();

    /**
     * 获取应用用户协议网址
     *
     * @return 用户协议网址
     */
    public abstract String getUserAgreementUrl();

    /**
     * 获取第三方SDK列表信息网址
     *
     * @return 第三方SDK列表信息网址
     */
    public abstract String getSdkInfoListUrl();

    /**
     * 获取个人信息收集清单网址
     *
     * @return 个人信息收集清单网址
     */
    public abstract String getPersonalInfoListUrl();

    /**
     * 获取会员模块配置（服务端地址、微信AppId等）
     *
     * @return 会员模块配置
     */
    public abstract MemberConfig getMemberConfig();

    /**
     * 提供开屏加载时使用的gif动画资源
     *
     * @return gif动画资源id，默认为0
     */
    public int provideSplashLoadingGif() {
        return 0;
    }

    public void loadAdConfig() {
        // The download runs on the shared pool so the caller's thread is not blocked; each call
        // starts a new load and may post initAD again.
        executorService.execute(() -> {
            // 初始化广告配置管理对象，并下载广告配置
            AdConfigManager.getInstance(YHApplication.this).loadAdConfig(config -> {
                // A null config skips everything, so configReady stays false and no ad SDK is
                // initialised on this attempt.
                if (config != null) {
                    YHLog.e("@@@", "loadAdConfig call back");
                    setAdShouldShow();  // 因为异步调用，所以在配置能成功获取时做一个广告展示标示，这样后面不用每次都去广告配置了
                    isConfigReady.set(true);  // 标示配置文件已经准备好
                    // The ad SDKs are initialised on the main thread after the show flags are set,
                    // so they see the final flags.
                    handler.post(this::initAD);  // 将Ad Sdk的初始化操作放到UI线程执行
                }
            });
        });
    }

    /**
     * Each show flag is the type's channel switch AND the overall channel switch; for example,
     * banner enabled but channel closed gives false. The later hideAllAd calls then override the
     * flags for advance apps and for members.
     */
    public void setAdShouldShow() {
        AdConfig config = AdConfigManager.getInstance(this).getAdConfig();
        if (config != null) {
            // Read once and combined with every per-type switch below, so a closed channel turns
            // off all five ad types.
            boolean isOpenedAD = YHUtils.isCurrentChannelOpened(this);
            AdProxyManager.setShouldShowBanner(YHUtils.isCurrentChannelOpened(this, AdConfig.BANNER) && isOpenedAD);
            AdProxyManager.setShouldShowInterstitial(YHUtils.isCurrentChannelOpened(this, AdConfig.INTERSTITIAL) && isOpenedAD);
            AdProxyManager.setShouldShowSplash(YHUtils.isCurrentChannelOpened(this, AdConfig.SPLASH) && isOpenedAD);
            AdProxyManager.setShouldShowNative(YHUtils.isCurrentChannelOpened(this, AdConfig.NATIVE) && isOpenedAD);
            AdProxyManager.setShouldShowVideo(YHUtils.isCurrentChannelOpened(this, AdConfig.VIDEO) && isOpenedAD);
        }
        if (YHUtils.isAdvanceApp(this)) {
            YHLog.e("@@@", "isAdvanceApp, hideAllAd!!!");
            YHUtils.hideAllAd();
        }
        // 会员用户隐藏所有广告
        if (!MembershipManager.getInstance(this).isExpired()) {
            // A membership that has not expired hides all ads regardless of the config flags set
            // above.
            YHLog.e("@@@", "is vip user, hideAllAd!!!");
            YHUtils.hideAllAd();
        }
    }

    /**
     * Returns without doing anything if the config is absent; otherwise it either starts the
     * enabled SDKs or turns ads off and marks both SDKs as done, so waiters are not blocked.
     */
    private void initAD() {
        AdConfig adConfig = AdConfigManager.getInstance(this).getAdConfig();
        if (adConfig != null) {
            // The "lateInitSDK" helper gates SDK start-up by its own interval; until it is
            // reached, or while the user is a member, the else branch below runs.
            ShowCurrentAdHelper adHelper = ShowCurrentAdHelper.getInstance("lateInitSDK");
            // 如果到达广告SDK初始化时间，并且不是会员用户
            if (adHelper.reachInterval() && MembershipManager.getInstance(this).isExpired()) {
                // Each listener flips only its own flag on success; if an SDK never reports
                // success, its flag stays false.
                AdProxyInitListener csjListener = new AdProxyInitListener() {
                    @Override
                    public void onInitSuccess() {
                        initCsjAD.set(true);
                    }
                };
                AdProxyInitListener gdtListener = new AdProxyInitListener() {
                    @Override
                    public void onInitSuccess() {
                        initGdtAD.set(true);
                    }
                };
                // 根据配置文件，初始化GroMoreSDK
                if (YHUtils.isCurrentChannelOpened(this, AdConfig.AD_GM)) {
                    // The GroMore proxy reports through csjListener, so getInitCsjAD reflects
                    // GroMore start-up.
                    AdProxyManager.createGroMoreProxy(
                            getApplicationContext(),
                            adConfig.gmId, adConfig.gmName,
                            adConfig.gmInterstitial, adConfig.gmInterstitialLand,
                            adConfig.gmBanner, adConfig.gmSplash, adConfig.gmSplashRisk,
                            adConfig.gmNative, adConfig.gmNativeSmall, adConfig.gmNativeMedium,
                            adConfig.gmVideo, adConfig.gmFullscreenVideo,
                            csjListener);
                }
                // 根据配置文件，初始化GdtSDK
                if (YHUtils.isCurrentChannelOpened(this, AdConfig.AD_GDT)) {
                    AdProxyManager.createGdtProxy(
                            getApplicationContext(),
                            adConfig.gdtId,
                            adConfig.gdtInterstitial, adConfig.gdtBanner,
                            adConfig.gdtSplash, adConfig.gdtSplashRisk,
                            adConfig.gdtNative, adConfig.gdtNativeSmall, adConfig.gdtNativeMedium,
                            adConfig.gdtVideo, adConfig.gdtFullscreenVideo,
                            gdtListener);
                }
            } else {
                // 广告SDK未到达初始化时间，或者是会员用户，不显示广告
                AdProxyManager.setShouldShowBanner(false);
                // Together with the banner line above, all five ad types are turned off in this
                // branch, overriding what setAdShouldShow set.
                AdProxyManager.setShouldShowInterstitial(false);
                AdProxyManager.setShouldShowSplash(false);
                AdProxyManager.setShouldShowNative(false);
                AdProxyManager.setShouldShowVideo(false);
                // Both flags are marked done here because no SDK will be started, so code waiting
                // on hasInitAD can proceed.
                initCsjAD.set(true);
                initGdtAD.set(true);
            }
            // 当前渠道未开启广告时，不需要等待广告SDK的初始化
            if (!YHUtils.isCurrentChannelOpened(this)) {
                // A closed channel marks both flags done even when an SDK was started above, so
                // callers do not wait for its callback.
                initCsjAD.set(true);
                initGdtAD.set(true);
            }
        }
    }

    /**
     * True as soon as either SDK has finished or been skipped; callers needing a specific SDK use
     * getInitCsjAD or getInitGdtAD.
     */
    public boolean hasInitAD() {
        return initGdtAD.get() || initCsjAD.get();
    }

    public boolean getInitCsjAD() {
        return initCsjAD.get();
    }

    public boolean getInitGdtAD() {
        return initGdtAD.get();
    }

    public boolean configReady() {
        return isConfigReady.get();
    }

    public static void closeAndroidPDialog() {
        try {
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Reflectively fetches the current ActivityThread instance through its static
            // currentActivityThread method.
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            // Sets the ActivityThread field mHiddenApiWarningShown to true. Any failure in these
            // reflective steps is only printed.
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdSplashManager getAdSplashManager() {
        return adSplashManager;
    }

    /**
     * Example: on a device whose CPU_ABI is armeabi-v7a and CPU_ABI2 is armeabi,
     * loadLibrary("foo") first tries System.loadLibrary. It then scans for
     * lib/armeabi-v7a/libfoo.so in the APK, since that name comes earlier in the array, and falls
     * back to lib/armeabi/libfoo.so. The chosen entry is copied to filesDir/libfoo.so and loaded
     * from there.
     */
    public static void loadLibrary(String libName) {
        Boolean isLoaded = isLibraryLoadedMap.get(libName);
        // 已经加载过则直接返回
        if (isLoaded != null && isLoaded) {
            // Only names recorded as loaded skip the work; a null or false entry goes on to try
            // loading.
            return;
        }
        // 64位优先
        String[] abis = new String[]{
                "arm64-v8a", "armeabi-v7a", "armeabi", "x86_64", "x86", "mips64", "mips"
        };

        // The normal path from the installed native library directory; only on
        // UnsatisfiedLinkError does it fall back to extracting from the APK.
        try {
            System.loadLibrary(libName);
            isLibraryLoadedMap.put(libName, true);
            return;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            YHLog.e("@@@", "loadLibrary: system load error");
        }

        // Declared outside the try block so the finally block can close whatever was opened,
        // whichever step failed.
        ZipFile apk = null;
        ZipEntry ze;
        InputStream is = null;
        OutputStream os = null;
        String apkPath = getCurrentApplication().getApplicationContext().getApplicationInfo().sourceDir;
        // Requires getCurrentApplication to be non-null, meaning attachBaseContext has already
        // run; the extracted file overwrites any earlier copy with the same name.
        File libFile = new File(getCurrentApplication().getApplicationContext().getFilesDir(),
                "lib" + libName + ".so");

        try {
            apk = new ZipFile(apkPath);
            //遍历ABI
            for (String abi : abis) {
                // Only ABIs reported by the device are considered, and they are tried in this
                // array's order, which puts 64-bit first.
                if (!abi.equals(Build.CPU_ABI) && !abi.equals(Build.CPU_ABI2)) {
                    continue;
                }
                // APK entries follow the layout lib/<abi>/lib<name>.so, for example
                // lib/arm64-v8a/libfoo.so.
                String libPath = "lib/" + abi + "/lib" + libName + ".so";
                ze = apk.getEntry(libPath);
                YHLog.e("@@@", "Build.CPU_ABI " + Build.CPU_ABI + ";  Build.CPU_ABI2 " + Build.CPU_ABI2);
                YHLog.e("@@@", "loadLibrary zipEntry :" + (ze != null ? ze.getName() : null));
                //获取对应ABI目录的动态库
                if (ze != null) {
                    YHLog.e("@@@", "loadLibrary Best ABI:" + abi);
                    is = apk.getInputStream(ze);
                    break;
                }
            }
            // No entry for any supported ABI means nothing is extracted and the name stays
            // unrecorded.
            if (is == null) {
                YHLog.e("@@@", "loadLibrary:  No suitable library found!");
                apk.close();
                return;
            }
            // The stream is copied completely before loading; both streams are closed only in the
            // finally block.
            os = new FileOutputStream(libFile);
            IOUtils.copyStream(is, os);  // 从APK中释放动态库到本地文件系统

            try {
                // A load failure is only logged, so the map entry stays unset and a later call
                // extracts the file again.
                System.load(libFile.getAbsolutePath());
                isLibraryLoadedMap.put(libName, true);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                YHLog.e("@@@", "loadLibrary: find cpu-abi load error");
            }
            apk.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭，释放
            try {
                // The ZipFile may already have been closed on the success or empty paths; any
                // IOException from these closes is ignored.
                if (apk != null) {
                    apk.close();
                }
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Lives as long as the Application, so ViewModels obtained through this owner are shared
     * process-wide and are never cleared here.
     */
    private ViewModelStore viewModelStore = new ViewModelStore();

    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }
}
