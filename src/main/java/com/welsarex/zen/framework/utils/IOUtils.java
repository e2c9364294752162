/*
 * Stream and file helpers for reading whole streams into bytes or UTF-8 text, copying streams,
 * files and directory contents, recursive deletion, and staging assets or files into a temp
 * directory on external storage. copy2Temp chooses between the asset and file copy paths. Both
 * paths go through createTempDirIfNeccesary and so clear that directory first.
 */
package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class IOUtils {

    private static final int BUFFER_SIZE = 1024;

    /**
     * Appended to the external storage root to form the directory used by the copy2Temp family.
     */
    public static final String TEMP_DIR = "/youhusharetmp";

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Reads to end of stream in 1024-byte chunks and closes inStream when done, so the caller must
     * not reuse it; an empty stream yields an empty array.
     */
    public static byte[] readInputStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            if (len != 0) {
                outstream.write(buffer, 0, len);
            }
        }
        outstream.close();
        inStream.close();
        return outstream.toByteArray();
    }

    public static String inputStream2String(InputStream inputStream) throws IOException {
        return new String(readInputStream(inputStream), "UTF-8");
    }

    /**
     * Unlike readInputStream, this leaves both streams open and does not flush os; closing them is
     * the caller's job.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        int len;
        while ((len = is.read(buf, 0, BUFFER_SIZE)) != -1) {
            os.write(buf, 0, len);
        }
    }

    /**
     * The source is opened first and closed again if the destination cannot be opened, so that
     * failure leaves no open handle. The whole file is then passed to FileChannel.transferTo in
     * one call.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream;
        try {
            outStream = new FileOutputStream(dst);
        } catch (IOException e) {
            closeQuietly(inStream);
            throw e;
        }
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
        inStream.close();
        outStream.close();
    }

    /**
     * Copies only the direct entries of src into dst, and both must already be directories.
     * Entries copyFile cannot open as files, such as subdirectories, are logged and make the
     * result false while the remaining entries are still copied.
     */
    public static boolean copyDir(File src, File dst) {
        if (src.isDirectory() && dst.isDirectory()) {
            File[] files = src.listFiles();
            boolean allOk = true;
            if (files != null) {
                for (File file : files) {
                    try {
                        copyFile(file, new File(dst, file.getName()));
                    } catch (IOException e) {
                        allOk = false;
                        e.printStackTrace();
                    }
                }
            }
            return allOk;
        } else {
            return false;
        }
    }

    /**
     * Children are deleted before the directory itself because a directory can only be removed
     * once empty; results of delete are ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

    public static void writeToFile(InputStream inputStream, File destination) throws IOException {
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(destination));
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        try {
            while ((len = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } finally {
            outputStream.close();
        }
    }

    /**
     * A null argument is ignored, and an IOException from close is printed rather than thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The asset prefix is recognised anywhere in src and stripped, leaving a path relative to the
     * assets folder such as img/a.png for AssetManager.open.
     */
    public static File copy2Temp(Context context, String src) throws IOException {
        boolean isFromAssert = src.indexOf("file:///android_asset/") >= 0;
        if (isFromAssert) {
            return copyAssert2Temp(context, src.replaceAll("file:///android_asset/", ""));
        } else {
            return copyFile2Temp(src);
        }
    }

    public static File copyFile2Temp(String src) throws IOException {
        File temp = createTempDirIfNeccesary();
        // src must contain '/', or substring(-1) throws. The kept leading slash joins the name
        // onto the temp path: /sdcard/x/a.png gives <temp dir>/a.png.
        String filename = src.substring(src.lastIndexOf("/"));
        File srcFile = new File(src);
        File destFile = new File(temp.getAbsolutePath() + filename);
        copyFile(srcFile, destFile);
        return destFile;
    }

    public static File copyAssert2Temp(Context context, String src) throws IOException {
        File temp = createTempDirIfNeccesary();
        AssetManager asset = context.getResources().getAssets();
        String filename = src.substring(src.lastIndexOf("/"));
        InputStream in = asset.open(src);
        File destFile = new File(temp.getAbsolutePath() + filename);
        try {
            writeToFile(in, destFile);
        } finally {
            in.close();
        }
        return destFile;
    }

    /**
     * Uses mkdir, so the external storage root must already exist. When the directory exists its
     * files are deleted, so each copy replaces whatever earlier copies left there.
     */
    private static File createTempDirIfNeccesary() {
        File temp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + TEMP_DIR);
        if (!temp.exists()) {
            temp.mkdir();
        } else {
            File[] files = temp.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
        return temp;
    }
}
