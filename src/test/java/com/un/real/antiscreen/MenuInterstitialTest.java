/*
 * Checks the interstitial that comes when a toy is picked from the menu. It opens the main screen
 * with a 10 s interval in the config, then waits until the ad SDK reports it is initialised and
 * the first grid holds at least two cells. The first tap shows the ad, a second tap inside the
 * interval plays its toy with no ad, and a tap after the interval shows the ad again.
 */
package com.un.real.antiscreen;

import static com.un.real.antiscreen.AdsOnScreen.dialogText;
import static com.un.real.antiscreen.AdsOnScreen.idle;
import static com.un.real.antiscreen.AdsOnScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.un.real.antiscreen.launcher.GiocoDataManager3;
import com.welsarex.zen.framework.app.YHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MenuInterstitialTest {

    /**
     * Compared whole with dialogText, so any change in wording or in the trailing newline fails
     * the test.
     */
    private static final String AD = "CSJ full-screen video gm-interstitial\n";

    @Test
    public void switchingToAToyShowsTheInterstitialAtMostOnceAnInterval() throws Exception {
        Map<String, Object> reserve = new HashMap<>();
        reserve.put("showSplash", false);
        reserve.put("showMenuInterstitialAdTimeInterval", 10);
        NewAntistressActivity activity = AdsOnScreen.openMainScreen(reserve).get();
        YHApplication app = (YHApplication) RuntimeEnvironment.getApplication();
        settle(() -> app.getInitCsjAD() && MainScreen.grid(activity, 0) != null && MainScreen.grid(activity, 0).getChildCount() > 1);

        AdsOnScreen.tapToy(activity, 0);
        // the interval counts from the show, which the tap has done by now
        long first = System.currentTimeMillis();
        assertEquals(AD, dialogText());
        idle(2000);
        assertNull(dialogText());

        // within the 10 s interval the next toy comes without an ad
        activity.onBackPressed();
        idle(200);
        AdsOnScreen.tapToy(activity, 1);
        assertEquals(GiocoDataManager3.DEFAULT_PACKS.get(0).get(1).name, MainScreen.scene(activity));
        assertNull(dialogText());

        // Waits in real time until 10.5 s after the first show, half a second past the interval;
        // Math.max keeps the argument from going negative, which Thread.sleep rejects.
        Thread.sleep(Math.max(0, first + 10500 - System.currentTimeMillis()));
        activity.onBackPressed();
        idle(200);
        AdsOnScreen.tapToy(activity, 0);
        assertEquals(AD, dialogText());
    }
}
