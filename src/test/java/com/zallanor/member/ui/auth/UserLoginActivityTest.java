/*
 * Drives the login screen against the member server. Each test starts logged out, and every screen
 * opened through MemberTestSupport.open is destroyed afterwards. One test goes from the member
 * centre to login and back. One feeds wrong input and checks the local and server-side refusals.
 * One calls the bind-code API with no session to check that a 401 closes the loading dialog and
 * shows its message. Waits go through waitUntil because the requests are real network calls.
 */
package com.zallanor.member.ui.auth;

import static com.zallanor.member.MemberTestSupport.loginByPhone;
import static com.zallanor.member.MemberTestSupport.open;
import static com.zallanor.member.MemberTestSupport.smsCode;
import static com.zallanor.member.MemberTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarex.zen.framework.R;
import com.zallanor.member.MemberTestSupport;
import com.zallanor.member.api.ApiManager;
import com.zallanor.member.manager.UserManager;
import com.zallanor.member.network.ApiCallbackAdapter;
import com.zallanor.member.ui.member.MemberInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @Before
    public void setUp() {
        MemberTestSupport.startServer();
        // Logging out makes the centre start at "未登录" and keeps the screen from skipping login.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @After
    public void tearDown() {
        // Destroying the screens keeps any opened here from taking the module's events in a later
        // test.
        MemberTestSupport.closeAll();
    }

    @Test
    public void phoneLoginWithTheServersCodeShowsTheUserInTheCentre() {
        ActivityController<MemberInfoActivity> centre = open(MemberInfoActivity.class, null);
        TextView nick = centre.get().findViewById(R.id.text_wx_nick_name);
        assertEquals("未登录", nick.getText().toString());
        nick.performClick();
        // The intent the centre started is reused, so login runs as if launched from the centre.
        Intent intent = shadowOf(centre.get()).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The centre is stopped as it would be under the login screen, and is resumed after login.
        centre.pause().stop();

        ActivityController<UserLoginActivity> controller = open(UserLoginActivity.class, intent);
        UserLoginActivity login = controller.get();
        loginByPhone(login, "13800001111");
        // After a code was sent and login succeeded, the send-code button is left disabled.
        assertFalse(login.findViewById(R.id.btnSendCode).isEnabled());
        assertEquals("已登录", ShadowToast.getTextOfLatestToast());
        // The login screen ends with RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        controller.pause().stop().destroy();

        centre.start().resume();
        // Polled rather than asserted, since the nickname may change only after a request
        // completes.
        waitUntil("the centre to show the user", () -> "用户1111".equals(nick.getText().toString()));
        assertEquals("未开通会员", ((TextView) centre.get().findViewById(R.id.text_mb_expired_date)).getText().toString());
        assertEquals(View.VISIBLE, centre.get().findViewById(R.id.iv_customer_service).getVisibility());
        assertTrue(UserManager.getInstance(login).isLoggedIn());
    }

    @Test
    public void wrongInputIsRefusedWithTheScreensMessage() {
        UserLoginActivity login = open(UserLoginActivity.class, null).get();
        // Without agreement, the refusal comes before anything else.
        login.findViewById(R.id.btnWechatLogin).performClick();
        assertEquals("请阅读并勾选协议", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btn_agree).performClick();
        login.findViewById(R.id.btnWechatLogin).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.tvSwitchToPhone).performClick();
        EditText phone = login.findViewById(R.id.etPhone);
        EditText code = login.findViewById(R.id.etCode);
        // Seven digits: the local check refuses a login, while sending a code reaches the server,
        // whose format error is then shown.
        phone.setText("1380000");
        code.setText("123456");
        login.findViewById(R.id.btnPhoneLogin).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btnSendCode).performClick();
        waitUntil("the server's refusal", () -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));

        phone.setText("13800002222");
        login.findViewById(R.id.btnSendCode).performClick();
        waitUntil("an SMS code", () -> smsCode("13800002222") != null);
        // Picks a six-digit code that differs from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        code.setText(smsCode("13800002222").equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btnPhoneLogin).performClick();
        waitUntil("the server's refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A wrong code leaves the screen open and nobody logged in.
        assertFalse(UserManager.getInstance(login).isLoggedIn());
    }

    @Test
    public void anAnswerOf401HidesTheLoadingWithItsMessage() {
        UserLoginActivity login = open(UserLoginActivity.class, null).get();
        // no one is logged in, so the server refuses a bind code with 401
        ApiManager.getInstance(login).getAuthApi().sendCodeForBind("13800006666", new ApiCallbackAdapter() {
        });
        waitUntil("the server's refusal", () -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
