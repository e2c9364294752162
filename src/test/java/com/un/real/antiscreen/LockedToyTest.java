/*
 * Robolectric test of how a locked toy on the main screen is unlocked for a limited time. It loads
 * the default packs through the data manager and sets the unlock time of two locked toys in the
 * first pack to either side of ten days ago. It saves them and opens the main screen with the
 * splash and menu interstitial turned off. It then taps toys through AdsOnScreen and follows the
 * need-VIP dialog, the reward-video dialog, toasts and the scene text. Last, it reads the new
 * unlock time back from storage.
 */
package com.un.real.antiscreen;

import static com.un.real.antiscreen.AdsOnScreen.dialogText;
import static com.un.real.antiscreen.AdsOnScreen.idle;
import static com.un.real.antiscreen.AdsOnScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.un.real.antiscreen.launcher.GiocoDataManager3;
import com.un.real.antiscreen.launcher.GiocoObject;
import com.un.real.antiscreen.vip.NeedVipDialog;
import com.welsarex.zen.framework.app.YHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LockedToyTest {

    /**
     * Ten days in seconds, 864000, because unlock times are compared against currentTimeMillis
     * divided by 1000.
     */
    private static final long TEN_DAYS = 10 * 24 * 3600;

    @Test
    public void aRewardVideoUnlocksALockedToyForTenDays() throws Exception {
        YHApplication app = (YHApplication) RuntimeEnvironment.getApplication();
        GiocoDataManager3 data = GiocoDataManager3.getInstance(app);
        data.initData();
        ArrayList<ArrayList<GiocoObject>> packs = data.getAllPackGiocos(null);
        List<Integer> locked = new ArrayList<>();
        // Positions of the locked toys in the first pack; the test needs at least two.
        for (int i = 0; i < packs.get(0).size(); i++) {
            if (packs.get(0).get(i).isLock) {
                locked.add(i);
            }
        }
        long now = System.currentTimeMillis() / 1000;
        GiocoObject expired = packs.get(0).get(locked.get(0));
        // One toy is set a minute past the ten-day mark and the other a minute short of it.
        expired.unlockTime = now - TEN_DAYS - 60;
        GiocoObject stillOpen = packs.get(0).get(locked.get(1));
        stillOpen.unlockTime = now - TEN_DAYS + 60;
        // Saved before the main screen opens, so the screen reads these times.
        data.saveAllPackGiocos(packs);

        Map<String, Object> reserve = new HashMap<>();
        reserve.put("showSplash", false);
        reserve.put("showMenuInterstitial", false);
        NewAntistressActivity activity = AdsOnScreen.openMainScreen(reserve).get();
        // Waits until the app reports ad setup done and the first grid has tiles.
        settle(() -> app.getInitCsjAD() && MainScreen.grid(activity, 0) != null && MainScreen.grid(activity, 0).getChildCount() > 0);

        // unlocked 10 days less a minute ago: it still plays
        AdsOnScreen.tapToy(activity, locked.get(1));
        assertEquals(stillOpen.name, MainScreen.scene(activity));
        activity.onBackPressed();
        idle(200);

        // unlocked 10 days and a minute ago: locked again, the dialog offers VIP or a video
        AdsOnScreen.tapToy(activity, locked.get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NeedVipDialog && dialog.isShowing());
        // dialogText joins each visible TextView's text plus a newline, in view order; 10L fills
        // the day count in the body text.
        assertEquals(app.getString(R.string.need_vip_title_toy) + "\n" + String.format(app.getString(R.string.need_vip_text_toy), 10L) + "\n"
                + app.getString(R.string.need_vip_watch_video) + "\n" + app.getString(R.string.need_vip_buy) + "\n", dialogText());
        assertEquals("MENU", MainScreen.scene(activity));

        // a video closed before its end gives nothing
        dialog.findViewById(R.id.button_no).performClick();
        // The video button opens the video dialog; the loop waits until that dialog's text is the
        // video's.
        settle(() -> "CSJ reward video gm-video\n".equals(dialogText()));
        ShadowDialog.getLatestDialog().onBackPressed();
        // Back closes the video early, and 3 s of idle leaves room for any late reward; no toast
        // and the menu scene mean nothing was granted.
        idle(3000);
        assertEquals("MENU", MainScreen.scene(activity));
        assertNull(ShadowToast.getTextOfLatestToast());

        // watched to the end: unlocked, played, told, saved
        AdsOnScreen.tapToy(activity, locked.get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_no).performClick();
        settle(() -> "CSJ reward video gm-video\n".equals(dialogText()));
        String unlocked = String.format(app.getString(R.string.need_vip_unlock_few_time), expired.title, 10L);
        settle(() -> unlocked.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expired.name, MainScreen.scene(activity));
        long saved = GiocoDataManager3.getInstance(app).getAllPackGiocos(null).get(0).get(locked.get(0)).unlockTime;
        // The stored unlock time, in seconds, must be within a minute of now.
        assertTrue(Math.abs(saved - System.currentTimeMillis() / 1000) < 60);

        // now it plays straight away
        idle(500);
        activity.onBackPressed();
        idle(200);
        // Cleared so the last check sees only a dialog opened by the final tap.
        ShadowDialog.reset();
        AdsOnScreen.tapToy(activity, locked.get(0));
        assertEquals(expired.name, MainScreen.scene(activity));
        assertFalse(ShadowDialog.getLatestDialog() instanceof NeedVipDialog);
    }
}
