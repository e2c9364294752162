/*
 * Checks the VIP WeChat login under Robolectric, from the login screen's request to
 * WXEntryActivity's handling of replies. Replies are built by reply() and passed straight to
 * onResp, so no WeChat app is needed. The stored login-by preference shows whether a reply was
 * taken as the VIP login's answer.
 */
package com.un.real.antiscreen.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.un.real.antiscreen.R;
import com.un.real.antiscreen.vip.LoginActivity;
import com.un.real.antiscreen.vip.VipFlow;
import com.un.real.antiscreen.vip.VipUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fills in only the state and error code, which are the fields these checks depend on; every
     * other field keeps its default.
     */
    private static SendAuth.Resp reply(String state, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = state;
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void weChatLoginCannotGoOutAndARefusedReplyFailsTheLogin() throws Exception {
        // The VIP config is installed, with no extra entries, before the login screen is built.
        VipFlow.installConfig(app, Map.of());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.weixin_view).performClick();
        // no WeChat app here: the request can't go out, and the screen closes as it does after sending
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // a reply to another login (the member module's) is not the VIP login's
        VipUtil.handleLoginSuccess(app, "weixin");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // The state "wechat_login_1" is not the one used by LoginActivity's request ("none"
        // below), so this cancel must be ignored.
        entry.onResp(reply("wechat_login_1", BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("weixin", VipUtil.getPreferenceLoginBy(app));

        // the reply to LoginActivity's request, refused by the user
        entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(reply("none", BaseResp.ErrCode.ERR_AUTH_DENIED));
        // The failure toast appears asynchronously, so the test waits for it before reading its
        // text.
        VipFlow.waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("登录失败！请检查网络", ShadowToast.getTextOfLatestToast());
        // The refused reply clears the "weixin" value stored above.
        assertNull(VipUtil.getPreferenceLoginBy(app));
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }
}
