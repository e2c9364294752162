// Stand-in for the GDT ad SDK (com.qq.e): draws every ad as a blank view labelled with its kind and
// slot id, shows full-screen ads in a dialog for SHOW_MILLIS, and delivers callbacks on the main thread.
package com.qq.e.comm.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class Placeholder {
    public static final long SHOW_MILLIS = 1500;
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Placeholder() {
    }

    public static View view(Context context, String kind, String slotId) {
        TextView label = new TextView(context);
        label.setText("GDT " + kind + " " + slotId);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        label.setBackgroundColor(Color.LTGRAY);
        return label;
    }

    public interface OnClosed {
        void onClosed(boolean playedThrough);
    }

    /**
     * Shows the ad full screen. It closes by itself after SHOW_MILLIS (played through) or earlier when
     * dismissed (back key, close()); onClosed runs once either way.
     */
    public static Dialog showFullScreen(Activity activity, String kind, String slotId, OnClosed onClosed) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(activity, kind, slotId));
        boolean[] playedThrough = {false};
        dialog.setOnDismissListener(d -> onClosed.onClosed(playedThrough[0]));
        dialog.show();
        MAIN.postDelayed(() -> {
            playedThrough[0] = true;
            close(dialog);
        }, SHOW_MILLIS);
        return dialog;
    }

    public static void close(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static Map<String, Object> extraInfo(String slotId) {
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", slotId + "-" + System.currentTimeMillis());
        return info;
    }

    public static AdError emptySlot() {
        return new AdError(4001, "empty slot id");
    }
}
