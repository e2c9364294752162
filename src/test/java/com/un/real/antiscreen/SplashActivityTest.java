/*
 * Tests of SplashActivity's consent gate and of SimpleAdSplashActivity's hand-off to the main
 * screen. With no stored consent the splash shows a dialog with two policy links; agreeing stores
 * agreePrivacyPolicy, starts NewAntistressActivity and finishes, refusing finishes and kills the
 * process, and stored consent skips the dialog. The last test checks that an ad splash sent to the
 * background goes on only after it resumes.
 */
package com.un.real.antiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.welsarex.zen.framework.app.SimpleAdSplashActivity;
import com.welsarex.zen.framework.app.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartAsksConsentAndAgreeOpensTheMainScreen() {
        // Checks the runner built the app's own MyApplication.
        assertTrue(app instanceof MyApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.content);
        String text = content.getText().toString();
        assertTrue(text, text.contains(app.getString(R.string.app_name)) && text.contains("用户协议") && text.contains("隐私政策"));
        // The consent text carries exactly two ClickableSpans; the second opens the privacy policy
        // in WebViewActivity.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("default_privacy_policy"));

        // With no idle, agreeing must close the dialog, store consent, start the main screen and
        // finish the splash within the click.
        dialog.findViewById(R.id.button_yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("agreePrivacyPolicy", false));
        assertEquals(NewAntistressActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refuseEndsTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Refusing finishes the splash and kills its own process, starts nothing and leaves
        // consent false.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_no).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("agreePrivacyPolicy", false));
    }

    @Test
    public void secondStartWithConsentSkipsTheDialog() {
        // Consent already stored: no dialog is created and the main screen starts at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("agreePrivacyPolicy", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(NewAntistressActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Concrete SimpleAdSplashActivity for the test: both policy URLs empty and nextActivity
     * starting the main screen.
     */
    public static class AdSplash extends SimpleAdSplashActivity {
        @Override public String getUserAgreementUrl() { return ""; }
        @Override public String getDefaultPrivacyPolicyUrl() { return ""; }
        @Override public void nextActivity() { startActivity(new Intent(this, NewAntistressActivity.class)); }
    }

    @Test
    public void anAdSplashSentToTheBackgroundGoesOnWhenItComesBack() throws Exception {
        ActivityController<AdSplash> controller = Robolectric.buildActivity(AdSplash.class).setup();
        // next() is what a dismissed splash ad calls
        Method next = SimpleAdSplashActivity.class.getDeclaredMethod("next");
        next.setAccessible(true);
        next.invoke(controller.get());
        // After next, the splash is paused and stopped; a second of looper time passes and nothing
        // starts while it is in the background.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Once it resumes, the same second of idle is enough for the held hand-off to start the
        // main screen and finish the splash.
        controller.restart().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(NewAntistressActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
