/*
 * Runs the app's splash ad flow and reports its progress as tagged events through one pending
 * LiveData. startSplash guards against overlapping runs, then hands showSplashAdTask to the shared
 * executor. That task waits for the ad config and for the current channel's SDK to initialise,
 * checks whether a splash may be shown, and asks an ad proxy to load it. When the first proxy's
 * load failed, a dismiss retries once with the secondary proxy. Every path ends in endSplash,
 * which posts onSplashEnd with the outcome and clears the running and loading flags that the next
 * startSplash checks.
 */
package com.welsarex.zen.framework.app;

import android.util.Pair;

import com.welsarex.zen.ad.AdPoxyImpl;
import com.welsarex.zen.ad.AdProxy;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.AdSplashHolder;
import com.welsarex.zen.ad.AdSplashListenerV2;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.core.PendingLiveData;
import com.welsarex.zen.framework.utils.ShowCurrentAdHelper;
import com.welsarex.zen.framework.utils.YHLog;
import com.welsarex.zen.framework.utils.YHUtils;

import java.util.concurrent.TimeoutException;

public class AdSplashManager {

    public static final String TAG = "AdSplashManager@@@";

    // 加载广告超时时间
    public static final long LOAD_TIMEOUT_MILLS = 5000; // 5s
    public static final long SPLASH_EXPIRED_MILLS = 1000 * 60L;    //60s
    // 超过该时间认为上一次开屏已结束
    public static final long TOTAL_SPLASH_TIMEOUT_MILLS = 70000L; //70s

    public static final String ON_SPLASH_START = "onSplashStart";
    public static final String ON_SPLASH_END = "onSplashEnd";
    public static final String ON_SPLASH_LOADED = "onSplashLoaded";
    public static final String ON_SPLASH_SHOW = "onSplashShow";

    public static final String SPLASH_ADKEY = "showSplash";

    private PendingLiveData<Pair<String, Object>> splashChangeLiveData;
    private YHApplication application;
    private boolean isSplashRunning;

    private boolean isFirstSplashRun;
    private boolean loadSplashFail;
    private boolean isSplashLoading;
    private long startSplashTime = 0;
    private AdProxy mAdProxy;

    public AdSplashManager(YHApplication application) {
        this.application = application;
        splashChangeLiveData = new PendingLiveData<>();
    }

    public void startSplash() {
        // A run older than 70 s is treated as finished even if endSplash never came.
        // startSplashTime starts at 0, so the first call always passes this check, because the
        // current epoch time is far above 70000.
        if (System.currentTimeMillis() - startSplashTime > TOTAL_SPLASH_TIMEOUT_MILLS) {
            isSplashRunning = false;
        }
        YHLog.e(()->"isSplashRunning:" + isSplashRunning);

        if (isSplashRunning) {
            return;
        }
        isSplashRunning = true;
        startSplashTime = System.currentTimeMillis();
        // Each new run resets the fallback state: one retry is allowed, and the task picks the
        // current proxy afresh.
        isFirstSplashRun = true;
        mAdProxy = null;

        // The config is only requested once the privacy policy is accepted. Otherwise the task
        // below just waits up to 5 s for configReady and then ends the splash with a timeout.
        if (YHUtils.hasAgreePrivacyPolicy(application) && !application.configReady()) {
            application.loadAdConfig();
        }
        YHApplication.getExecutorService().execute(showSplashAdTask);
    }

    /**
     * onSplashEnd is posted only while a run is active, so repeated calls post it once per run.
     * isSplashLoading is cleared on every call.
     */
    public void endSplash(boolean success) {
        if (isSplashRunning) {
            YHLog.e(TAG, "endSplash: " + success);
            isSplashRunning = false;
            splashChangeLiveData.postValue(new Pair<>(ON_SPLASH_END, success));
        }
        isSplashLoading = false;
    }

    public void forceEndSplash() {
        endSplash(false);
    }

    public boolean isSplashLoading() {
        return isSplashLoading;
    }

    public PendingLiveData<Pair<String, Object>> getSplashChangeLiveData() {
        return splashChangeLiveData;
    }


    /**
     * Runs on the executor thread. It can be submitted a second time from onSplashDismiss to retry
     * with the secondary proxy.
     */
    Runnable showSplashAdTask = new Runnable() {

        // Polls every 10 ms for as long as the condition returns true, meaning "still waiting".
        // Interrupts are swallowed and polling goes on.
        private void waitingFor(GetCondition getCondition, long timeout, String timeoutMsg)
                throws TimeoutException {
            long startWaitingTime = System.currentTimeMillis();
            long waitingTimeSpent = 0;

            while (getCondition.get() && waitingTimeSpent < timeout) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ignore) {
                }
                waitingTimeSpent = System.currentTimeMillis() - startWaitingTime;
            }

            // It throws only if time ran out and the condition still holds. For example, with a
            // 5000 ms timeout, a config that becomes ready at 5003 ms does not throw.
            if (waitingTimeSpent >= timeout && getCondition.get()) {
                throw new TimeoutException(timeoutMsg);
            }
        }

        @Override
        public void run() {
            try {
                YHLog.e(TAG, "startSplash: ");
                long startTime = System.currentTimeMillis();

                waitingFor(() -> !application.configReady(), LOAD_TIMEOUT_MILLS, "config ready");

                YHLog.e(TAG, "configReady cost: " + (System.currentTimeMillis() - startTime));
                // onSplashStart is posted once the config is ready, before the checks below, so
                // observers may see a start that is directly followed by onSplashEnd(false).
                splashChangeLiveData.postValue(new Pair<>(ON_SPLASH_START, null));

                ShowCurrentAdHelper helper = ShowCurrentAdHelper.getInstance(SPLASH_ADKEY);
                // The splash is skipped when the channel's reserve value for showSplash is false,
                // when the manager vetoes it, or when the helper's interval has not elapsed.
                if (!YHUtils.getUmengChannelReserveValue(application, SPLASH_ADKEY, false)
                        || !AdProxyManager.isShouldShowSplash() || !helper.reachInterval()) {
                    endSplash(false);
                    return;
                }

                // 等待当前广告渠道的 SDK 初始化完成（10：GM/穿山甲，12：广点通）
                waitingFor(() -> {
                    // On the first run mAdProxy is null, so the check waits for whichever channel
                    // is opened: GM is checked first, then GDT. On a retry it waits only on the
                    // SDK behind the chosen secondary proxy. If neither case matches, it does not
                    // wait.
                    if (YHUtils.isCurrentChannelOpened(application, AdConfig.AD_GM)
                            && (mAdProxy == null || ((AdPoxyImpl) mAdProxy).getProxy() == AdProxyManager.getGmAdProxy())) {
                        return !application.getInitCsjAD();
                    }
                    if (YHUtils.isCurrentChannelOpened(application, AdConfig.AD_GDT)
                            && (mAdProxy == null || ((AdPoxyImpl) mAdProxy).getProxy() == AdProxyManager.getGdtAdProxy())) {
                        return !application.getInitGdtAD();
                    }
                    return false;
                }, LOAD_TIMEOUT_MILLS, "ad init");

                YHLog.e(TAG, "ad init cost: " + (System.currentTimeMillis() - startTime));

                // A retry keeps the secondary proxy set in onSplashDismiss. Only a fresh run picks
                // the current proxy here.
                if (mAdProxy == null) {
                    mAdProxy = AdProxyManager.getCurrentAdProxy();
                }
                // The failure flag must be reset before each load, because onSplashDismiss reads
                // it to choose between retrying and ending.
                loadSplashFail = false;
                isSplashLoading = true;
                mAdProxy.loadSplashV2(application, new AdSplashListenerV2() {

                    @Override
                    public void onSplashShow() {
                        splashChangeLiveData.postValue(new Pair<>(ON_SPLASH_SHOW, null));
                    }

                    @Override
                    public void onSplashLoaded(AdSplashHolder holder) {
                        splashChangeLiveData.postValue(new Pair<>(ON_SPLASH_LOADED, holder));
                    }

                    @Override
                    public void onSplashDismiss() {
                        YHLog.e(TAG, "loadSplashV2 onSplashDismiss: ");
                        AdProxy currentAdProxy = AdProxyManager.getCurrentAdProxy();
                        AdProxy secondaryAdProxy = AdProxyManager.getSecondaryAdProxy();
                        // The retry happens at most once per startSplash, because isFirstSplashRun
                        // is cleared here. It only happens after a reported load failure, and only
                        // when the secondary proxy exists and is a different object from the
                        // current one.
                        if (isFirstSplashRun && loadSplashFail && secondaryAdProxy != null
                                && secondaryAdProxy != currentAdProxy) {
                            isFirstSplashRun = false;
                            mAdProxy = secondaryAdProxy;
                            ShowCurrentAdHelper.getInstance(SPLASH_ADKEY).fallbackReach();
                            YHLog.e(TAG, "run csj splash failed  cost: " + (System.currentTimeMillis() - startTime));
                            YHLog.e(TAG, "start second ad splash task");
                            YHApplication.getExecutorService().execute(showSplashAdTask);
                        } else {
                            if (mAdProxy == currentAdProxy) {
                                YHLog.e(TAG, "run first splash cost: " + (System.currentTimeMillis() - startTime));
                            } else {
                                YHLog.e(TAG, "run second splash cost: " + (System.currentTimeMillis() - startTime));
                            }
                            // Success is reported only when this attempt's load did not fail.
                            endSplash(!loadSplashFail);
                        }
                    }

                    @Override
                    public void onSplashLoadFail() {
                        // The failure is only recorded here. Retrying or ending is left to
                        // onSplashDismiss.
                        loadSplashFail = true;
                        ShowCurrentAdHelper.getInstance(SPLASH_ADKEY).fallbackReach();
                    }

                });
            } catch (TimeoutException e) {
                // A timeout at either wait ends the run as a failure, so a stuck config or SDK
                // cannot block the splash past about 5 s per wait.
                YHLog.e(TAG, "run splash timeout: " + e.getMessage());
                endSplash(false);
            }
        }
    };

    interface GetCondition {
        boolean get();
    }
}
