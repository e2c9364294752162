/*
 * Tests QQ login against a local VipServer started before each test and stopped after it. The
 * config points the app's vipServer reserve value at that server. VipFlow.qqLogin runs the login
 * screen and the QQ sign-in result, then opens the VipInfoActivity and waits until the VIP label
 * is filled or the screen finishes. The tests cover an id with no server record (ordinary user,
 * prices, notice dialog), an id marked VIP on the server (ads off), a sign-in result with no
 * response, and logout.
 */
package com.un.real.antiscreen.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.connect.common.Constants;
import com.tencent.tauth.AuthActivity;
import com.un.real.antiscreen.R;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.framework.utils.YHUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.VipServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VipServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test; installConfig rebuilds the config manager for this test's
        // application.
        server = VipServer.start();
        VipFlow.installConfig(app, Map.of("vipServer", server.baseUrl()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(VipInfoActivity vip, int id) {
        return ((TextView) vip.findViewById(id)).getText().toString();
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    private static boolean shown(VipInfoActivity vip, int id) {
        return vip.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void qqLoginShowsNamePriceNoticeAndBuyRowForAnIdTheServerDoesNotKnow() {
        VipInfoActivity vip = VipFlow.qqLogin();

        // The nickname must match AuthActivity's NICKNAME constant.
        assertEquals(AuthActivity.NICKNAME, text(vip, R.id.nickname));
        assertEquals("¥9.9", text(vip, R.id.price));
        assertTrue(shown(vip, R.id.price_item));
        assertEquals("19.8", text(vip, R.id.orig_price));
        assertTrue(shown(vip, R.id.orig_price) && shown(vip, R.id.orig_price_line));
        assertEquals("限时特惠", text(vip, R.id.promote_title));
        assertTrue(shown(vip, R.id.promote_title));
        // laid out within the screen, not pushed off by the old price's strike line
        shadowOf(Looper.getMainLooper()).idle();
        View promote = vip.findViewById(R.id.promote_title);
        int[] at = new int[2];
        promote.getLocationOnScreen(at);
        // The promote title's right edge, its x on screen plus its width, must not pass the
        // display width.
        assertTrue(promote.getWidth() > 0 && at[0] + promote.getWidth() <= vip.getResources().getDisplayMetrics().widthPixels);

        assertEquals("普通用户", text(vip, R.id.vip_label));
        assertTrue(shown(vip, R.id.buy_vip_item));
        // An id with no VIP record leaves the app in its non-advance state.
        assertFalse(YHUtils.isAdvanceApp(app));
        assertEquals("qq", VipUtil.getPreferenceLoginBy(app));

        // The latest dialog must be the notice shown after login, and its OK button must close it.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeDialog && notice.isShowing());
        assertEquals("会员权益已更新，欢迎体验无广告版。",
                ((TextView) notice.findViewById(R.id.notice_content)).getText().toString());
        notice.findViewById(R.id.button_ok).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void qqLoginOfAnIdSetAsVipOnTheServerShowsVipAndTurnsAdsOff() throws Exception {
        // The form carries AuthActivity.UNION_ID, so it names the id the sign-in gives. The test
        // first adds the id as non-VIP with order o1, then sets it as VIP, and each call must
        // answer "1".
        String order = "union_id=" + AuthActivity.UNION_ID + "&order_id=o1";
        assertEquals("1", VipFlow.post(server, "/antistress_add_non_vip.php", order));
        assertEquals("1", VipFlow.post(server, "/antistress_set_as_vip.php", order));

        VipInfoActivity vip = VipFlow.qqLogin();

        assertEquals("超级会员", text(vip, R.id.vip_label));
        assertEquals(View.GONE, vip.findViewById(R.id.buy_vip_item).getVisibility());
        assertEquals(vip.getString(R.string.privilege_get_title), text(vip, R.id.privilege_title));
        assertTrue(YHUtils.isAdvanceApp(app));
        // All four ad kinds must be off once the VIP login is done.
        assertFalse(AdProxyManager.isShouldShowBanner() || AdProxyManager.isShouldShowInterstitial()
                || AdProxyManager.isShouldShowSplash() || AdProxyManager.isShouldShowVideo());
    }

    @Test
    public void failedQQLoginToastsAndClearsTheSavedMethod() {
        // Saving "qq" as the login method makes the new LoginActivity start the sign-in during
        // setup.
        VipUtil.handleLoginSuccess(app, "qq");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // the saved method logs in again at once; the sign-in screen answers OK but with no response
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_LOGIN, request.requestCode);
        // Clearing the record means the final null check sees only what happens after the result.
        shadowOf(login).clearNextStartedActivities();
        // -1 is RESULT_OK; the empty Intent carries no sign-in response.
        shadowOf(login).receiveResult(request.intent, -1, new Intent());
        // The toast comes after background work, so the main looper is pumped for up to 5 s until
        // it appears.
        VipFlow.waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("登录失败！请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(VipUtil.getPreferenceLoginBy(app));
        // A failed login must not open the VIP info screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheMethodAndTheNextLoginScreenWaitsForAChoice() {
        VipInfoActivity vip = VipFlow.qqLogin();
        // The saved method is read straight from the "AntistressVip" preferences under "loginBy".
        assertEquals("qq", vip.getSharedPreferences("AntistressVip", Context.MODE_PRIVATE).getString("loginBy", null));

        vip.findViewById(R.id.tv_logout).performClick();

        assertTrue(vip.isFinishing());
        assertNull(VipUtil.getPreferenceLoginBy(app));
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A null here means the login screen started no sign-in by itself and stays open, showing
        // the open-VIP title.
        assertNull(shadowOf(next).getNextStartedActivityForResult());
        assertFalse(next.isFinishing());
        assertEquals(next.getString(R.string.login_title_open_vip), ((TextView) next.findViewById(R.id.title)).getText().toString());
    }
}
