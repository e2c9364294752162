/*
 * Exercises the member centre against the member server. Each test starts logged out, and every
 * opened screen is destroyed afterwards. openCentre waits until the loading view is gone, which
 * marks the package list as loaded. The tests cover a purchase that needs agreement and login,
 * binding a phone through the dialog, a session dropped on the server that ends in a 401, and an
 * adapter given an empty list. Server-side effects are checked through the captured log, and local
 * state through the UserManager and MembershipManager singletons.
 */
package com.zallanor.member.ui.member;

import static com.zallanor.member.MemberTestSupport.loginByPhone;
import static com.zallanor.member.MemberTestSupport.open;
import static com.zallanor.member.MemberTestSupport.smsCode;
import static com.zallanor.member.MemberTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welsarex.zen.framework.R;
import com.zallanor.member.MemberTestSupport;
import com.zallanor.member.api.ApiManager;
import com.zallanor.member.manager.MembershipManager;
import com.zallanor.member.manager.UserManager;
import com.zallanor.member.model.MemberPackage;
import com.zallanor.member.network.ApiCallbackAdapter;
import com.zallanor.member.network.ApiResponse;
import com.zallanor.member.ui.auth.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MemberInfoActivityTest {

    /**
     * The one application passed to the manager singletons, so every check reads the same shared
     * state.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MemberTestSupport.startServer();
        UserManager.getInstance(app).logout();
    }

    @After
    public void tearDown() {
        MemberTestSupport.closeAll();
    }

    private static ActivityController<MemberInfoActivity> openCentre() {
        ActivityController<MemberInfoActivity> centre = open(MemberInfoActivity.class, null);
        // A GONE loading view marks the package request as answered.
        waitUntil("the packages", () -> centre.get().findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return centre;
    }

    @Test
    public void buyingNeedsAgreementAndLoginCreatesAnOrderAndStopsWithoutWechat() {
        ActivityController<MemberInfoActivity> centre = openCentre();
        MemberInfoActivity activity = centre.get();
        View submit = activity.findViewById(R.id.btn_submit_package);
        // The first submit is refused because the agreement is not ticked.
        submit.performClick();
        assertEquals("请阅读并勾选协议", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_agree).performClick();
        submit.performClick();
        // With agreement but no login, the submit starts login for a result; the intent comes from
        // the shadow's queue.
        Intent loginIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UserLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        centre.pause().stop();
        ActivityController<UserLoginActivity> login = open(UserLoginActivity.class, loginIntent);
        loginByPhone(login.get(), "13800003333");
        login.pause().stop().destroy();
        centre.start().resume();
        // The login result is delivered by hand; after it, the latest dialog is the purchase
        // confirmation.
        shadowOf(activity).receiveResult(loginIntent, Activity.RESULT_OK, null);

        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation names the yearly package at ¥38, the one selected by default.
        assertTrue(((TextView) confirm.findViewById(R.id.title)).getText().toString().contains("您选择的套餐是：年度会员    ¥38"));
        confirm.findViewById(R.id.btn_ok).performClick();
        waitUntil("the pay step", () -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        int userId = UserManager.getInstance(app).getUserInfo().getUserId();
        // The order was created on the server before payment stopped at the missing client, so the
        // user stays a non-member marked expired.
        assertTrue(MemberTestSupport.log().contains("created for user " + userId + ": 年度会员"));
        assertFalse(MembershipManager.getInstance(app).isMember());
        assertTrue(MembershipManager.getInstance(app).isExpired());
    }

    @Test
    public void bindingAPhoneStoresItOnTheUser() {
        loginByPhone("13800004444");
        MemberInfoActivity activity = openCentre().get();
        activity.findViewById(R.id.text_mb_phone).performClick();
        // Tapping the phone entry opens an AlertDialog, which also gives access to its positive
        // button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPhone)).setText("13900004444");
        dialog.findViewById(R.id.btnSendCode).performClick();
        waitUntil("an SMS code", () -> smsCode("13900004444") != null);
        // After sending, the button shows a countdown that ends in "秒后重发".
        assertTrue(((TextView) dialog.findViewById(R.id.btnSendCode)).getText().toString().endsWith("秒后重发"));
        ((EditText) dialog.findViewById(R.id.etCode)).setText(smsCode("13900004444"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the binding", () -> "绑定手机号成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900004444", UserManager.getInstance(app).getUserInfo().getPhone());
    }

    @Test
    public void anAnswerOf401LogsOutAndAsksToLogInAgain() {
        loginByPhone("13800005555");
        // the server drops the session (the module's own logout call clears nothing locally)
        AtomicBoolean dropped = new AtomicBoolean();
        ApiManager.getInstance(app).getAuthApi().logout(new ApiCallbackAdapter() {
            @Override
            public void onSuccess(ApiResponse response) {
                dropped.set(true);
            }
        });
        waitUntil("the server's logout", dropped::get);
        // The user is still logged in locally, so the centre's next request carries a session the
        // server no longer accepts.
        assertTrue(UserManager.getInstance(app).isLoggedIn());

        ActivityController<MemberInfoActivity> centre = openCentre();
        MemberInfoActivity activity = centre.get();
        // Opening the centre makes a request that the server answers with 401.
        waitUntil("the 401", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance(app).isLoggedIn());
        // The 401 handling logged out and started the login screen.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // backing out of the login screen shows the centre logged out
        centre.pause().stop().restart().resume();
        assertEquals("未登录", ((TextView) activity.findViewById(R.id.text_wx_nick_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_customer_service).getVisibility());
    }

    @Test
    public void anEmptyPackageListSelectsNothing() {
        List<MemberPackage> selected = new ArrayList<>();
        // With no packages to choose from, the selection callback never runs.
        new MemberPackageAdapter(selected::add).setPackages(new ArrayList<>());
        assertTrue(selected.isEmpty());
    }
}
