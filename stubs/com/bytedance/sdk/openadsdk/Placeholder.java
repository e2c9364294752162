// Stand-in for the Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk): draws every ad as a blank view
// labelled with its kind and code id, shows full-screen ads in a dialog for SHOW_MILLIS, and
// delivers callbacks on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

final class Placeholder {
    static final long SHOW_MILLIS = 1500;
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    interface OnClosed {
        void onClosed(boolean playedThrough);
    }

    private Placeholder() {
    }

    static View view(Context context, String kind, String codeId) {
        TextView label = new TextView(context);
        label.setText("CSJ " + kind + " " + codeId);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        label.setBackgroundColor(Color.LTGRAY);
        return label;
    }

    /**
     * Shows the ad full screen. It closes by itself after SHOW_MILLIS (played through) or earlier when
     * dismissed (back key); onClosed runs once either way.
     */
    static void showFullScreen(Activity activity, String kind, String codeId, OnClosed onClosed) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(activity, kind, codeId));
        boolean[] playedThrough = {false};
        dialog.setOnDismissListener(d -> onClosed.onClosed(playedThrough[0]));
        dialog.show();
        MAIN.postDelayed(() -> {
            playedThrough[0] = true;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }, SHOW_MILLIS);
    }
}
