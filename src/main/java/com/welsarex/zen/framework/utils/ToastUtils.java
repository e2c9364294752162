/*
 * Shows short or long toasts from text or string resources, posting each one to the activity's UI
 * thread so callers can use any thread. A null activity makes every public show call do nothing.
 * The format overloads expand arguments with MessageFormat, and the resource-format overloads
 * first resolve the resource to a pattern. showLog only shows a toast while the static log switch
 * is true.
 */
package com.welsarex.zen.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.MessageFormat;

public class ToastUtils {

    private static void showToast(Activity context, final int resId,
                                  final int duration) {
        if (context == null) {
            return;
        }
        // The toast is built with the application context rather than the activity itself.
        final Context ctx = context.getApplication();

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ctx, resId, duration);
                toast.show();
            }
        });
    }

    private static void showToast(Activity context, final String msg,
                                  final int duration) {
        if (context == null) {
            return;
        }
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        final Context ctx = context.getApplication();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ctx, msg, duration);
                toast.show();
            }
        });
    }

    /**
     * Show a toast that show text from external string resource.
     *
     * @param context Context
     * @param resId   String resource id
     */
    public static void showLong(Activity context, int resId) {
        showToast(context, resId, Toast.LENGTH_LONG);
    }

    public static void showLong(Activity context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLong(Activity context, String format,
                                Object... args) {
        // MessageFormat fills {0}, {1} and so on, for example "Saved {0} items" with 3 gives
        // "Saved 3 items". A single quote in the pattern starts quoted text, so a literal
        // apostrophe needs to be doubled.
        showToast(context, MessageFormat.format(format, args), Toast.LENGTH_LONG);
    }

    /**
     * A call with only a resource id resolves to the two-argument int overload; this one runs when
     * format arguments are passed.
     */
    public static void showLong(final Activity context, final int resId,
                                final Object... args) {
        if (context == null)
            return;
        final String format = context.getString(resId);
        showLong(context, format, args);
    }

    public static void showShort(Activity context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(Activity context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(Activity context, String format,
                                 Object... args) {
        showToast(context, MessageFormat.format(format, args), Toast.LENGTH_SHORT);
    }

    public static void showShort(final Activity context, final int resId,
                                 final Object... args) {
        if (context == null)
            return;
        final String format = context.getString(resId);
        showShort(context, format, args);
    }

    /**
     * Off by default, so showLog shows nothing unless this flag is changed.
     */
    private static boolean log = false;

    public static void showLog(Context mContext, String content) {
        if (log) {
            Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showAlert(Context context, String title, String message,
                                 String buttonText) {
    }

}
