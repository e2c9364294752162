/*
 * Checks the splash ad fallback and the GroMore splash parts. The first test empties GroMore's
 * splash slots in the stored config and opens the main screen. It waits for the splash to end,
 * then sends the screen to the background and back with a UI-hidden trim, and checks that the GDT
 * splash was shown and its frame removed. The other two tests drive AdGmSplashFragment and
 * AdGmSplashManagerV2 directly. The tests run in name order, because the app's singletons keep the
 * first test's application.
 */
package com.welsarex.zen.framework.app;

import static com.un.real.antiscreen.AdsOnScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ComponentCallbacks2;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.un.real.antiscreen.AdsOnScreen;
import com.un.real.antiscreen.BuildConfig;
import com.un.real.antiscreen.NewAntistressActivity;
import com.un.real.antiscreen.R;
import com.un.real.antiscreen.TestConfig;
import com.welsarex.zen.ad.AdSplashHolder;
import com.welsarex.zen.ad.AdSplashListenerV2;
import com.welsarex.zen.ad.gm.AdGmSplashFragment;
import com.welsarex.zen.ad.gm.AdGmSplashManagerV2;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// The fallback case runs first: the app's singletons (config, ad helpers) keep the first test's application.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class SplashFallbackTest {

    @Test
    public void whenTheFirstSdkHasNoSplashTheSecondOneShowsIt() throws Exception {
        YHApplication app = (YHApplication) RuntimeEnvironment.getApplication();
        // Installs the test config with no overrides; this writes the config file that the next
        // lines edit.
        TestConfig.install(app, Collections.emptyMap());
        // GroMore, the first SDK, has no splash slot
        File file = new File(app.getFilesDir(), app.getPackageName() + BuildConfig.VERSION_NAME);
        JSONObject config = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // Empty strings for both GroMore splash keys leave that SDK with no splash slot.
        config.put("gmSplash", "");
        config.put("gmSplashRisk", "");
        // The file is written back before the main screen opens so the app reads the edited
        // config.
        Files.write(file.toPath(), config.toJSONString().getBytes(StandardCharsets.UTF_8));

        ActivityController<NewAntistressActivity> controller = AdsOnScreen.openMainScreen();
        NewAntistressActivity activity = controller.get();
        // The live data holds a pair whose first element names the last splash event; the test
        // waits for "onSplashEnd".
        settle(() -> "onSplashEnd".equals(app.getAdSplashManager().getSplashChangeLiveData().getValue().first));

        // Pause, stop, a UI-hidden trim, then restart and resume send the screen through the path
        // it takes when it returns to the foreground.
        controller.pause().stop();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        controller.restart().resume();
        // Exactly one splash was recorded, from GDT with the "gdt-splash-risk" slot.
        assertEquals("GDT splash gdt-splash-risk\n", AdsOnScreen.splashShown(activity));
        assertNull(activity.findViewById(R.id.frame_layout));
        assertEquals(true, app.getAdSplashManager().getSplashChangeLiveData().getValue().second);
    }

    @Test
    public void whenTheGroMoreSplashFragmentIsRecreatedItRemovesItself() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // re-created through the empty constructor: no code id and no listener
        AdGmSplashFragment fragment = new AdGmSplashFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Letting 100 ms pass on the looper gives the fragment time to run its own removal.
        AdsOnScreen.idle(100);
        assertFalse(fragment.isAdded());
    }

    @Test
    public void whenTheGroMoreSplashHolderIsLeftUnshownTheNextSplashLoads() {
        YHApplication app = (YHApplication) RuntimeEnvironment.getApplication();
        // The SDK is initialised and started with a test app id so that the manager has an SDK to
        // fetch from.
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("gm-app").build());
        TTAdSdk.start(new TTAdSdk.Callback() {
            public void success() { }
            public void fail(int code, String msg) { }
        });
        // Clears any listener left on the singleton by earlier use.
        AdGmSplashManagerV2.getInstance().listener = null;
        List<AdSplashHolder> holders = new ArrayList<>();
        AdSplashListenerV2 listener = new AdSplashListenerV2() {
            // Each loaded holder is collected, so the list's size counts the loads.
            public void onSplashLoaded(AdSplashHolder holder) { holders.add(holder); }
            public void onSplashLoadFail() { }
            public void onSplashShow() { }
            public void onSplashDismiss() { }
        };
        AdGmSplashManagerV2.getInstance().fetchSplashAD(app, "gm-splash", listener);
        AdsOnScreen.idle(100);
        // the caller drops the holder unshown
        AdsOnScreen.idle(11000);
        AdGmSplashManagerV2.getInstance().fetchSplashAD(app, "gm-splash", listener);
        AdsOnScreen.idle(100);
        // Both fetches loaded, one holder each, so the unshown holder did not block the second
        // load.
        assertEquals(2, holders.size());
    }
}
