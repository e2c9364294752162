/*
 * Shows a splash ad over whichever activity of this type is on top, and offers interstitial and
 * membership helpers to subclasses. Each instance pushes a weak reference onto a shared static
 * stack in onCreate and removes it in onDestroy; the stack's top is the activity that may show the
 * ad. onStart asks the application's splash manager to start a splash when the static flag
 * showSplashOnEnterApplication is set. The manager's events, observed from onCreate, drive the
 * rest: start adds a loading layer, loaded adds a full-screen ad container and arms a 5000 ms
 * timeout, show cancels the timeout, and end removes both layers and calls the subclass hooks.
 */
package com.welsarex.zen.framework.app;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.zallanor.member.manager.MembershipManager;
import com.zallanor.member.ui.member.MemberInfoActivity;
import com.welsarex.zen.ad.AdConfigUtils;
import com.welsarex.zen.ad.AdInterstitialListener;
import com.welsarex.zen.ad.AdProxy;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.AdSplashHolder;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.utils.DialogUtils;
import com.welsarex.zen.framework.utils.FeatureLimiter;
import com.welsarex.zen.framework.utils.SafeHandler;
import com.welsarex.zen.framework.utils.ShowCurrentAdHelper;
import com.welsarex.zen.framework.utils.YHLog;
import com.welsarex.zen.framework.utils.YHUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

/**
 * 新版的splash
 */
public class BaseSplashActivityV2 extends AppCompatActivity {
    public static final String TAG = "BaseSplashV2@@@@";
    /**
     * Shared by every instance; weak references keep the stack itself from holding activities
     * alive.
     */
    private static Stack<WeakReference<BaseSplashActivityV2>> activityStack = new Stack<>();
    private boolean isShowingSplash;
    /**
     * Static, so one flag serves all subclasses; the first onStart that sees it true sets it back
     * to false.
     */
    protected static boolean showSplashOnEnterApplication = true;

    /**
     * One-shot: when true, the next onStart that would start the splash clears this flag instead
     * of starting it.
     */
    private boolean skipSplashOnce = false;
    /**
     * Set by startMyActivity and cleared in onStart; if a loaded event arrives while it is set,
     * the ad is not shown here.
     */
    private boolean isStartingAnotherActivity;
    private FrameLayout splashLoadingLayout;
    private int splashLoadingBackgroundColor = Color.WHITE;
    private Handler showSplashTimeOutHandler = new Handler(Looper.getMainLooper());
    /**
     * Fallback for an ad that was handed its container but never reported ON_SPLASH_SHOW within
     * 5000 ms: the splash is ended as not shown.
     */
    private Runnable showSplashTimeOutTask = () -> {
        YHLog.e(TAG, () -> "run showSplashTimeOutTask ");
        YHApplication.getCurrentApplication().getAdSplashManager().endSplash(false);
    };
    private boolean isShareElementEnterTransition;
    //开屏广告外层容器
    private FrameLayout splash_container;

    public boolean isShowingSplash() {
        return isShowingSplash;
    }

    /**
     * True for 1000 ms after a back key that was not blocked; in that window a loaded ad is
     * re-posted instead of shown.
     */
    boolean isOnBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YHLog.e(TAG, () -> this.getClass().getSimpleName() + " onCreate: ");
        activityStack.push(new WeakReference<>(this));
        // Bound to this activity's lifecycle; each event is a pair of name and payload, a Boolean
        // for end and an AdSplashHolder for loaded.
        YHApplication.getCurrentApplication().getAdSplashManager().getSplashChangeLiveData().observe(this, objectPair -> {
            String simpleName = getClass().getSimpleName();
            if (AdSplashManager.ON_SPLASH_START.equals(objectPair.first)) {
                YHLog.e(TAG, simpleName + " received ON_SPLASH_START: ");
                onSplashStart();
            } else if (AdSplashManager.ON_SPLASH_END.equals(objectPair.first)) {
                YHLog.e(TAG, simpleName + " received ON_SPLASH_END: ");
                onSplashEnd((Boolean) objectPair.second);
            } else if (AdSplashManager.ON_SPLASH_LOADED.equals(objectPair.first)) {
                YHLog.e(TAG, simpleName + " received ON_SPLASH_LOADED: ");
                onSplashLoaded((AdSplashHolder) objectPair.second);
            } else if (AdSplashManager.ON_SPLASH_SHOW.equals(objectPair.first)) {
                YHLog.e(TAG, () -> simpleName + " received ON_SPLASH_SHOW: ");
                // The ad has appeared, so the timeout fallback is no longer needed.
                showSplashTimeOutHandler.removeCallbacks(showSplashTimeOutTask);
            }
        });
        // Read once, then reset on the intent, so later reads of this extra see false.
        isShareElementEnterTransition = getIntent().getBooleanExtra("isShareElementEnterTransition", false);
        getIntent().putExtra("isShareElementEnterTransition", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!activityStack.empty()) {
            // Removes only the first entry whose referent is this instance, compared by identity,
            // then stops iterating.
            for (WeakReference<BaseSplashActivityV2> stackActivity : activityStack) {
                if (stackActivity.get() == this) {
                    activityStack.remove(stackActivity);
                    break;
                }
            }
        }
        // Once the last tracked activity is gone, the next activity to start will request a splash
        // again.
        if (activityStack.empty()) {
            showSplashOnEnterApplication = true;
        }
        ((YHApplication) getApplication()).getAdSplashManager().getSplashChangeLiveData().removeObservers(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes the back key, both press and release, so it never reaches the
        // activity while the splash is showing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && shouldBlockBackButton()) {
//             拦截返回键事件
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean shouldBlockBackButton() {
        // 正在显示开屏时拦截返回键事件
        if (isShowingSplash()) {
            return true;
        } else {
            // Not showing, so the key passes through and opens the 1000 ms back window used by
            // onSplashLoaded.
            isOnBackPressed = true;
            new SafeHandler(BaseSplashActivityV2.this).postDelayed(() -> {
                isOnBackPressed = false;
            }, 1000);
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStartingAnotherActivity = false;
        YHLog.e(TAG, () -> this.getClass().getSimpleName() + " onStart showSplashOnEnterApplication: " + showSplashOnEnterApplication);
        // Only the first activity started after the flag was set requests a splash; every other
        // start goes to the onSplashWillNotSHow hook.
        if (showSplashOnEnterApplication) {
            showSplashOnEnterApplication = false;
            if (skipSplashOnce) {
                YHLog.e(TAG, "skipSplashOnce: ");
                skipSplashOnce = false;
            } else {
                ((YHApplication) getApplication()).getAdSplashManager().startSplash();
            }
        } else {
            onSplashWillNotSHow();
        }
    }

    private void onSplashStart() {
        YHLog.e(TAG, () -> this.getClass().getSimpleName() + " onSplashStart: isActivityOnTop() " + isActivityOnTop() + "  isFinishing() " + isFinishing());
        beforeSplashTask();
        // With transparent loading configured no layer is added, so the page stays visible until
        // the ad container appears.
        if (!AdConfigUtils.isTransparentSplashLoading()) {
            showSplashLoadingView();
        }
    }

    private void onSplashLoaded(AdSplashHolder adSplashHolder) {
        YHLog.e(TAG, () -> this.getClass().getSimpleName() + " onSplashLoaded: isActivityOnTop() " + isActivityOnTop() + "  isFinishing() " + isFinishing() + "  isOnBackPressed " + isOnBackPressed);
        {
            YHApplication application = (YHApplication) getApplication();
            YHLog.e(TAG, () -> this.getClass().getSimpleName() + " onSplashLoaded: isStartingAnotherActivity " + isStartingAnotherActivity);
            // Order matters: an activity being left only drops its loading layer, a non-top
            // activity ignores the event, an expired ad is reloaded, and a finishing or
            // just-backed activity defers.
            if (isStartingAnotherActivity) {
                removeSplashLoadingLayout();
                isStartingAnotherActivity = false;
            } else if (!isActivityOnTop()) {
            } else if (adSplashHolder.isExpired()) {// 广告已过期，就重新加载
                YHLog.e("adSplashHolder: 已过期 ");
                application.getAdSplashManager().forceEndSplash();
                application.getAdSplashManager().startSplash();
            } else if (isFinishing() || isOnBackPressed) {
                // Re-posts the same loaded event with a delay of 500, so it is handled again after
                // the back window or by whichever activity is then on top.
                application.getAdSplashManager().getSplashChangeLiveData().postValue(Pair.create(AdSplashManager.ON_SPLASH_LOADED, adSplashHolder), 500);
            } else {
                // Armed before the ad gets its container; ON_SPLASH_SHOW or onSplashEnd cancels
                // it.
                showSplashTimeOutHandler.postDelayed(showSplashTimeOutTask, 5000);
                isShowingSplash = true;
                application.getAdSplashManager().getSplashChangeLiveData().stopPending();
                removeSplashLoadingLayout();
                // 添加 splash 外层容器
                splash_container = new FrameLayout(BaseSplashActivityV2.this);
                splash_container.setBackgroundColor(splashLoadingBackgroundColor);
                // Clickable so touches stop here and do not reach the page beneath.
                splash_container.setClickable(true);
                splash_container.setId(R.id.frame_layout);
                // MATCH_PARENT both ways, so the container covers the whole content area above the
                // existing views.
                addContentView(splash_container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                adSplashHolder.showSplashIn(splash_container);
                // Undone in onSplashEnd, which cancels full screen only when isShowingSplash is
                // still true.
                QMUIDisplayHelper.setFullScreen(this);
            }
        }
    }

    private void onSplashEnd(boolean showed) {
        YHLog.e(() -> this.getClass().getSimpleName() + " onSplashEnd: shown " + showed);
        // A splash that never showed still tells subclasses, then cleanup runs the same way.
        if (!showed) {
            onSplashWillNotSHow();
        }
        // Only the activity that showed the ad gets the dismiss hook and leaves full screen;
        // others only clean up.
        if (isShowingSplash) {
            isShowingSplash = false;
            onSplashDismiss();

            QMUIDisplayHelper.cancelFullScreen(this);
        }
        ((YHApplication) getApplication()).getAdSplashManager().getSplashChangeLiveData().stopPending();
        showSplashTimeOutHandler.removeCallbacks(showSplashTimeOutTask);
        removeSplashContainer();
        removeSplashLoadingLayout();
    }

    private void showSplashLoadingView() {
//        加载层只创建一次
        if (splashLoadingLayout == null) {
            splashLoadingLayout = new FrameLayout(this);
            splashLoadingLayout.setClickable(true);
            splashLoadingLayout.setBackgroundColor(splashLoadingBackgroundColor);
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.splash_logo);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Logo is pinned to the bottom centre of the full-screen layer.
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            splashLoadingLayout.addView(imageView, layoutParams);
            addContentView(splashLoadingLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Level sent when the app's UI is hidden; if this is the top activity, its next onStart
        // will request the splash, so returning to the app shows one.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            YHLog.e(TAG, getClass().getSimpleName() + " onTrimMemory TRIM_MEMORY_UI_HIDDEN: ");
            if (isActivityOnTop()) {
                showSplashOnEnterApplication = true;
            }
        }
    }


    /**
     * 检查当前页面是否在栈顶activity
     *
     * @return 是否是最后一个 activity
     */
    private boolean isActivityOnTop() {
        // An empty stack counts as top; otherwise the top referent is compared by identity, so a
        // cleared reference gives false.
        return activityStack.isEmpty() ? true : activityStack.peek().get() == this;
    }


    /**
     * Hook run on ON_SPLASH_START before the loading layer is added; empty here.
     */
    public void beforeSplashTask() {
    }

    /**
     * Hook run from onSplashEnd only in the activity that showed the ad.
     */
    public void onSplashDismiss() {
    }

    /**
     * Hook run when onStart does not request a splash and when a splash ends unshown.
     */
    public void onSplashWillNotSHow() {

    }

    public void setSkipSplashOnce(boolean skipSplashOnce) {
        this.skipSplashOnce = skipSplashOnce;
    }

    public void startMyActivity(Intent intent, Bundle options) {
        // Ignored while the ad is showing; otherwise marks that a loaded ad should only drop the
        // loading layer here.
        if (isShowingSplash) {
            return;
        }
        YHLog.e(TAG, () -> this.getClass().getSimpleName() + " startMyActivity: options ");
        isStartingAnotherActivity = true;
        startActivity(intent, options);
    }

    public void startMyActivity(Intent intent) {
        if (isShowingSplash) {
            return;
        }
        YHLog.e(TAG, () -> this.getClass().getSimpleName() + " startMyActivity");
        isStartingAnotherActivity = true;
        startActivity(intent);
    }

    private void removeSplashLoadingLayout() {
        // The field is cleared only if the layout is attached; a detached layout stays referenced,
        // so showSplashLoadingView will not build another.
        if (splashLoadingLayout != null) {
            YHLog.e("removeSplashLoadingLayout:");
            ViewGroup vg = (ViewGroup) splashLoadingLayout.getParent();
            if (vg != null) {
                splashLoadingLayout.setVisibility(View.GONE);
                vg.removeView(splashLoadingLayout);
                splashLoadingLayout = null;
            }
        }
    }

    /**
     * Same rule as the loading layer: the field is cleared only after the container is detached
     * from a parent.
     */
    private void removeSplashContainer() {
        if (splash_container != null) {
            YHLog.e("removeSplashContainer:");
            ViewGroup vg = (ViewGroup) splash_container.getParent();
            if (vg != null) {
                splash_container.setVisibility(View.GONE); // 隐藏广告容器
                vg.removeView(splash_container);
                splash_container = null;
            }
        }
    }

    /**
     * Read when a layer is built, so it affects only loading layers and ad containers created
     * after the call.
     */
    public void setSplashLoadingBackgroundColor(int splashLoadingBackgroundColor) {
        this.splashLoadingBackgroundColor = splashLoadingBackgroundColor;
    }

    public boolean isShareElementEnterTransition() {
        return isShareElementEnterTransition;
    }

    /**
     * 控制展示全屏
     */
    public void showInterstitial(String umengColRecomment, boolean ignoreFrequency) {
        if (isShowingSplash()) {
            return;
        }
        if (!YHUtils.getUmengChannelReserveValue(this, umengColRecomment, false)) {
            return;
        }
        if (!AdProxyManager.isShouldShowInterstitial()) {
            return;
        }
        // Uses the secondary proxy when the SECOND_INTERSTITIAL channel is open, else the current
        // one.
        AdProxy adProxy = YHUtils.isCurrentChannelOpened(this, AdConfig.SECOND_INTERSTITIAL) ? AdProxyManager.getSecondaryAdProxy() : AdProxyManager.getCurrentAdProxy();
        ShowCurrentAdHelper showCurrentAdHelper = ShowCurrentAdHelper.getInstance(umengColRecomment);
        if (ignoreFrequency) {
            showCurrentAdHelper.setHoursLater(0);
        }
        if (!showCurrentAdHelper.reachInterval()) {
            return;
        }
        adProxy.showInterstitial(this, new AdInterstitialListener() {
            @Override
            public void onShow() {
//                全屏广告展示时跳过一次开屏
                setSkipSplashOnce(true);
            }

            @Override
            public void onClosed() {
                setSkipSplashOnce(false);
            }

            @Override
            public void onInterstitialLoadFail() {
                // On load failure the helper's fallbackReach is called for this key.
                showCurrentAdHelper.fallbackReach();
            }
        });
    }

    public void showInterstitial(String umengColRecomment) {
        showInterstitial(umengColRecomment, false);
    }

    /**
     * Subclasses may return false to hide the VIP label and turn blockIfNonMemberForVipLabel into
     * a no-op.
     */
    public boolean isShowVipLabel() {
        return true;
    }

    public void setTextViewVipLabel(TextView textView, int color) {
        if (isShowVipLabel()) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_vip_s, 0);
            textView.setCompoundDrawableTintList(ColorStateList.valueOf(color));
            textView.setCompoundDrawablePadding(YHUtils.dip2px(2));
        }

    }

    /**
     * Returns true when use is blocked; an unexpired membership is never blocked. For an expired
     * account, an allowed use is recorded and returns false; otherwise a dialog opens, labelled
     * 去续期 if isMember is true and 去开通 if not, and its confirm button opens MemberInfoActivity.
     */
    public boolean limitUseIfNonMember(String featureName, int defaultLimit) {
        boolean isExpired = MembershipManager.getInstance(this).isExpired();
        boolean isMemberActivitied = MembershipManager.getInstance(this).isMember();
        if (!isExpired) {
            return false;
        }
        FeatureLimiter featureLimiter = new FeatureLimiter(this);
        if (featureLimiter.canUseFeature(featureName, defaultLimit)) {
            featureLimiter.recordUsage(featureName);
            return false;
        } else {
            String bt = isMemberActivitied ? "去续期" : "去开通";
            DialogUtils.showWxDialog(this, (isMemberActivitied ? "您的会员已过期" : "您未开通会员") + ",每天可使用" + defaultLimit + "次" + featureName + "功能," + bt + "会员解锁使用限制", bt, "取消", (dialog, which) -> {
                startActivity(new Intent(this, MemberInfoActivity.class));
            }, null);
            return true;
        }
    }

    /**
     * Blocks only when the VIP label is enabled for this activity.
     */
    public boolean blockIfNonMemberForVipLabel(String featureDesc) {
        if (isShowVipLabel()) {
            return blockIfNonMember(featureDesc);
        } else {
            return false;
        }
    }

    /**
     * Any expired account is blocked with a dialog, no usage allowance; the renew or open label
     * follows isMember.
     */
    public boolean blockIfNonMember(String featureDesc) {
        boolean isExpired = MembershipManager.getInstance(this).isExpired();
        boolean isMemberActivitied = MembershipManager.getInstance(this).isMember();
        if (isExpired) {
            String bt = isMemberActivitied ? "去续期" : "去开通";
            DialogUtils.showWxDialog(this, featureDesc + "功能为会员专属," + (isMemberActivitied ? "您的会员已过期" : "您未开通会员"), bt, "取消", (dialog, which) -> {
                startActivity(new Intent(this, MemberInfoActivity.class));
            }, null);
            return true;
        } else {
            return false;
        }
    }

}
