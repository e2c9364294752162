/*
 * Shows a centred exit confirmation whose title and button labels are set in code. The yes button
 * finishes the host activity; the no button dismisses the dialog and then runs the negative
 * callback if one was set.
 */
package com.welsarex.zen.framework.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welsarex.zen.framework.R;

/**
 * Exit confirmation: yes finishes the host activity, no closes the dialog and runs the optional
 * negative callback.
 */
public class ExitRateUsDialog extends Dialog {

    public static final String TAG = "ExitDialog";

    private Activity mActivity;

    private Button button_yes;
    private Button button_no;

    private TextView title;

    /**
     * Null unless set; it is read at click time, so it can be set before or after the dialog is
     * shown.
     */
    private Runnable onNegativeCallback;

    public ExitRateUsDialog(Activity activity) {
        super(activity, R.style.DimDialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_rate_us);
        configWindow();

        button_yes = findViewById(R.id.button_yes);
        button_no = findViewById(R.id.button_no);
        title = findViewById(R.id.title);

        // These fixed texts override whatever the dialog_exit_rate_us layout defines for the three
        // views.
        title.setText("确定要退出应用程序？");
        button_yes.setText("确定");
        button_no.setText("取消");

        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs. Cancelling with the back key,
                // which keeps the Dialog default here, does not run the callback.
                dismiss();
                if (onNegativeCallback != null) {
                    onNegativeCallback.run();
                }
            }
        });

        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Only the host activity is finished; unlike the privacy consent dialog, the
                // process is not killed.
                mActivity.finish();
            }
        });
    }

    private void configWindow() {
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        getWindow().setAttributes(params);
        getWindow().setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnNegativeCallback(Runnable onNegativeCallback) {
        this.onNegativeCallback = onNegativeCallback;
    }
}
