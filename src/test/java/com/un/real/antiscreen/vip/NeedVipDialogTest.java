/*
 * Tests NeedVipDialog's buy button under two configs, each installed by its test before the
 * activity is built. With the default config, the button closes the dialog and starts
 * LoginActivity. With supportPay false, it shows a maintenance toast and starts nothing. The VIP
 * info screen's buy row is then held to the same rule. A local VipServer runs around each test.
 */
package com.un.real.antiscreen.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.un.real.antiscreen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.VipServer;

@RunWith(RobolectricTestRunner.class)
public class NeedVipDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VipServer server;

    @Before
    public void startServer() throws Exception {
        server = VipServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private NeedVipDialog showDialog(Activity activity) {
        // The dialog is built with a title and a message; only its button_yes is tested here.
        NeedVipDialog dialog = new NeedVipDialog(activity, "该玩具需要解锁", "开通会员或观看视频解锁");
        dialog.show();
        return dialog;
    }

    @Test
    public void buyButtonOpensTheLoginScreen() throws Exception {
        VipFlow.installConfig(app, Map.of("vipServer", server.baseUrl()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NeedVipDialog dialog = showDialog(activity);

        dialog.findViewById(R.id.button_yes).performClick();

        assertFalse(dialog.isShowing());
        // The dialog's host activity is the one that starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutSupportPayBuyingSaysMaintenance() throws Exception {
        // supportPay false is added to the reserve values along with the server address.
        VipFlow.installConfig(app, Map.of("vipServer", server.baseUrl(), "supportPay", false));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NeedVipDialog dialog = showDialog(activity);

        dialog.findViewById(R.id.button_yes).performClick();
        // The toast appears after background work, so the main looper is pumped until it shows.
        VipFlow.waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("系统维护中", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Login still works without supportPay, but the price row is hidden.
        VipInfoActivity vip = VipFlow.qqLogin();
        assertEquals(View.GONE, vip.findViewById(R.id.price_item).getVisibility());
        // The dialog's toast has the same text, so clearing it first proves the buy row made its
        // own.
        ShadowToast.reset();
        vip.findViewById(R.id.buy_vip_item).performClick();
        VipFlow.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("系统维护中", ShadowToast.getTextOfLatestToast());
        // The buy row must not start any activity for result.
        assertNull(shadowOf(vip).getNextStartedActivityForResult());
    }
}
