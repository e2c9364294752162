/*
 * Holds a public switch and a ready-made listener that confirms an ad's app download in a plain
 * dialog.
 */
package com.welsarex.zen.ad.gdt;

import android.app.AlertDialog;

import com.qq.e.comm.listeners.DownloadConfirmListener;

/**
 * 广告触发下载应用前的确认。USE_CUSTOM_DIALOG 为 false 时使用 SDK 自带的确认方式
 */
public class DownloadConfirmHelper {

    public static boolean USE_CUSTOM_DIALOG = false;

    /**
     * The download runs only from the positive button. Cancel just closes the dialog, and nothing
     * is downloaded.
     */
    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = (activity, appInfo, download) ->
            new AlertDialog.Builder(activity)
                    .setTitle("下载确认")
                    .setMessage(appInfo)
                    .setPositiveButton("下载", (dialog, which) -> download.run())
                    .setNegativeButton("取消", null)
                    .show();
}
