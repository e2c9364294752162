/*
 * Robolectric tests of the settings screen. They check that the names switch shows and writes its
 * preference, that the title and column count are read again on return, which rows show, and that
 * each row starts the right screen or web page. The last test drives the feedback dialog through
 * its length check and the timed spinner to the thank-you toast.
 */
package com.un.real.antiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.un.real.antiscreen.launcher.SetBackgroundActivity;
import com.un.real.antiscreen.launcher.SetSpanCountActivity;
import com.welsarex.zen.framework.app.WebViewActivity;
import com.welsarex.zen.framework.ui.dialog.FeedbackDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Settings with no ad config: the channel counts as not opened. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup runs the activity to resumed and visible, with no intent extras.
     */
    private SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void namesSwitchShowsAndStoresTheNamesPreference() {
        // Stored before start, so the switch's first state must come from it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_gioco_name_visible", true).commit();
        SettingActivity activity = start();
        SwitchCompat switcher = activity.findViewById(R.id.switcher22);
        assertTrue(switcher.isChecked());

        // Each click flips the switch and writes at once; every read's default is the opposite of
        // the expected value, so a missing key fails.
        switcher.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_key_gioco_name_visible", true));
        switcher.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_key_gioco_name_visible", false));
    }

    @Test
    public void titleShowsVipAndTheColumnCountIsReadAgainOnReturn() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.app_name);
        TextView columns = activity.findViewById(R.id.text21_2);
        assertEquals("解压屏幕", title.getText().toString());
        assertEquals("2 x N", columns.getText().toString());

        // advance and the span count change while the screen exists; after the lifecycle round
        // trip advance true adds the no-ads suffix to the title and a span count of 3 reads as 3 x
        // N.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("advance", true).putInt("pref_key_span_count", 3).commit();
        controller.pause().stop().restart().start().resume();
        assertEquals("解压屏幕(无广告版)", title.getText().toString());
        assertEquals("3 x N", columns.getText().toString());
    }

    @Test
    public void closedChannelShowsFeedbackAndAgreementAndHidesVip() {
        SettingActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_item).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_agreement_item).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.vip_item).getVisibility());
    }

    @Test
    public void policyRowsOpenTheirPagesInTheWebView() {
        SettingActivity activity = start();
        // rows and urls are parallel arrays: each click must start WebViewActivity with the URL at
        // the same index in its url extra.
        int[] rows = {R.id.privacy_item, R.id.personal_list_item, R.id.sdk_list_item, R.id.user_agreement_item, R.id.beian_item};
        String[] urls = {"https://vendor.example/default_privacy_policy.html?p0=vendor&p1=0005",
                AntiscreenLauncherActivity.PERSONAL_INFO_LIST_URL, AntiscreenLauncherActivity.SDK_INFO_LIST_URL,
                "https://vendor.example/user_agreement.html", "https://beian.mps.gov.cn/#/query"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(urls[i], intent.getStringExtra("url"));
        }

        // WebViewActivity is then started on its own, and its first content child must be a
        // WebView that loaded the URL from the extra.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", urls[0]);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(urls[0], shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void rowsOpenColumnsBackgroundAndContactScreens() {
        SettingActivity activity = start();
        int[] rows = {R.id.set_span_count_item, R.id.set_background_item, R.id.contract_us_item};
        Class<?>[] screens = {SetSpanCountActivity.class, SetBackgroundActivity.class, ContactUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // ContactUsActivity is also set up directly to check it builds some content.
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertTrue(((ViewGroup) contact.findViewById(android.R.id.content)).getChildCount() > 0);
    }

    @Test
    public void feedbackRefusesShortTextAndThanksAfterItsWait() throws Exception {
        SettingActivity activity = start();
        activity.findViewById(R.id.feedback_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackDialog);
        EditText content = dialog.findViewById(R.id.edit_content);

        // Seven characters with the spaces, four without: the dialog refuses it and stays open, so
        // the five-character minimum counts the text without its outer spaces; the idle lets the
        // toast post.
        content.setText("  abcd ");
        dialog.findViewById(R.id.button_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提交的内容不得少于5个字", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Five characters, exactly the minimum, so the dialog closes and a ProgressDialog takes
        // its place.
        content.setText("玩具很解压");
        dialog.findViewById(R.id.button_yes).performClick();
        assertFalse(dialog.isShowing());
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());

        // The loop advances real time and looper time together, 20 ms each per pass, for at most 5
        // s of wall clock; then the spinner must be gone and the thanks toast shown.
        long deadline = System.currentTimeMillis() + 5000;
        while (spinner.isShowing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse(spinner.isShowing());
        assertEquals("已提交，谢谢您的反馈！", ShadowToast.getTextOfLatestToast());
    }
}
