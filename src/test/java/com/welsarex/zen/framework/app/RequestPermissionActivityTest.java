/*
 * Exercises checkAndRequestPermission through SetBackgroundActivity. Clicking the browser item
 * asks for storage under request code 1024 and overlays the permission_tips banner. The test calls
 * onRequestPermissionsResult itself and checks that every answer removes the banner and that only
 * a grant goes on to an ACTION_PICK intent. The "advance" preference is written before the screen
 * is built so the click leads straight to the permission request.
 */
package com.welsarex.zen.framework.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.un.real.antiscreen.launcher.SetBackgroundActivity;
import com.welsarex.zen.framework.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * checkAndRequestPermission as SetBackgroundActivity uses it: picking a background asks for storage,
 * with the permission_tips banner over the screen while the system asks.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPermissionActivityTest {

    /**
     * The exact array the screen requests, compared element by element with assertArrayEquals.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private SetBackgroundActivity activity;

    @Before
    public void openBackgroundScreen() {
        // The advanced (paid) app picks backgrounds without the VIP offer in between.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("advance", true).commit();
        // The screen is built after the preference is committed so that it sees the advance flag.
        activity = Robolectric.buildActivity(SetBackgroundActivity.class).setup().get();
    }

    private void pickBackground() {
        // This id comes from the app's R; the banner ids come from the framework's R.
        activity.findViewById(com.un.real.antiscreen.R.id.browser_item).performClick();
    }

    /**
     * Drains the started-activity queue, skipping other intents, and returns the first ACTION_PICK
     * or null. Because the queue is consumed, a later call sees only what was started after this
     * one.
     */
    private Intent nextPick() {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_PICK.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void bannerWhileAskingThenGrantedOrDeniedRemovesIt() {
        pickBackground();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertEquals("媒体和文件权限使用说明", ((TextView) activity.findViewById(R.id.tv_tips_title)).getText().toString());
        assertEquals("用于使用通过相册或文件图片设置背景的功能", ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString());
        // No picker is started while the system is still asking.
        assertNull(nextPick());

        // Robolectric does not answer permission requests, so the test delivers the denial itself.
        activity.onRequestPermissionsResult(1024, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // The banner is removed from the view tree, so its title can no longer be found.
        assertNull(activity.findViewById(R.id.tv_tips_title));
        assertNull(nextPick());

        pickBackground();
        assertTrue(activity.findViewById(R.id.tv_tips_title) != null);
        // Storage is also granted in the application, so the app's own permission state matches
        // the granted result delivered next.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1024, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(activity.findViewById(R.id.tv_tips_title));
        assertTrue(nextPick() != null);
    }

    @Test
    public void anInterruptedRequestCountsAsDenied() {
        pickBackground();
        // Empty arrays, as delivered when a request is interrupted, must be treated like a denial.
        activity.onRequestPermissionsResult(1024, new String[0], new int[0]);
        assertNull(activity.findViewById(R.id.tv_tips_title));
        assertNull(nextPick());
    }
}
