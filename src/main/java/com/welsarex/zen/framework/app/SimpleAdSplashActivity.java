/*
 * Abstract splash screen that waits for ad configuration, shows a splash ad, and then hands off to
 * a screen chosen by the subclass. onCreate records the start time and binds the container views.
 * waitConfigLoad either hides all ads and moves on at once, or starts config loading and gives
 * WaitForRunTask a condition that holds while ads are not initialised, whose run shows the splash.
 * Dismissing the ad calls next, which waits out the rest of MIN_DELAY_MILLIS. If the activity is
 * paused then, nextActivity and finish are deferred until onResume.
 */
package com.welsarex.zen.framework.app;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.AdSplashListener;
import com.welsarex.zen.ad.WaitForRunTask;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.utils.SafeHandler;
import com.welsarex.zen.framework.utils.ShowCurrentAdHelper;
import com.welsarex.zen.framework.utils.YHUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始加载页面，配置信息框架完成加载
 */
public abstract class SimpleAdSplashActivity extends RequestPermissionActivity {

    public final static String TAG = "splashActivity@@@";
    public static String COPYRIGHT_TEXT = "";
    /**
     * Set before super.onCreate, so the minimum delay counts from the earliest point of the
     * launch.
     */
    private long loadTimeStart;
    /**
     * True between onPause and onResume; next reads it only when its delayed task runs, not when
     * it is posted.
     */
    private boolean pausing;
    /**
     * Records a hand-off that arrived while paused, so onResume can rerun next.
     */
    private boolean nextPending;

    /**
     * Minimum milliseconds from onCreate to hand-off; it is a mutable static, so a change affects
     * every later splash.
     */
    public static long MIN_DELAY_MILLIS = 150;

    private final String DEFAULT_USER_AGREEMENT_URL = "https://app-host.example/user_agreement.html";
    private String DEFAULT_PRIVACY_POLICY_URL = "https://app-host.example/default_privacy_policy.html?p0=app&p1=0003";
    /**
     * 版权提醒文字
     */
    protected TextView copyright;
    protected RelativeLayout logo_container;

    protected FrameLayout splash_fragment_container;

    public int getStyleType() {
        return 1;
    }

    /**
     * 当应用启动页需要执行一些设置的时候可以重写这个方法
     */
    public void beforeShowSplash() {

    }

    public void onADPresent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        loadTimeStart = System.currentTimeMillis();
        Log.e(TAG, "load config start...");
        super.onCreate(savedInstanceState);
        // Counts this launch by passing true; delay() reads the count with false and treats 1 as
        // the first launch.
        if (!((YHApplication) getApplication()).isExitOnFinish()) {
            YHUtils.getAppLoadCount(this, true);
        }
        // The container fields come from this layout, so they stay null until onCreate has run.
        setContentView(R.layout.activity_simple_ad_splash);
        splash_fragment_container = findViewById(R.id.splash_fragment_container);
        copyright = findViewById(R.id.copyright);
        logo_container = findViewById(R.id.native_container);
    }

    /**
     * 获取广告会用到的权限
     */
    public List<String> getPermissionList() {
        List<String> lackedPermission = new ArrayList<String>();
        return lackedPermission;
    }


    public abstract String getUserAgreementUrl();

    public abstract String getDefaultPrivacyPolicyUrl();


    /**
     * 等待配置加载完成
     */
    private void waitConfigLoad(boolean agreePrivacy) {
        if (YHUtils.isAdvanceApp(this)) {
            YHUtils.hideAllAd();
            next();
        } else {
            YHApplication application = (YHApplication) getApplication();
            application.loadAdConfig();
            // On first launch, delay() returns 1000 ms instead of 100.
            new WaitForRunTask(this) {
                @Override
                public boolean waitCondition() {
                    return !application.hasInitAD();
                }

                @Override
                public void run() {
                    if (isShowLogoContainer()) {
                        logo_container.setVisibility(View.VISIBLE);
                    }
                    showSplash();
                }

                @Override
                public int delay() {
                    // 第一次启动时延迟1000毫秒，否则100毫秒
                    if (YHUtils.getAppLoadCount(SimpleAdSplashActivity.this, false) == 1) {
                        return 1000;
                    } else {
                        return 100;
                    }
                }
            }.execute();
        }
    }

    public void firstLoadNotShowSplash() {

    }


    private void showSplash() {
        beforeShowSplash();
        ((YHApplication) getApplication()).setAdShouldShow();
        Log.e(TAG, "isShouldShowSplash: " + AdProxyManager.isShouldShowSplash());
        ShowCurrentAdHelper currentAdHelper = ShowCurrentAdHelper.getInstance(AdSplashManager.SPLASH_ADKEY);
        // The flag stays true only if it was already true and the helper's interval has been
        // reached; otherwise it becomes false.
        AdProxyManager.setShouldShowSplash(AdProxyManager.isShouldShowSplash() && currentAdHelper.reachInterval());
        Log.e(TAG, "isShouldShowSplash: " + AdProxyManager.isShouldShowSplash());
        AdProxyManager.getCurrentAdProxy().showSplash(this, splash_fragment_container,
                new AdSplashListener() {
                    @Override
                    public void onADPresent() {
                        Log.e(TAG, " onADPresent: ");
                        SimpleAdSplashActivity.this.onADPresent();
                    }

                    @Override
                    public void onDismiss() {
                        Log.e(TAG, "onDismiss: ");
                        // Dismissal is where the ad hands control to next.
                        next();
                    }

                    @Override
                    public void onSplashLoadFail() {

                    }
                });
    }

    /**
     * 根据加载时间是否超出最少时间限制，若是间隔超出则立即显示主页面，否则将在剩余时间后显示
     */
    private void next() {
        // Example with the default 150 ms: a loadTime of 100 posts the task after 50 ms, while 400
        // posts it with no delay.
        long loadTime = System.currentTimeMillis() - loadTimeStart;
        Log.d(TAG, "splash: loadTime " + loadTime);
        SafeHandler handler = new SafeHandler(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "SimpleAdSplashActivity nextActivity");
                // While paused, the next screen waits for onResume, and the splash stays.
                if (!pausing) {
                    nextActivity();
                    finish();
                } else {
                    nextPending = true;
                }
            }
        }, loadTime > MIN_DELAY_MILLIS ? 0 : MIN_DELAY_MILLIS - loadTime);
    }

    public abstract void nextActivity();


    @Override
    protected void onPause() {
        super.onPause();
        pausing = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        pausing = false;
        // The flag is cleared before calling next so a later resume does not run it twice.
        // loadTime is measured again, so the hand-off is usually immediate.
        if (nextPending) {
            nextPending = false;
            next();
        }
    }

    /**
     * 启动app先转到此界面, 屏蔽按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back and home key events so the splash cannot be closed before the hand-off.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Subclasses return false to keep the logo container hidden when the splash appears.
     */
    public boolean isShowLogoContainer() {
        return true;
    }
}
