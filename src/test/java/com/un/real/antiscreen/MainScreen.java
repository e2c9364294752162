package com.un.real.antiscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Drives the main screen the way the app reaches it: consent given, the splash opens it. */
class MainScreen {

    static ActivityController<NewAntistressActivity> open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device's shared storage is mounted; the background lives there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestConfig.install(app, Collections.singletonMap("showSplash", false));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("agreePrivacyPolicy", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        ActivityController<NewAntistressActivity> controller =
                Robolectric.buildActivity(NewAntistressActivity.class, intent).setup();
        NewAntistressActivity activity = controller.get();
        // the grid comes once the ad config is read; the loading layer goes after 3 s
        settle(() -> grid(activity, 0) != null && grid(activity, 0).getChildCount() > 0
                && activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return controller;
    }

    /** Runs the main looper (and lets worker threads run) until the condition holds, at most 10 s. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(5);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("main screen did not settle");
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The grid of one tab, or null before its page exists. */
    static RecyclerView grid(NewAntistressActivity activity, int page) {
        androidx.fragment.app.Fragment f = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
    }

    static View cell(NewAntistressActivity activity, int page, int position) {
        return grid(activity, page).findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.text)).getText().toString();
    }

    /** What the engine stand-in shows: the loaded scene. */
    static String scene(NewAntistressActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        return ((TextView) player.getChildAt(0)).getText().toString();
    }
}
