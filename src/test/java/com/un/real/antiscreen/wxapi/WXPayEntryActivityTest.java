/*
 * Drives VIP buying from VipInfoActivity through WXPayEntryActivity against a local stub VIP
 * server. The server is started before each test, its base URL is installed as the "vipServer"
 * config, and it is stopped afterwards. buy() clicks the buy item, captures the started-for-result
 * intent and runs the payment screen until it finishes. Each test then hands a result back to the
 * VIP screen with receiveResult and checks the label, the advance flag and what isVip() reports.
 * In these tests, result code 10001 is the paid answer and 10002 the unpaid one.
 */
package com.un.real.antiscreen.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.tauth.AuthActivity;
import com.un.real.antiscreen.R;
import com.un.real.antiscreen.vip.PayResultDialog;
import com.un.real.antiscreen.vip.VipFlow;
import com.un.real.antiscreen.vip.VipInfoActivity;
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
public class WXPayEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server is made for each test in startServer and is stopped in stopServer.
     */
    private VipServer server;

    @Before
    public void startServer() throws Exception {
        server = VipServer.start();
        VipFlow.installConfig(app, Map.of("vipServer", server.baseUrl()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Asks the stub server whether the test user (AuthActivity.UNION_ID) is VIP; the tests expect
     * "1" or "0" as the answer.
     */
    private String isVip() throws Exception {
        return VipFlow.post(server, "/antistress_is_vip.php", "union_id=" + AuthActivity.UNION_ID);
    }

    /** Buys on the VIP info screen and runs the payment screen it starts until it answers. */
    private WXPayEntryActivity buy(VipInfoActivity vip, ShadowActivity.IntentForResult[] request) {
        vip.findViewById(R.id.buy_vip_item).performClick();
        // request is a one-element holder: the captured intent is stored in its slot so the caller
        // can later answer that same request.
        request[0] = shadowOf(vip).getNextStartedActivityForResult();
        assertEquals(WXPayEntryActivity.class.getName(), request[0].intent.getComponent().getClassName());
        // The VIP screen starts payment under request code 1001, and the answer is expected under
        // that code.
        assertEquals(1001, request[0].requestCode);
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, request[0].intent).setup().get();
        // The payment screen answers asynchronously, so it is polled until it is finishing, by
        // which time its result code and intent are set.
        VipFlow.waitUntil(pay::isFinishing);
        return pay;
    }

    @Test
    public void buyingWithNoWeChatAppKeepsThePreOrderAndAnswersUnpaid() throws Exception {
        VipInfoActivity vip = VipFlow.qqLogin();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        WXPayEntryActivity pay = buy(vip, request);

        Intent sent = request[0].intent;
        assertEquals("9.9", sent.getStringExtra("fee"));
        assertEquals(AuthActivity.UNION_ID, sent.getStringExtra("unionid"));
        // With no WeChat app the payment can't start, so the screen answers 10002 but still
        // returns the id of the pre-order it created on the server.
        assertEquals(10002, shadowOf(pay).getResultCode());
        String orderId = shadowOf(pay).getResultIntent().getStringExtra("order_id");
        Map<String, String> preOrder = server.preOrder(orderId);
        assertEquals(AuthActivity.UNION_ID, preOrder.get("union_id"));
        assertEquals(AuthActivity.NICKNAME, preOrder.get("nick_name"));

        // Robolectric does not deliver the result by itself, so the payment screen's result is
        // forwarded to the VIP screen here.
        shadowOf(vip).receiveResult(sent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());

        assertEquals("支付不成功", ShadowToast.getTextOfLatestToast());
        assertEquals("普通用户", ((TextView) vip.findViewById(R.id.vip_label)).getText().toString());
        assertFalse(YHUtils.isAdvanceApp(app));
        // The server also still reports the user as not VIP.
        assertEquals("0", isVip());
    }

    @Test
    public void aPaidAnswerTurnsVipHereAndOnTheServer() throws Exception {
        VipInfoActivity vip = VipFlow.qqLogin();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        WXPayEntryActivity pay = buy(vip, request);
        String orderId = shadowOf(pay).getResultIntent().getStringExtra("order_id");

        // WeChat Pay is billing and answers unpaid here: the test answers for it, paid
        shadowOf(vip).receiveResult(request[0].intent, 10001, new Intent().putExtra("order_id", orderId));

        // A paid answer opens PayResultDialog and immediately switches both the label and the
        // advance flag.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayResultDialog);
        assertEquals("超级会员", ((TextView) vip.findViewById(R.id.vip_label)).getText().toString());
        assertTrue(YHUtils.isAdvanceApp(app));
        // The server learns of the payment later, so the check is polled; the checked exception is
        // rethrown as AssertionError because the lambda can't throw it.
        VipFlow.waitUntil(() -> {
            try {
                return "1".equals(isVip());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
