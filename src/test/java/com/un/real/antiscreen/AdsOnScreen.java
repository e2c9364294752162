package com.un.real.antiscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.welsarex.zen.framework.app.AdSplashManager;
import com.welsarex.zen.framework.app.BaseSplashActivityV2;
import com.welsarex.zen.framework.app.YHApplication;
import com.welsarex.zen.framework.core.PendingLiveData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the app the way a user does (consent given, the splash opens the main screen) on the stub config. */
public class AdsOnScreen {

    public static ActivityController<NewAntistressActivity> openMainScreen(Map<String, Object> reserve) throws Exception {
        TestConfig.install(RuntimeEnvironment.getApplication(), reserve);
        return openMainScreen();
    }

    /** The same on the config already installed. */
    public static ActivityController<NewAntistressActivity> openMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("agreePrivacyPolicy", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(NewAntistressActivity.class, intent).setup();
    }

    /** Runs the main looper in 100 ms steps (worker threads run meanwhile) until done holds, at most 20 s. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(5);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("did not happen in time");
        }
    }

    /**
     * Runs the main looper until the app reports a splash shown (its onSplashShow event) and the splash has
     * ended; answers the text of the splash container at the moment it was reported shown.
     */
    public static String splashShown(BaseSplashActivityV2 activity) throws InterruptedException {
        PendingLiveData<Pair<String, Object>> events = YHApplication.getCurrentApplication().getAdSplashManager().getSplashChangeLiveData();
        String[] shown = new String[1];
        Observer<Pair<String, Object>> observer = event -> {
            if (AdSplashManager.ON_SPLASH_SHOW.equals(event.first)) {
                View splash = activity.findViewById(R.id.frame_layout);
                shown[0] = splash == null ? "no splash container" : texts(splash);
            }
        };
        events.observeForever(observer);
        try {
            settle(() -> shown[0] != null && !activity.isShowingSplash());
        } finally {
            events.removeObserver(observer);
        }
        return shown[0];
    }

    private static long lastTap;

    /** Taps a toy of the first tab; taps come 1 s apart at least, as the grid ignores faster ones. */
    public static void tapToy(NewAntistressActivity activity, int position) throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 1100 - System.currentTimeMillis()));
        MainScreen.grid(activity, 0).scrollToPosition(position);
        settle(() -> MainScreen.grid(activity, 0).findViewHolderForAdapterPosition(position) != null);
        MainScreen.cell(activity, 0, position).findViewById(R.id.item_layout).performClick();
        lastTap = System.currentTimeMillis();
        idle(200);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of the latest dialog while it shows, else null. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : texts(dialog.getWindow().getDecorView());
    }

    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
