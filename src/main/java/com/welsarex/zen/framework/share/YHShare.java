/*
 * Shares an image, with optional watermark text, or a video file through Android send intents. An
 * instance holds one share's settings and is built by one of two create overloads, from either an
 * image path or a ready Bitmap. shareToTimg and shareTo each build an ACTION_SEND intent and pass
 * it to a BitmapShareTask. The task loads and watermarks the image and writes it to the app's
 * external Downloads directory in the background, then wraps the file in a FileProvider URI,
 * grants access to matching apps and starts the activity on the main thread. The static video
 * helpers start their activities directly, with no task.
 */
package com.welsarex.zen.framework.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.utils.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.List;

/**
 * 分享工具类：用于分享文字、图片，可设置分享水印。
 */
public class YHShare {
    public static final String TAG = "YHShare";
    private static final int DEFAULT_TEXT_COLOR = Color.BLACK;//默认文字颜色：黑色。

    /**
     * Used for resources, the output directory, the FileProvider URI and starting activities, so
     * the same context must serve both background and main-thread halves of the task.
     */
    private Context context;

    /**
     * Read only when bitmap is null, in which case the image is loaded from it; its last path
     * segment also names the written file.
     */
    private String shareImagePath;
    private String shareText;
    private String markText;//水印文字（如果不为空，则生成该水印文字）。
    private String shareLink;
    /**
     * Set either by create() or loaded from shareImagePath in BitmapShareTask; each share
     * watermarks a copy when markText is not empty, so this stays unmarked.
     */
    private Bitmap bitmap;
    /**
     * Passed to BitmapUtils.createWatermark only when markText is not empty.
     */
    private int textColor;//水印文字颜色

    /**
     * Path variant: bitmap stays null, so the task loads the image from shareImagePath on first
     * use.
     */
    private YHShare(Context context,
                    String shareImagePath,
                    String shareText,
                    String markText,
                    String shareLink,
                    int textColor) {
        this.context = context;
        this.shareImagePath = shareImagePath;
        this.shareText = shareText;
        this.markText = markText;
        this.shareLink = shareLink;
        this.textColor = textColor;
    }

    /**
     * Bitmap variant: shareImagePath stays null, so the task writes the image as share.jpg in JPEG
     * format.
     */
    private YHShare(Context context,
                    Bitmap bitmap,
                    String shareText,
                    String markText,
                    String shareLink,
                    int textColor) {
        this.context = context;
        this.bitmap = bitmap;
        this.shareText = shareText;
        this.markText = markText;
        this.shareLink = shareLink;
        this.textColor = textColor;
    }

    /**
     * 创建分享类
     *
     * @param shareText      分享文字
     * @param markText       水印文字
     * @param textColor      水印文字颜色
     */
    public static YHShare create(Context context, String shareImagePath, String shareText, String markText, String shareLink, int textColor) {
        return new YHShare(context, shareImagePath, shareText, markText, shareLink, textColor);
    }

    /**
     * 创建分享类
     *
     * @param shareText   分享文字
     * @param markText    水印文字
     * @param textColor   水印文字颜色
     */
    public static YHShare create(Context context, Bitmap shareBitmap, String shareText, String markText, String shareLink, int textColor) {
        return new YHShare(context, shareBitmap, shareText, markText, shareLink, textColor);
    }

    /**
     * 分享到朋友圈
     */
    public void shareToTimg() {
        Intent intent = createShareIntent();
        // Targets one fixed external activity, so no chooser is shown; startActivity fails if that
        // package is not installed, and the task catches and logs the exception.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.putExtra("sms_body", shareText);
        intent.putExtra("Kdescription", shareText);
        // The second argument false makes onPostExecute start this intent directly instead of
        // wrapping it in a chooser.
        new BitmapShareTask().execute(intent, false);
    }

    /**
     * 系统的分享界面
     */
    public void shareTo() {
        Intent intent = createShareIntent();
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to));
        // The second argument true makes onPostExecute wrap the intent in a chooser titled with
        // R.string.share_to.
        new BitmapShareTask().execute(intent, true);
    }

    private Intent createShareIntent() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setFlags replaces the whole flag set, so after this line only FLAG_ACTIVITY_NEW_TASK
        // remains; onPostExecute adds the read grant back before starting.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // A placeholder type; onPostExecute replaces it with the type the content resolver reports
        // for the saved file.
        shareIntent.setType("image/*");
        return shareIntent;
    }

    public static String defaultShareText(Context context) {
        return "我正在玩《" + context.getString(R.string.app_name) + "》,非常好玩,你也加入吧!";
    }

    public static void shareVideoToTimg(Context context, String titleLabelPath, String titleLabelThumbPath, String shareText) {
        try {
            File file = new File(titleLabelPath);
            File fileThumb = new File(titleLabelThumbPath);
            // If either the video or its thumbnail is missing, the method returns without starting
            // anything.
            if (!file.exists() || !fileThumb.exists()) {
                return;
            }
            // md5 returns null on a read error, and the null is then put into the extra as it is.
            String md5 = md5(file);
            Log.d(TAG, "shareVideoToTimg: " + md5);
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.plugin.sns.ui.SightUploadUI");
            intent.setComponent(comp);
            intent.putExtra("sight_md5", md5);
            intent.putExtra("KSightDraftEntrance", false);
            intent.putExtra("KSightPath", titleLabelPath);
            intent.putExtra("KSightThumbPath", titleLabelThumbPath);
            intent.putExtra("Kdescription", shareText);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the whole file, or null when the file is null,
     * missing, or unreadable.
     */
    private static String md5(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            // The buffer size is capped by the file length: a 30 KB file gets a 30 KB buffer. An
            // empty file gets a zero-length buffer, the first read returns 0, and the result is
            // the digest of empty input.
            long size = 1024L * 100;//100kb
            if (size > file.length()) {
                size = file.length();
            }

            fis = new FileInputStream(file);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            StringBuilder sb = new StringBuilder(32);
            // 每次最多读取100kb
            byte[] buffer = new byte[(int) size];
            // 已读字节数
            int temp;
            while ((temp = fis.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, temp);
            }
            // 这就是输出MD5摘要
            byte[] b = messageDigest.digest();

            for (byte ab : b) {
                // Adding 0x100 guarantees three hex digits, so substring(1) keeps the leading
                // zero: byte 0x0a gives 266, then "10a", then "0a", and byte -1 gives 511, then
                // "1ff", then "ff".
                String s = Integer.toString((ab & 0xff) + 0x100, 16);
                sb.append(s.substring(1));
            }
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The authority must match a provider declared as the package name plus ".fileprovider".
     * getUriForFile throws IllegalArgumentException for a file outside that provider's configured
     * paths, and the exception reaches the caller.
     */
    public static void shareVideoTo(Context context, File videoFile, String shareText) throws Exception {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        Uri videoURI = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", videoFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_to)));
    }

    /**
     * Loads and watermarks the image off the main thread and saves it (PNG for a .png name, else
     * JPEG), then starts the share on the main thread. Arguments are the Intent and whether to
     * show a chooser.
     */
    private class BitmapShareTask extends AsyncTask<Object, Object, String> {

        Intent intent;

        boolean createChooser;

        @Override
        protected String doInBackground(Object... objects) {
            // objects[0] is the intent and objects[1] the chooser flag, in the order shareToTimg
            // and shareTo pass them.
            intent = (Intent) objects[0];
            createChooser = (boolean) objects[1];
            if (bitmap == null) {
                if (!TextUtils.isEmpty(shareImagePath)) {
                    // The loaded bitmap is stored in the outer field, so later shares on the same
                    // instance skip loading.
                    bitmap = BitmapUtils.loadBitmap(context, shareImagePath);
                }
            }

            Bitmap shareBitmap = bitmap;
            if (bitmap != null) {
                if (!TextUtils.isEmpty(markText)) {
                    shareBitmap = BitmapUtils.createWatermark(context, bitmap, markText, null, textColor);//增加水印
                }
            } else {
                // Returning null here makes onPostExecute do nothing, so a missing or unloadable
                // image produces no share.
                return null;
            }
            String shareImageName = null;
            try {
                if (!TextUtils.isEmpty(shareImagePath)) {
                    // The name is the last path segment, e.g. /a/b/pic.png -> pic.png. The image
                    // is written as PNG for a .png name, else as JPEG.
                    shareImageName = shareImagePath.substring(shareImagePath.lastIndexOf("/") + 1);
                } else {
                    shareImageName = "share.jpg";
                }

                // If external storage is unavailable this returns null, and the exception from
                // mkdirs is caught below, so nothing is shared.
                File path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                path.mkdirs();
                // A file with the same name is overwritten on each share.
                File file = new File(path, shareImageName);
                OutputStream localFileOutputStream = new FileOutputStream(file);
                // For PNG the quality value 100 is ignored; for JPEG it gives the highest quality.
                shareBitmap.compress(shareImageName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
                localFileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // After a write error null is returned, so nothing is shared.
                return null;
            }
            return shareImageName;
        }


        @Override
        protected void onPostExecute(String shareImageName) {
            if (shareImageName != null) {
                try {
                    // This must resolve to the same directory doInBackground wrote to, because
                    // only the file name is passed between the two methods.
                    File path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    File file = new File(path, shareImageName);
                    Uri imageURI = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(imageURI, context.getContentResolver().getType(imageURI));
                    intent.putExtra(Intent.EXTRA_STREAM, imageURI);
                    // With the chooser, the grant loop below resolves the chooser intent rather
                    // than the inner share intent.
                    Intent receiver = createChooser ? Intent.createChooser(intent, context.getString(R.string.share_to)) : intent;

                    // Grants read and write on the URI to every activity resolving the started
                    // intent, on top of the flag carried by the intent.
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(receiver, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, imageURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    // Any failure here, such as a missing target activity or a provider error, is
                    // only logged.
                    context.startActivity(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
