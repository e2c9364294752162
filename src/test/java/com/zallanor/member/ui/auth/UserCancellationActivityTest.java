/*
 * Logs in a new phone user against the member server and opens the cancellation screen. It checks
 * that submitting needs both delete checkboxes, then that confirming the dialog deletes the user
 * on the server, finishes the screen and clears the local login. The server's deletion is seen
 * through the log captured by MemberTestSupport.
 */
package com.zallanor.member.ui.auth;

import static com.zallanor.member.MemberTestSupport.loginByPhone;
import static com.zallanor.member.MemberTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welsarex.zen.framework.R;
import com.zallanor.member.MemberTestSupport;
import com.zallanor.member.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCancellationActivityTest {

    @Test
    public void bothBoxesAndConfirmDeleteTheAccountOnTheServerAndLogOut() {
        Application app = RuntimeEnvironment.getApplication();
        MemberTestSupport.startServer();
        // The default nickname checked below ends with this number's last four digits.
        loginByPhone("13800006666");
        // Read before deleting, because the user info is null afterwards.
        int userId = UserManager.getInstance(app).getUserInfo().getUserId();

        UserCancellationActivity activity = MemberTestSupport.open(UserCancellationActivity.class, null).get();
        assertEquals("用户6666", ((TextView) activity.findViewById(R.id.text_wx_nick_name)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.text_email_handle)).getText().toString()
                .contains(activity.getString(R.string.email)));
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请勾选同意删除账号", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.cb_delete1)).setChecked(true);
        // Resetting proves the second refusal is a new toast, not the first one left over.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请勾选同意删除账号", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.cb_delete2)).setChecked(true);
        activity.findViewById(R.id.btn_submit).performClick();
        // The latest dialog is the confirmation opened by the third submit.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("请再次确认是否注销账号？", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.btn_ok).performClick();
        // The deletion is a real request, so the main looper is run until the screen finishes.
        waitUntil("the deletion", activity::isFinishing);
        assertEquals("账户已注销", ShadowToast.getTextOfLatestToast());
        assertTrue(MemberTestSupport.log().contains("user " + userId + " deleted"));
        assertFalse(UserManager.getInstance(app).isLoggedIn());
        assertNull(UserManager.getInstance(app).getUserInfo());
    }
}
