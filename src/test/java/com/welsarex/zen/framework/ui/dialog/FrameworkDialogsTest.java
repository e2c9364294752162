/*
 * Opens each framework dialog over a live ContactUsActivity from host() and drives it through its
 * buttons. It checks the visible text, the intents the activity is asked to start, whether the
 * dialog is still showing, and whether the host finishes or the process is recorded as killed.
 * Robolectric queues started intents on the activity's shadow, so each getNextStartedActivity call
 * takes the oldest one not yet read. The killed-process record in ShadowProcess outlives a single
 * dialog, so it is cleared between the two notices.
 */
package com.welsarex.zen.framework.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.un.real.antiscreen.ContactUsActivity;
import com.welsarex.zen.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The framework's dialogs, each opened over a real activity of the app. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkDialogsTest {

    /**
     * Runs ContactUsActivity through create, start and resume so each dialog has a live window to
     * attach to.
     */
    private static Activity host() {
        return Robolectric.buildActivity(ContactUsActivity.class).setup().get();
    }

    /**
     * Fails with a NullPointerException, not an empty string, if the id is not in the dialog's
     * layout.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheAppAndItsButtonsOpenPrivacyPolicyAndStore() {
        Activity activity = host();
        AboutAppDialog dialog = new AboutAppDialog(activity, "https://policy.example/privacy.html");
        dialog.show();

        // Compares against the app_name resource, so the check holds whatever that string is set
        // to.
        assertTrue(text(dialog, R.id.content).startsWith(activity.getString(R.string.app_name)));
        assertFalse(text(dialog, R.id.button_privacy_policy).isEmpty());
        // The feedback button is for vivo channels only; the manifest's channel is "official".
        assertEquals(View.GONE, dialog.findViewById(R.id.button_feedback).getVisibility());

        dialog.findViewById(R.id.button_privacy_policy).performClick();
        // The first started intent comes from the privacy-policy click.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.welsarex.zen.framework.app.WebViewActivity", web.getComponent().getClassName());
        // The URL given to the constructor arrives unchanged as the "url" extra.
        assertEquals("https://policy.example/privacy.html", web.getStringExtra("url"));

        dialog.findViewById(R.id.button_rate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // Rating starts the store intent but leaves the dialog up; only the close icon dismisses
        // it.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitConfirmFinishesTheActivityAndCancelRunsTheNegativeCallback() {
        Activity activity = host();
        ExitRateUsDialog dialog = new ExitRateUsDialog(activity);
        // A one-element array lets the lambda count calls, since lambdas may only capture
        // effectively final locals.
        int[] negative = {0};
        dialog.setOnNegativeCallback(() -> negative[0]++);
        dialog.show();
        assertEquals("确定要退出应用程序？", text(dialog, R.id.title));
        assertEquals("取消", text(dialog, R.id.button_no));

        dialog.findViewById(R.id.button_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Cancel dismisses the dialog and runs the negative callback exactly once, without
        // finishing the host.
        assertEquals(1, negative[0]);

        // The dismissed dialog can be shown again; confirming finishes the host and leaves the
        // count at 1, so confirm does not run the negative callback.
        dialog.show();
        dialog.findViewById(R.id.button_yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(1, negative[0]);
    }

    @Test
    public void theTwoNoticesCannotBeCancelledAndEndTheApp() {
        Activity activity = host();
        Dialog gameTime = new NotGameTimeDialog(activity);
        gameTime.show();
        assertTrue(text(gameTime, R.id.content).contains("您是未成年人"));
        // Back is ignored, and nothing is killed before OK is tapped.
        gameTime.onBackPressed();
        assertTrue(gameTime.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        gameTime.findViewById(R.id.button_ok).performClick();
        assertFalse(gameTime.isShowing());
        assertTrue(activity.isFinishing());
        // ShadowProcess records killProcess on our own pid instead of ending the JVM, so the test
        // can go on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Without this, the second notice's wasKilled check would pass on the first notice's kill.
        ShadowProcess.clearKilledProcesses();
        // A fresh host is needed because the first one is already finishing.
        activity = host();
        Dialog realName = new NotRealNameDialog(activity);
        realName.show();
        assertTrue(text(realName, R.id.content).contains("实名认证"));
        realName.onBackPressed();
        assertTrue(realName.isShowing());
        realName.findViewById(R.id.button_ok).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void spinnerShowsAndGoes() {
        Activity activity = host();
        MySpinnerDialog spinner = MySpinnerDialog.show(activity);
        assertTrue(spinner.isShowing());
        assertTrue(findProgressBar(spinner.getWindow().getDecorView()));
        // Masking with FLAG_DIM_BEHIND gives 0 when that bit is clear, so the plain spinner does
        // not dim, and back dismisses it.
        assertEquals(0, spinner.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        spinner.onBackPressed();
        assertFalse(spinner.isShowing());

        // The dim spinner ignores back; only its owner's dismiss() takes it away.
        MySpinnerDialog dim = MySpinnerDialog.showDim(activity);
        assertTrue(findProgressBar(dim.getWindow().getDecorView()));
        assertTrue((dim.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        dim.onBackPressed();
        assertTrue(dim.isShowing());
        dim.dismiss();
        assertFalse(dim.isShowing());
        // Null shows that neither spinner started any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Searches the view tree depth first and returns true at the first ProgressBar. A leaf that is
     * not one, or a group containing none, gives false. For example, decor view, then a
     * FrameLayout, then a ProgressBar returns true two levels down.
     */
    private static boolean findProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findProgressBar(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
