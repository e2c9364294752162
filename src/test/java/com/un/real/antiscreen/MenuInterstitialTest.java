package com.un.real.antiscreen;

import static com.un.real.antiscreen.AdsOnScreen.dialogText;
import static com.un.real.antiscreen.AdsOnScreen.idle;
import static com.un.real.antiscreen.AdsOnScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welsarex.zen.framework.app.YHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MenuInterstitialTest {

    private static final String AD = "CSJ full-screen video gm-interstitial\n";

    @Test
    public void switchingToAToyShowsTheInterstitialAtMostOnceAnInterval() throws Exception {
        Map<String, Object> reserve = new HashMap<>();
        reserve.put("showSplash", false);
        reserve.put("showMenuInterstitialAdTimeInterval", 10);
        NewAntistressActivity activity = AdsOnScreen.openMainScreen(reserve).get();
        YHApplication app = (YHApplication) RuntimeEnvironment.getApplication();
        settle(() -> app.getInitCsjAD() && MainScreen.grid(activity, 0) != null && MainScreen.grid(activity, 0).getChildCount() > 1);

        long first = System.currentTimeMillis();
        playToy(activity, 0);
        assertEquals(AD, dialogText());
        idle(2000);
        assertNull(dialogText());

        // within the 10 s interval the next toy comes without an ad
        activity.onBackPressed();
        playToy(activity, 1);
        assertNull(dialogText());

        Thread.sleep(Math.max(0, first + 10500 - System.currentTimeMillis()));
        activity.onBackPressed();
        playToy(activity, 0);
        assertEquals(AD, dialogText());
    }

    private static void playToy(NewAntistressActivity activity, int position) {
        MainScreen.cell(activity, 0, position).findViewById(R.id.item_layout).performClick();
        idle(200);
    }
}
