/*
 * Checks that coming back from the background shows a splash ad over the main screen and that,
 * after a dismissed splash, a VIP offer can follow whose button opens LoginActivity. Each return
 * is played as stop, a UI-hidden trim callback, restart and resume.
 */
package com.un.real.antiscreen;

import static com.un.real.antiscreen.AdsOnScreen.dialogText;
import static com.un.real.antiscreen.AdsOnScreen.idle;
import static com.un.real.antiscreen.AdsOnScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.un.real.antiscreen.vip.LoginActivity;
import com.welsarex.zen.framework.app.YHApplication;
import com.welsarex.zen.framework.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashOnReturnTest {

    /**
     * offered() looks for this text in the latest dialog.
     */
    private static final String UPSELL = "开通无广告会员免除一切广告";

    @Test
    public void comingBackShowsTheSplashOverTheTopActivityAndMayOfferVip() throws Exception {
        // a returning user: the VIP offer needs three loads
        new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).addInt("loadCount", 3);
        ActivityController<NewAntistressActivity> controller = AdsOnScreen.openMainScreen(Collections.emptyMap());
        NewAntistressActivity activity = controller.get();
        // the first entry's splash run ends (shown, or given up while the SDKs were still starting)
        settle(() -> "onSplashEnd".equals(app().getAdSplashManager().getSplashChangeLiveData().getValue().first));
        // A dialog left from the first entry is closed and the static hasAlertVip flag cleared, so
        // an offer made earlier in the process does not block a new one.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        NewAntistressActivity.hasAlertVip = false;

        // the offer follows a dismissed splash on a coin toss, once a process: come back until it shows
        for (int i = 0; i < 16 && (i == 0 || !offered()); i++) {
            controller.pause().stop();
            // TRIM_MEMORY_UI_HIDDEN is what the system sends once all of the app's UI is hidden,
            // so a real trip to the background brings it too.
            activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            controller.restart().resume();
            showsTheSplashThenDismisses(activity);
        }
        assertTrue(offered());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开通无广告会员");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static YHApplication app() {
        return (YHApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Each return must show a splash with the expected text prefix and no frame_layout view in the
     * activity; the idle then moves on past it.
     */
    private static void showsTheSplashThenDismisses(NewAntistressActivity activity) throws InterruptedException {
        String splash = AdsOnScreen.splashShown(activity);
        assertTrue(splash, splash.startsWith("CSJ splash gm-splash"));
        assertNull(activity.findViewById(R.id.frame_layout));
        idle(300);
    }

    private static boolean offered() {
        String text = dialogText();
        return text != null && text.contains(UPSELL);
    }

    /**
     * Depth-first search that clicks every TextView whose text equals the given string, not only
     * the first.
     */
    private static void click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
