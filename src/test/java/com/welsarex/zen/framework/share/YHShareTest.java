/*
 * Checks YHShare and the BitmapUtils and IOUtils helpers it relies on. A shared file is exposed
 * through the app's FileProvider as a content URI and sent in an ACTION_SEND intent, wrapped in a
 * chooser, with read permission granted. startedChooser polls the main looper for the chooser and
 * returns the intent inside it. sharedSize reads the served size through a query instead of a
 * stream. The TextRecordingCanvas shadow records drawn text, so the watermark text can be checked
 * even though legacy graphics keep no pixels of text.
 */
package com.welsarex.zen.framework.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.os.Looper;

import com.un.real.antiscreen.ContactUsActivity;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.utils.BitmapUtils;
import com.welsarex.zen.framework.utils.IOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sharing an image (watermarked when asked) and a video through the app's FileProvider to the chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = YHShareTest.TextRecordingCanvas.class)
public class YHShareTest {

    /** Records the text drawn on any canvas (legacy graphics keep no pixels of text). */
    @Implements(Canvas.class)
    public static class TextRecordingCanvas extends ShadowLegacyCanvas {
        /**
         * The list is static so tests can read it through the class, and it is never cleared, so
         * text gathers across the run. Being a CopyOnWriteArrayList, it can take adds from other
         * threads while a test reads it without locking.
         */
        static final List<String> drawn = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            drawn.add(text);
            // Calling super keeps the legacy shadow's own handling of the text.
            super.drawText(text, x, y, paint);
        }
    }

    private static Intent startedChooser(Activity activity) throws InterruptedException {
        // The test allows 10 s; each round idles the main looper and sleeps 10 ms, so that posted
        // work and work on other threads can reach startActivity.
        long deadline = System.currentTimeMillis() + 10_000;
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails if nothing was started before the deadline.
        assertNotNull(started);
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals(activity.getString(R.string.share_to), started.getStringExtra(Intent.EXTRA_TITLE));
        // Returns the wrapped intent, not the chooser itself.
        return started.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Size of the file the app's FileProvider serves for uri (streams can't be closed on this JVM). */
    private static long sharedSize(Activity activity, Uri uri) {
        // The FileProvider answers the query with an OpenableColumns.SIZE column;
        // try-with-resources closes the cursor.
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
        }
    }

    @Test
    public void anImageWatermarkWithoutTextLandsOnThePicture() {
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Bitmap logo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Bitmap marked = BitmapUtils.createWatermark(RuntimeEnvironment.getApplication(), picture, "", logo);
        // The legacy bitmap's description records its draws. With no text, the 20 px logo is drawn
        // at (270,110), so its right edge lies at 290, 10 px inside the 300 px width.
        assertTrue(shadowOf(marked).getDescription().endsWith(" at (270,110)"));
    }

    @Test
    public void anImageTheMediaStoreRefusesGivesNoUri() {
        // The media store here saves no image, so the insert gives no path.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // The refused insert makes getImageUri return null.
        assertNull(BitmapUtils.getImageUri(RuntimeEnvironment.getApplication(), picture));
    }

    // One test: FileProvider keeps its roots in a static cache, and each test has other temp dirs.
    @Test
    public void sharesTheWatermarkedImageAndAVideoThroughTheFileProvider() throws Exception {
        // ContactUsActivity serves only as a host activity with the app's context.
        Activity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        File source = new File(activity.getFilesDir(), "toy.png");
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(source)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        YHShare.create(activity, source.getPath(), "一起来解压", "YH watermark", null, Color.WHITE).shareTo();
        Intent send = startedChooser(activity);

        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("一起来解压", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.share_to), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + activity.getPackageName() + ".fileprovider/downloads/toy.png", uri.toString());
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "toy.png");
        Bitmap shared = BitmapFactory.decodeFile(saved.getPath());
        // Watermarking keeps the picture at 300 by 200.
        assertEquals(300, shared.getWidth());
        assertEquals(200, shared.getHeight());
        // The size served through the URI equals the saved file's length, so the URI points at
        // that file.
        assertEquals(saved.length(), sharedSize(activity, uri));
        // The watermark text went through drawText and was recorded by the shadow.
        assertTrue(TextRecordingCanvas.drawn.contains("YH watermark"));

        // A video copied to the share folder goes the same way, readable by the chosen app.
        File recorded = new File(activity.getFilesDir(), "play.mp4");
        // The video is 4096 zero bytes; only its size is checked later.
        Files.write(recorded.toPath(), new byte[4096]);
        File copy = IOUtils.copy2Temp(activity, recorded.getPath());

        YHShare.shareVideoTo(activity, copy, "看我的解压视频");
        send = startedChooser(activity);

        assertEquals("video/*", send.getType());
        assertEquals("看我的解压视频", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + activity.getPackageName() + ".fileprovider/share_tmp/play.mp4", uri.toString());
        assertEquals(4096, sharedSize(activity, uri));
    }

    @Test
    public void anEmptyVideoStillReachesTheTimeline() throws Exception {
        Activity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        File video = new File(activity.getFilesDir(), "empty.mp4");
        File thumb = new File(activity.getFilesDir(), "thumb.jpg");
        // A zero-byte video and a 16-byte thumbnail file.
        Files.write(video.toPath(), new byte[0]);
        Files.write(thumb.toPath(), new byte[16]);

        // The share runs on its own thread and is joined with a 10 s limit; as a daemon thread, a
        // hung share can't keep the JVM alive.
        Thread share = new Thread(() -> YHShare.shareVideoToTimg(activity, video.getPath(), thumb.getPath(), "看我的解压视频"));
        share.setDaemon(true);
        share.start();
        share.join(10_000);
        // The share must have finished within that limit.
        assertFalse(share.isAlive());
        // The started activity carries a "sight_md5" extra computed for the zero-byte video,
        // checked against a fixed digest.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", shadowOf(activity).getNextStartedActivity().getStringExtra("sight_md5"));
    }
}
