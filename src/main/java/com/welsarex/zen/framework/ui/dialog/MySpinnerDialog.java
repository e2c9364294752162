/*
 * Static factories build, show and return a dialog whose only content is an indeterminate
 * ProgressBar, and callers keep the returned instance to dismiss it later. The show variants use
 * the plain spinner style, while showDim uses the dim style and cannot be cancelled.
 */
package com.welsarex.zen.framework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welsarex.zen.framework.R;

public class MySpinnerDialog extends Dialog{

    public static MySpinnerDialog show(Context context, String title, boolean cancelable, boolean cancelOnTouchOutside) {
        MySpinnerDialog dialog = new MySpinnerDialog(context, R.style.MySpinnerDialog);
        // A null title leaves the dialog untitled; the one- and two-argument overloads funnel here
        // with both cancel flags set to true.
        if (title != null) dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        return dialog;
    }

    public static MySpinnerDialog show(Context context) {
        return show(context, null);
    }

    public static MySpinnerDialog show(Context context, String title) {
        return show(context, title, true, true);
    }

    public static MySpinnerDialog showDim(Context context) {
        MySpinnerDialog dialog = new MySpinnerDialog(context, R.style.MySpinnerDialogDim);
        // Neither back nor an outside tap closes it, so the caller must dismiss the returned
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        return dialog;
    }

    public MySpinnerDialog(Context context, int theme) {
        super(context, theme);
    }

}
