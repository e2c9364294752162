/*
 * Robolectric tests of two settings screens under the stub config, with supportPay set to false in
 * its reserve. Before each test the config is installed and the ad config loaded. Each test then
 * builds SettingActivity or SetBackgroundActivity directly. It checks item visibility, the next
 * activity started, and that no dialog appears.
 */
package com.un.real.antiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.un.real.antiscreen.launcher.SetBackgroundActivity;
import com.un.real.antiscreen.vip.LoginActivity;
import com.welsarex.zen.framework.config.AdConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The stub config opens the manifest's channel; here it also turns supportPay off. */
@RunWith(RobolectricTestRunner.class)
public class ChannelOpenedSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installConfig() throws Exception {
        TestConfig.install(app, Collections.singletonMap("supportPay", false));
        // Loaded before any activity is built; the empty callback ignores the result.
        AdConfigManager.getInstance(app).loadAdConfig(config -> { });
    }

    @Test
    public void openedChannelHidesFeedbackAndAgreementAndShowsVip() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Feedback and the user agreement are expected hidden, while the VIP entry stays visible.
        assertEquals(View.GONE, activity.findViewById(R.id.feedback_item).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.user_agreement_item).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip_item).getVisibility());

        activity.findViewById(R.id.vip_item).performClick();
        // A VIP tap must lead to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withPayOffAnyoneGoesStraightToTheGallery() {
        // The user is marked not advance as well, so the pick must come from pay being off, not
        // from an advance flag.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("advance", false).commit();
        // Granted beforehand so the browse tap is not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SetBackgroundActivity activity = Robolectric.buildActivity(SetBackgroundActivity.class).setup().get();
        activity.findViewById(R.id.browser_item).performClick();

        // No dialog is expected at all, neither an upsell nor a prompt.
        assertNull(ShadowDialog.getLatestDialog());
        // The gallery is started for a result, and its intent must be a pick.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
    }
}
