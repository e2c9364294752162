/*
 * Checks YHApplication's ad setup. After the main screen opens with the default config, the app
 * must report its config ready, both SDKs initialised, every ad type on, and the GroMore proxy
 * current with GDT secondary. Further tests cover how setAdShouldShow responds to the advance
 * preference and to member expiry, the first-open-after-upgrade check, and loadLibrary's fallback
 * of copying a .so out of the APK. switches() prints AdProxyManager's five flags in a fixed order:
 * banner, interstitial, splash, native, video.
 */
package com.welsarex.zen.framework.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.preference.PreferenceManager;

import com.un.real.antiscreen.AdsOnScreen;
import com.welsarex.zen.ad.AdPoxyImpl;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.gdt.AdProxyGdt;
import com.welsarex.zen.ad.gm.AdProxyGroMore;
import com.welsarex.zen.framework.utils.YHUtils;
import com.zallanor.member.manager.MembershipManager;
import com.zallanor.member.model.MemberInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class YHApplicationAdsTest {

    /**
     * The Robolectric application, cast to the app's own application class.
     */
    private final YHApplication app = (YHApplication) RuntimeEnvironment.getApplication();

    @Test
    public void theConfigOpensEveryAdTypeAndStartsBothSdks() throws Exception {
        AdsOnScreen.openMainScreen(Collections.emptyMap());
        // settle waits until both the CSJ and GDT init flags are true.
        AdsOnScreen.settle(() -> app.getInitCsjAD() && app.getInitGdtAD());

        assertTrue(app.configReady());
        assertEquals("[true, true, true, true, true]", switches());
        // GroMore is created first, so it is the current proxy and GDT the secondary one
        assertTrue(AdProxyManager.getGmAdProxy() instanceof AdProxyGroMore);
        assertTrue(AdProxyManager.getGdtAdProxy() instanceof AdProxyGdt);
        // The current and secondary proxies are AdPoxyImpl wrappers; getProxy unwraps them to
        // compare identities.
        assertSame(AdProxyManager.getGmAdProxy(), ((AdPoxyImpl) AdProxyManager.getCurrentAdProxy()).getProxy());
        assertSame(AdProxyManager.getGdtAdProxy(), ((AdPoxyImpl) AdProxyManager.getSecondaryAdProxy()).getProxy());
    }

    @Test
    public void anAdvanceAppOrAnUnexpiredMemberSeesNoAds() throws Exception {
        AdsOnScreen.openMainScreen(Collections.emptyMap());
        assertEquals("[true, true, true, true, true]", switches());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("advance", true).commit();
        // setAdShouldShow recomputes the flags from the advance preference and member info written
        // just before it.
        app.setAdShouldShow();
        assertEquals("[false, false, false, false, false]", switches());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("advance", false).commit();
        app.setAdShouldShow();
        assertEquals("[true, true, true, true, true]", switches());

        MemberInfo member = new MemberInfo();
        member.setExpired(false);
        // An unexpired member turns every ad type off, even with advance false.
        MembershipManager.getInstance(app).saveMemberInfo(member);
        app.setAdShouldShow();
        assertEquals("[false, false, false, false, false]", switches());

        // The same object, flipped to expired and saved again, turns every ad type back on.
        member.setExpired(true);
        MembershipManager.getInstance(app).saveMemberInfo(member);
        app.setAdShouldShow();
        assertEquals("[true, true, true, true, true]", switches());
    }

    @Test
    public void goingFromVersion1_9To1_10IsTheFirstOpenAfterAnUpgrade() throws Exception {
        // Going from 1.9 to 1.10 counts as an upgrade, although "1.10" sorts before "1.9" when
        // compared as text.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("versionName", "1.9").commit();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10";
        // The flag is cleared before the check so that state from another test can't decide the
        // result.
        YHUtils.clearIsFirstOpenAppAfterUpgradeFlag();
        assertTrue(YHUtils.isFirstOpenAppAfterUpgrade(app));
    }

    @Test
    public void theLibraryFallbackCopiesTheDevicesAbiFromTheApk() throws Exception {
        // A fake APK holds one libnone.so per ABI, each containing its ABI's name, so the copied
        // file shows which entry was chosen.
        File apk = new File(app.getCacheDir(), "app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String abi : new String[]{"arm64-v8a", "armeabi-v7a", "armeabi", "x86_64", "x86"}) {
                zip.putNextEntry(new ZipEntry("lib/" + abi + "/libnone.so"));
                zip.write(abi.getBytes());
            }
        }
        // Points the app's sourceDir at the fake APK, so the fallback reads it.
        app.getApplicationInfo().sourceDir = apk.getPath();
        YHApplication.loadLibrary("none");
        // The copy must equal Build.CPU_ABI; on an x86_64 device, for example, it is the bytes of
        // "x86_64" from lib/x86_64/.
        assertEquals(Build.CPU_ABI, new String(Files.readAllBytes(new File(app.getFilesDir(), "libnone.so").toPath())));
    }

    private static String switches() {
        return "[" + AdProxyManager.isShouldShowBanner() + ", " + AdProxyManager.isShouldShowInterstitial() + ", "
                + AdProxyManager.isShouldShowSplash() + ", " + AdProxyManager.isShouldShowNative() + ", "
                + AdProxyManager.isShouldShowVideo() + "]";
    }
}
