/*
 * Tests SetBackgroundActivity's picker and restore items under Robolectric with native graphics,
 * so JPEGs really decode and pixel colours can be compared. start writes the "advance" preference,
 * which these tests use to choose VIP or not, before the activity is built. Gallery answers
 * MediaStore queries for the picked Uri. pick clicks the picker item and hands back a result
 * through ShadowActivity. The tests cover four paths. A non-VIP user gets a dialog leading to
 * LoginActivity. A picked picture is saved to background.jpg in external Pictures and can be
 * restored. A picture with no path is read through its Uri. A denied storage permission opens the
 * app settings page.
 */
package com.un.real.antiscreen.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.un.real.antiscreen.R;
import com.un.real.antiscreen.vip.LoginActivity;
import com.welsarex.zen.framework.ui.dialog.WxDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** No ad config: supportPay keeps its default (on), so only a VIP gets the picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetBackgroundActivityTest {

    /**
     * The application whose default shared preferences start writes and whose permissions the
     * tests grant or deny.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The gallery's answer to the picked Uri: its file path in the DATA column, or no row. */
    public static class Gallery extends ContentProvider {
        /**
         * The fields are static because Robolectric creates the provider itself in
         * setupContentProvider, so tests can only set them through the class.
         */
        static String path;
        static boolean noRow;

        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets a one-column DATA cursor, whatever the Uri, projection or selection.
         * With noRow it has zero rows; otherwise it has one row, whose value is null while path is
         * null.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (!noRow) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }
        /**
         * Every Uri is reported as a JPEG; insert, delete and update change nothing.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The colour a drawable draws in its middle. */
    private static int centre(Drawable drawable) {
        // The drawable is drawn at 20x20 and read at (10, 10), the middle, so scaling at the edges
        // does not change the colour compared.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 20, 20);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(10, 10);
    }

    /** Taps the picker item and answers its request with the image; returns the request. */
    private static Intent pick(SetBackgroundActivity activity, Uri image) {
        // The click must start an activity for result at once, so storage permission has to be
        // granted first; the result then arrives as RESULT_OK with the image Uri as data.
        activity.findViewById(R.id.browser_item).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        // Idling runs the work the activity posted while handling the result, so the file and the
        // toast exist before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return pick.intent;
    }

    private SetBackgroundActivity start(boolean vip) {
        // commit writes synchronously, so the flag is in place before the activity reads it during
        // setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("advance", vip).commit();
        return Robolectric.buildActivity(SetBackgroundActivity.class).setup().get();
    }

    @Test
    public void nonVipGetsTheVipDialogWhoseButtonOpensLogin() {
        SetBackgroundActivity activity = start(false);
        // Permission is granted here, so only the VIP check keeps the picker from opening.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.browser_item).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WxDialog && dialog.isShowing());
        assertEquals("该功能为vip专属", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("放弃", ((TextView) dialog.findViewById(R.id.btn_cancel)).getText().toString());
        TextView ok = dialog.findViewById(R.id.btn_ok);
        assertEquals("开通无广告会员", ok.getText().toString());
        ok.performClick();
        assertFalse(dialog.isShowing());
        // Exactly one activity is started, LoginActivity; the second read finds nothing.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void vipPicksAGalleryPictureAsBackgroundAndRestoresTheDefault() throws Exception {
        // A solid red 60x40 JPEG in the cache dir; its path goes through Gallery, so the activity
        // can read it as a file.
        File picked = new File(app.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.path = picked.getAbsolutePath();
        // Registering under MediaStore.AUTHORITY makes content-resolver queries on media Uris
        // reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // With storage mounted, getExternalFilesDir gives the Pictures directory where
        // background.jpg is expected.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File background = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "background.jpg");

        SetBackgroundActivity activity = start(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // nothing to restore yet: no toast
        activity.findViewById(R.id.restore_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // The id 7 is arbitrary, since Gallery ignores the Uri.
        Intent pick = pick(activity, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertTrue(background.exists());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        ImageView preview = activity.findViewById(R.id.current_background);
        // JPEG is lossy, so both sides are ORed with 0x0F0F0F to ignore each channel's low four
        // bits. For example, a decoded 0xFFFE0102 and Color.RED (0xFFFF0000) both become
        // 0xFFFF0F0F.
        assertEquals(Color.RED | 0x0F0F0F, centre(preview.getDrawable()) | 0x0F0F0F);

        // The restore toast has the same text as the pick toast, so clearing it first proves the
        // restore made its own.
        ShadowToast.reset();
        activity.findViewById(R.id.restore_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(background.exists());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // After the restore, the preview's centre must match the default resource's centre.
        assertEquals(centre(app.getDrawable(GiocoDataManager3.DEFAULT_MAIN_BG_RES)), centre(preview.getDrawable()));
    }

    @Test
    public void aPictureWithNoPathIsReadThroughItsUri() throws Exception {
        // A blue JPEG kept only in memory. The supplier builds a new stream on each open, so each
        // pass below reads it from the start.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // Opening this Uri through the content resolver now yields the in-memory JPEG, the only
        // source of the picture when Gallery gives no path.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File background = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "background.jpg");
        SetBackgroundActivity activity = start(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // a provider that answers with no row, then one whose row has no path
        for (boolean noRow : new boolean[]{true, false}) {
            Gallery.noRow = noRow;
            Gallery.path = null;
            background.delete();
            ShadowToast.reset();
            pick(activity, image);
            assertTrue(background.exists());
            assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        }
        ImageView preview = activity.findViewById(R.id.current_background);
        // The same tolerance as before: the low bits of each channel are masked.
        assertEquals(Color.BLUE | 0x0F0F0F, centre(preview.getDrawable()) | 0x0F0F0F);
    }

    @Test
    public void deniedStoragePermissionOpensTheAppSettingsPage() {
        SetBackgroundActivity activity = start(true);
        // With the permission denied, the click asks for it instead of opening the picker.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.browser_item).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // The request is only recorded, so the denial is delivered to the activity by hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is aimed at this app through a package: Uri.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
