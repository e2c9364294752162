/*
 * Hosts the Unity player as the main screen and lays a native menu over it: a blurred two-page
 * pager of toy lists with a tab indicator, random and settings buttons, a separate back button and
 * a timed loading animation. onCreate builds the overlay and calls initConfigAndAD, which waits on
 * the ad config before initGioco loads the packs, the page fragments and the background. A tapped
 * toy goes through onGiocoItemClicked, which may first require a reward video, and then
 * loadUnityScene sends the toy name to the Unity object "CONTROLLER" and hides the overlay.
 * onBackPressed reverses this by loading the menu scene. currentScene records whether the menu or
 * a toy is showing, and myPacks is the shared pack list written back through the data manager on
 * pause and after unlock or new-flag changes.
 */
package com.un.real.antiscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.hjq.xtoast.XToast;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.un.real.antiscreen.launcher.GiocoDataManager3;
import com.un.real.antiscreen.launcher.GiocoObject;
import com.un.real.antiscreen.launcher.GiocoResMap;
import com.un.real.antiscreen.util.GiocoUtils;
import com.un.real.antiscreen.vip.LoginActivity;
import com.un.real.antiscreen.vip.NeedVipDialog;
import com.un.real.antiscreen.vip.ShowRewardVideoTask;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.AdVideoRewardListener;
import com.welsarex.zen.ad.WaitForRunTask;
import com.welsarex.zen.framework.app.YHApplication;
import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.framework.utils.DialogUtils;
import com.welsarex.zen.framework.utils.SafeHandler;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class NewAntistressActivity extends UnityPlayerActivity {
    public static final String MENU_SCENE_NAME = "MENU";

    /**
     * Page titles. Their length sets the page count in both the indicator adapter and
     * SectionsPagerAdapter, while getItem returns the second fragment for every position other
     * than 0, so this array and the two fragments must stay in step.
     */
    private static String[] SECTIONS = new String[]{"解压", "安静"};
    public static final String TAG = "NewAntistress@@@";

    private ViewGroup splash_wrapper;
    private FrameLayout splash_fragment_container;
    private FrameLayout loading_view;
    private ViewGroup splash_mask;
    private ViewGroup splash_logo_bottom;
    private View backView;
    private ViewGroup addon_view;
    /**
     * Holds MENU_SCENE_NAME while the overlay menu is shown, otherwise the name of the loaded toy.
     * onBackPressed reads it to choose between returning to the menu and exiting.
     */
    private String currentScene = MENU_SCENE_NAME;
    /**
     * Ids of toys to hide. It stays null until initGioco runs, and taps or random picks that match
     * an id here are ignored.
     */
    private Set<Integer> disappearGiocos;
    private int appLoadCount;
    /**
     * Gates the data-change listener: a change reloads the board only once this is true, and
     * initGioco sets it after the packs are loaded.
     */
    private boolean needResetBoardView;
    private LayoutInflater layoutInflater;

    private GiocoDataManager3 mGiocoDataManager;
    private ViewPager viewPager;
    private ArrayList<ArrayList<GiocoObject>> myPacks;
    private SectionsPagerAdapter sectionsPagerAdapter;
    private NewGiocoListFragment newGiocoListFragment0;
    private NewGiocoListFragment newGiocoListFragment1;
    private MagicIndicator magicIndicator;
    /**
     * Last position reported by the navigator's onPageScrolled, used as the 0 or 1 index into the
     * colors array of the random and settings click handlers.
     */
    private int currentMagicIndicatorPosition;
    private ImageView ic_setting;
    private ImageView ic_random;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, handed out by reference through
     * getTouchPoint.
     */
    private Point touchPoint = new Point();

    public static final int DEFAULT_BLUR_RADIUS = 10;

    private BlurView mBlurView;
    /**
     * True at creation and again after TRIM_MEMORY_UI_HIDDEN, so onStart shows the loading view
     * once and then clears it.
     */
    private boolean showSplashOnStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        YHApplication.closeAndroidPDialog();
        // The page fragments hold their lists by reference and initGioco builds them anew, so the
        // system's saved fragments are not restored.
        super.onCreate(null);
        // Load count thresholds used below: at 3 or more the VIP prompt may appear, and below 2
        // the toy toast lasts 800 ms instead of 500 ms. It is also passed to the disappearing-toy
        // lookup.
        appLoadCount = YHUtils.getAppLoadCount(this, false);
        layoutInflater = LayoutInflater.from(this);
        // The overlay is added full-screen on top of the Unity content, so the findViewById
        // lookups that follow resolve views inside it.
        addon_view = (ViewGroup) layoutInflater.inflate(R.layout.new_unity_antistress_addon, null);
        addContentView(addon_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ic_setting = findViewById(R.id.ic_setting);
        ic_random = findViewById(R.id.ic_random);
        loading_view = findViewById(R.id.loading_view);
        // The back button is added as its own content view, outside addon_view, so it can stay
        // visible while the overlay is hidden. It sits 11dp from the top and 20dp from the left.
        backView = LayoutInflater.from(this).inflate(R.layout.back_button_addon, null);
        backView.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) QMUIDisplayHelper.dp2px(this, 11);
        lp.leftMargin = (int) QMUIDisplayHelper.dp2px(this, 20);
        addContentView(backView, lp);
        viewPager = findViewById(R.id.viewPager);
        magicIndicator = findViewById(R.id.magicIndicator);
        mBlurView = findViewById(R.id.blur_view);
        // The blur samples the pager's content, so updateBlur must run whenever that content or
        // the pager background changes. That is why updateBlurView is called from the scroll
        // listener, initGioco and resetBoardView.
        mBlurView.setupWith(viewPager)
                .setFrameClearDrawable(null)
                .setBlurAlgorithm(new SupportRenderScriptBlur(this))
                .setBlurRadius(DEFAULT_BLUR_RADIUS)
                .setHasFixedTransformationMatrix(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pages move under the blur on every scroll frame, so the blur is recomputed each
                // time.
                updateBlurView();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Indexed by currentMagicIndicatorPosition: 0 picks the first section's color and 1 picks
        // the second's.
        final int[] colors = {R.color.colorSectionAnti, R.color.colorSectionQuiet};
        findViewById(R.id.random_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRandomScene();
                // Tints the icon drawable with the color of the page currently in view.
                ic_random.getDrawable().setTint(getResources().getColor(colors[currentMagicIndicatorPosition]));
            }
        });
        findViewById(R.id.setting_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewAntistressActivity.this, SettingActivity.class));
                ic_setting.getDrawable().setTint(getResources().getColor(colors[currentMagicIndicatorPosition]));
            }
        });
        initConfigAndAD();
        showLoading();
    }

    private void initIndicator() {
        // Blends the random and settings icon colors between the two section colors by the scroll
        // offset. For example, position 0 at offset 0.5 gives the color halfway between them.
        CommonNavigator commonNavigator = new CommonNavigator(this) {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                int color = ArgbEvaluatorHolder.eval(
                        positionOffset,
                        getResources().getColor(R.color.colorSectionAnti),
                        getResources().getColor(R.color.colorSectionQuiet)
                );
                // At rest on the second page the offset is 0, and eval(0, ...) would return the
                // first section's color, so this branch applies the second section's color
                // directly.
                if (position == 1 && positionOffset == 0) {
                    ic_random.getDrawable().setTint(getResources().getColor(R.color.colorSectionQuiet));
                    ic_setting.getDrawable().setTint(getResources().getColor(R.color.colorSectionQuiet));
                } else {
                    ic_random.setColorFilter(color);
                    ic_setting.setColorFilter(color);
                }

                currentMagicIndicatorPosition = position;
            }
        };
        // Adjust mode spreads the titles across the full indicator width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return SECTIONS.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView simplePagerTitleView = new ClipPagerTitleView(context);
                int padding32Dp = (int) QMUIDisplayHelper.dp2px(context, 32);
                simplePagerTitleView.setPadding(padding32Dp, 0, padding32Dp, 0);
                simplePagerTitleView.setText(SECTIONS[index]);
                simplePagerTitleView.setTextColor(Color.WHITE);
                simplePagerTitleView.setTextSize(QMUIDisplayHelper.dp2px(context, 18));
                simplePagerTitleView.setClipColor(Color.WHITE);
                // Tapping a title switches the page. The indicator then follows through the
                // ViewPagerHelper binding made in initGioco.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float indicatorHeight = context.getResources().getDimension(R.dimen.indicator_height);
                float indicatorMargin = context.getResources().getDimension(R.dimen.indicator_margin);
                float indicatorRadius = context.getResources().getDimension(R.dimen.indicator_radius);
                float indicatorY = QMUIDisplayHelper.dp2px(context, 0);
                // Line height and corner radius are both shrunk by twice the margin; for example,
                // a height of 40 px with a 4 px margin draws a 32 px line.
                indicator.setLineHeight(indicatorHeight - indicatorMargin * 2);
                indicator.setRoundRadius(indicatorRadius - indicatorMargin * 2);
                indicator.setYOffset(indicatorY);

                // One color per page, blended by the indicator as the pager scrolls.
                indicator.setColors(getResources().getColor(R.color.colorSectionAnti), getResources().getColor(R.color.colorSectionQuiet));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    @Override
    public void onSplashDismiss() {
        // The VIP prompt needs a third or later app load, an app that is not the advanced build,
        // and payment support. It then has a 50% chance of being posted 200 ms later, and
        // hasAlertVip limits it to one showing.
        if (appLoadCount >= 3) {
            if (!YHUtils.isAdvanceApp(this)) {
                if (YHUtils.isSupportPay(this)) {
                    Log.e("@@@", "alert dialog");
                    if (Math.random() > 0.5) {
                        new Handler().postDelayed(() -> {
                            if (!hasAlertVip) {
                                hasAlertVip = true;
                                DialogUtils.showWxDialog(NewAntistressActivity.this,"开通无广告会员免除一切广告，享纯净体验","开通无广告会员","放弃",(dialogInterface, i) ->{
                                    startActivity(new Intent(NewAntistressActivity.this, LoginActivity.class));
                                } ,null);
                            }
                        }, 200);
                    }
                }
            }
        }
    }

    /**
     * Static, so the flag outlives recreated activity instances and the prompt appears at most
     * once per process.
     */
    static boolean hasAlertVip = false;

    @Override
    public void onSplashWillNotSHow() {
        onSplashDismiss();
    }

    private void initGioco() {
        Log.e("@@@", "initGioco: ");

        // Shared data manager from the application context. initData runs before the listener is
        // registered and before the packs are read.
        mGiocoDataManager = GiocoDataManager3.getInstance(getApplicationContext());
        mGiocoDataManager.initData();
        mGiocoDataManager.registerOnDataChangeListener(new GiocoDataManager3.OnDataChangeListener() {
            @Override
            public void onDataChange(String delKey) {
                // Changes to the "pref_key_pack_name_new" key are ignored, and every other change
                // reloads the lists and the background once needResetBoardView is set.
                if (!"pref_key_pack_name_new".equals(delKey)) {
                    if (needResetBoardView) {
                        NewAntistressActivity.this.resetBoardView();
                    }
                    needResetBoardView = true;
                }
            }
        });
        // Only this channel gets a computed set of hidden toys; otherwise the set is empty, so the
        // contains checks never match.
        if (YHUtils.isHuaweiChannel(this)) {
            disappearGiocos = GiocoUtils.getDisappearGiocos(this, appLoadCount);
        } else {
            disappearGiocos = new HashSet<>();
        }
        // Index 0 feeds the first page and index 1 the second, so at least two packs must be
        // returned or get(1) throws IndexOutOfBoundsException.
        myPacks = mGiocoDataManager.getAllPackGiocos(disappearGiocos);
        // Registers the packs with GiocoResMap, which loadUnityScene later queries for toy icons.
        GiocoResMap.install(myPacks);
        needResetBoardView = true;
        newGiocoListFragment0 = NewGiocoListFragment.newInstance(myPacks.get(0));
        newGiocoListFragment1 = NewGiocoListFragment.newInstance(myPacks.get(1));
        // The adapter hands out the two fragments built just above, so they must exist before
        // setAdapter.
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        initIndicator();
        // Binding comes after setNavigator, so the indicator tracks pager scrolls and selections.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        //加载背景图片
        Drawable drawable = mGiocoDataManager.loadBackgroundDrawable();
        viewPager.setBackground(drawable);
        updateBlurView();
    }

    //重新加载列表和背景图片
    public void resetBoardView() {
        // The fragments are null until initGioco has run.
        if (newGiocoListFragment0 != null) {
            newGiocoListFragment0.reloadList();
        }
        if (newGiocoListFragment1 != null) {
            newGiocoListFragment1.reloadList();
        }
        //加载背景图片
        Drawable drawable = mGiocoDataManager.loadBackgroundDrawable();
        viewPager.setBackground(drawable);
        updateBlurView();
    }

    /**
     * No runtime permissions are requested by this screen.
     */
    public List<String> getPermissionList() {
        return new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if initGioco never ran, for example when the activity is destroyed before the
        // config wait ends.
        if (mGiocoDataManager != null) {
            mGiocoDataManager.unregisterOnDataChangeListener();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the loading view on the first start and on any start after the UI was hidden under
        // memory trim.
        if (showSplashOnStart) {
            showLoading();
            showSplashOnStart = false;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Log.e(TAG, "onTrimMemory TRIM_MEMORY_UI_HIDDEN: ");
            showSplashOnStart = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isFinishing()) {
            Log.e(TAG, "is not isFinishing onPause: ");
        }
        // Persists the packs, including cleared new flags. This is skipped until initGioco has
        // populated them.
        if (mGiocoDataManager != null && myPacks != null) {
            mGiocoDataManager.saveAllPackGiocos(myPacks);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on the first down; repeats of a held key are consumed unhandled, and
        // neither reaches super. Only the UP is passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            if (event.getRepeatCount() == 0) {
                onBackPressed();
            }
            return true;
        } else
            return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // From a toy, a null scene returns Unity to the menu and re-shows the overlay. From the
        // menu, the first press only arms the exit and a second press within 2000 ms finishes.
        if (!MENU_SCENE_NAME.equals(currentScene)) {
            loadUnityScene(null, "", true);
            currentScene = MENU_SCENE_NAME;
            backView.setVisibility(View.GONE);
        } else {
            if (!pressBackAgain()) {
                finish();
            }
        }
    }

    long pressBackMillis;
    XToast pressBackToast;

    /**
     * Returns true when this press only armed the exit and showed the hint toast, and false when
     * it follows the previous armed press within 2000 ms. Example: a press at t=10000 shows the
     * toast, a press at 11500 gives 1500 < 2000 and exits, and a press at 12500 shows a new toast
     * instead. pressBackMillis starts at 0, so the first press always shows the toast.
     */
    private boolean pressBackAgain() {
        long currentMillis = System.currentTimeMillis();
        if (currentMillis - pressBackMillis < 2000) {
            return false;
        }
        pressBackMillis = System.currentTimeMillis();
        pressBackToast = new XToast<>(this)
                .setView(R.layout.toast_text_hint)
                .setDuration(2000)
                .setText("再按一次退出")
                .show();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before super dispatches, so handlers reading getTouchPoint during the same
        // event see the new point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.x = (int) ev.getRawX();
            touchPoint.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    public Point getTouchPoint() {
        return touchPoint;
    }

    public Set<Integer> getDisappearGiocos() {
        return disappearGiocos;
    }

    /**
     * Returns the prebuilt fragment instances instead of creating new ones per position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return newGiocoListFragment0;
            } else {
                return newGiocoListFragment1;
            }
        }

        @Override
        public int getCount() {
            return SECTIONS.length;
        }
    }

    public void updateBlurView() {
        mBlurView.updateBlur();
    }

    public void onGiocoItemClicked(GiocoObject g) {
        // Hidden toys do nothing when tapped.
        if (disappearGiocos.contains(g.id)) {
            return;
        }
        // A locked toy in a non-advanced app with video enabled needs a reward video only while
        // its unlock has expired; otherwise it loads normally. The 10 in the message matches the
        // unlock toast in showRewardVideo.
        if (g.isLock && !YHUtils.isAdvanceApp(this) && AdProxyManager.isShouldShowVideo()) {
            if (GiocoDataManager3.isUnlockExpiry(g)) {
                String title = getString(R.string.need_vip_title_toy);
                String text = String.format(getString(R.string.need_vip_text_toy), 10L);
                NeedVipDialog dialog = new NeedVipDialog(NewAntistressActivity.this, title, text);
                dialog.setOnRewardVideoButtonClicked(new Runnable() {
                    @Override
                    public void run() {
                        NewAntistressActivity.this.showRewardVideo(g);
                    }
                });
                dialog.show();
                return;
            }
        }
        // The new flag is cleared and saved at once, but only when the current channel is opened.
        if (g.isNew && YHUtils.isCurrentChannelOpened(this)) {
            g.isNew = false;
            mGiocoDataManager.saveAllPackGiocos(myPacks);
        }
        // Passing true shows an interstitial after the toy starts.
        loadUnityScene(g, "", true);
    }

    /**
     * On reward, the unlock time is stored and the toy is saved, loaded without an interstitial
     * and announced in a toast. The next video is then preloaded.
     */
    private void showRewardVideo(GiocoObject g) {
        ShowRewardVideoTask showRewardVideoTask = new ShowRewardVideoTask(this);
        showRewardVideoTask.setAdVideoRewardListener(new AdVideoRewardListener() {
            @Override
            public void onReward() {
                GiocoDataManager3.setUnlockTime(g);
                if (g.isNew) {
                    g.isNew = false;
                }
                mGiocoDataManager.saveAllPackGiocos(myPacks);
                loadUnityScene(g, "", false);
                ToastUtils.showShort(NewAntistressActivity.this, String.format(getString(R.string.need_vip_unlock_few_time), g.title, 10L));
                AdProxyManager.getCurrentAdProxy().preLoadVideo(NewAntistressActivity.this);
            }
        });
        showRewardVideoTask.execute();
    }

    /**
     * 加载玩法
     */
    private void loadUnityScene(GiocoObject g, String prefix, final boolean showAD) {
        // Dismisses any pending exit hint so it does not linger over the scene.
        if (pressBackToast != null) {
            pressBackToast.cancel();
        }
        int loadDelayMills = 50;
        // A null toy means the menu: the overlay scales in at once and the back button is hidden.
        if (g == null) {
            currentScene = MENU_SCENE_NAME;
            showAddOnView(true);
            backView.setVisibility(View.GONE);
        } else {
            // The overlay hides after 100 ms. At 384 ms the back button fades in over 400 ms, but
            // only if the overlay is still hidden, so a quick return to the menu in between leaves
            // it hidden.
            currentScene = g.name;
            SafeHandler handler = new SafeHandler(this);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addon_view.setVisibility(View.GONE);
                }
            }, 100);
            backView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (addon_view.getVisibility() != View.VISIBLE) {
                        backView.setVisibility(View.VISIBLE);
                        backView.setAlpha(0f);
                        backView.animate().alpha(1f).setInterpolator(new DecelerateInterpolator()).setDuration(400).start();
                    }
                }
            }, 384);
        }
        // The argument is just currentScene. The menu is sent through "CreaScena" after a 50 ms
        // delay, while a toy goes through "PlayToy" at once.
        String arg = String.format("%s", currentScene);
        Log.d(TAG, "loadUnityScene: " + arg);
        if (MENU_SCENE_NAME.equals(currentScene)) {
            SafeHandler handler = new SafeHandler(this);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("CONTROLLER", "CreaScena", arg);
                }
            }, loadDelayMills);
        } else {

            int showDuration = 500;
            if (appLoadCount < 2) {//第一次显示加载玩具的时间为800毫秒
                showDuration = 800;
            }
            // The toast shows the toy's icon from GiocoResMap and its title, prefixed for random
            // picks, for example "随机:" followed by the title.
            XToast xToast = new XToast<>(this)
                    .setView(R.layout.toast_hint)
                    .setDuration(showDuration)
                    .setImageDrawable(android.R.id.icon, GiocoResMap.getIconResId(g.icon))
                    .setText(prefix + g.title);
            xToast.show();
            UnityPlayer.UnitySendMessage("CONTROLLER", "PlayToy", arg);
            SafeHandler handler = new SafeHandler(this);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The interstitial is requested 50 ms after the toy starts, only when showAD
                    // is true.
                    if (showAD) {
                        NewAntistressActivity.this.showInterstitial("showMenuInterstitial");
                    }
                }
            }, loadDelayMills);

        }
    }

    private void loadRandomScene() {
        // Nothing happens before initGioco has run. If the random pick is a hidden toy, the tap is
        // dropped without choosing another.
        if (mGiocoDataManager == null) {
            return;
        }
        GiocoObject giocoObject = mGiocoDataManager.getRandomGioco(this, myPacks);
        if (!disappearGiocos.contains(giocoObject.id)) {
            loadUnityScene(giocoObject, "随机:", true);
        }
    }

    /**
     * The overlay scales from 1.2 back to 1 over 200 ms as it reappears.
     */
    private void showAddOnView(boolean withAnim) {
        addon_view.setVisibility(View.VISIBLE);
        if (withAnim) {
            addon_view.setScaleX(1.2f);
            addon_view.setScaleY(1.2f);
            addon_view.animate().scaleX(1).scaleY(1)
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    private void initConfigAndAD() {
        AdConfigManager adConfigManager = AdConfigManager.getInstance(getApplicationContext());
        // Polls every 20 ms while the ad config is still null, with a 3000 ms timeout value, and
        // then runs initGioco.
        new WaitForRunTask(this) {

            @Override
            public boolean waitCondition() {
                return adConfigManager.getAdConfig() == null;
            }

            @Override
            public void run() {
                initGioco();
            }

            @Override
            public int intervalMills() {
                return 20;
            }

            @Override
            public int timeout() {
                return 3000;
            }
        }.execute();
    }

    /**
     * The Lottie animation loops until a fixed 3000 ms timer cancels it and hides the loading
     * view, regardless of loading progress.
     */
    private void showLoading() {
        LottieAnimationView lottieAnimationView = findViewById(R.id.animation_view);
        loading_view.setVisibility(View.VISIBLE);
        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        lottieAnimationView.playAnimation();
        SafeHandler handler = new SafeHandler(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lottieAnimationView.cancelAnimation();
                NewAntistressActivity.this.loading_view.setVisibility(View.GONE);
            }
        }, 3000);
    }

}
