/*
 * Builds and shows WxDialog confirmation dialogs for an Activity, chaining the title, button texts
 * and click listeners before calling show. showSingleWxDialog keeps the last dialog it opened in a
 * static field and closes it before opening another. showWxDialog opens independent dialogs and
 * returns them. Both show nothing when the activity is null or finishing.
 */
package com.welsarex.zen.framework.utils;

import android.app.Activity;
import android.content.DialogInterface.OnClickListener;

import com.welsarex.zen.framework.ui.dialog.WxDialog;

public class DialogUtils {

	/**
	 * Holds the last dialog opened by showSingleWxDialog; it is cleared once dismissed and
	 * replaced on each new show.
	 */
	static WxDialog singleDialog;
    /**
     * 同一时间只显示一个dialog, 先关闭之前显示的
     */
    public static void showSingleWxDialog(Activity activity,String content, OnClickListener okListener, OnClickListener cancelListener){
        // The previous dialog is dismissed before the activity check, so it closes even when no
        // new one is shown; an IllegalArgumentException from dismiss is swallowed so the field is
        // still cleared.
        if(singleDialog != null && singleDialog.isShowing()){
            try {
                singleDialog.dismiss();
            }catch (IllegalArgumentException e){
            }
            singleDialog = null;
        }
        if (activity == null || activity.isFinishing()){
            return;
        }
        WxDialog dialog = singleDialog = new WxDialog(activity)
                .setTitleText(content)
                .setOnOkListener(okListener)
                .setOnCancelListener(cancelListener);
        dialog.show();
    }

    public static WxDialog showWxDialog(Activity activity, String content, OnClickListener okListener, OnClickListener cancelListener) {
        return showWxDialog(activity, content, null, null, okListener, cancelListener);
    }

    public static WxDialog showWxDialog(Activity activity,String content, String okBtnText,
                                        String cancelBtnText, OnClickListener okListener, OnClickListener cancelListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        WxDialog dialog  = new WxDialog(activity).setTitleText(content).setOkText(okBtnText)
                .setCancelText(cancelBtnText).setOnOkListener(okListener).setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
