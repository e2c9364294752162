/*
 * Shows a centered feedback form with a text field and two buttons. The no button just closes it.
 * The yes button rejects input shorter than five characters with a toast. Otherwise it closes the
 * form, shows a spinner and hands a WaitForRunTask a run body that closes the spinner and shows a
 * thank-you toast. The typed text is used only for that length check.
 */
package com.welsarex.zen.framework.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welsarex.zen.ad.WaitForRunTask;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.utils.ToastUtils;

public class FeedbackDialog extends Dialog {
    public static final String TAG = "ExitDialog";
    /**
     * Kept for the toasts and as the context of the spinner, which is created after this dialog
     * has been dismissed.
     */
    private Activity mActivity;
    private Button button_yes;
    private Button button_no;
    private TextView title;
    private TextView edit_content;

    public FeedbackDialog(Activity context) {
        super(context, R.style.DimDialog);
        this.mActivity = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback);
        configWindow();
        button_yes = findViewById(R.id.button_yes);
        button_no = findViewById(R.id.button_no);
        title = findViewById(R.id.title);
        edit_content = findViewById(R.id.edit_content);
        button_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FeedbackDialog.this.dismiss();
            }
        });
        button_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leading and trailing spaces are trimmed first, so "  abcd " counts as 4 and is
                // rejected, while "abcde" passes; length counts UTF-16 units.
                if (edit_content.getText().toString().trim().length() < 5){
                    ToastUtils.showShort(mActivity,"提交的内容不得少于5个字");
                    return;
                }
                // The form closes before the spinner is built, so the spinner is shown on its own.
                dismiss();
                final ProgressDialog dialog = new ProgressDialog(mActivity);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Back may close the spinner early, but a tap outside it does not.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("正在提交");
                dialog.show();
                // The run body dismisses the spinner and then shows the thanks toast; timeout
                // returns 500 and waitCondition always returns true, and how those values are used
                // is decided by WaitForRunTask.
                new WaitForRunTask(mActivity){
                    @Override
                    public void run() {
                        dialog.dismiss();
                        ToastUtils.showShort(FeedbackDialog.this.mActivity,"已提交，谢谢您的反馈！");
                    }

                    @Override
                    public int timeout() {
                        return 500;
                    }

                    @Override
                    public boolean waitCondition() {
                        return true;
                    }
                }.execute();

            }
        });
    }

    /**
     * Centers the window, clears its margins and sizes it to wrap the layout's content.
     */
    private void configWindow() {
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.horizontalMargin = 0;
        p.verticalMargin = 0;
        getWindow().setAttributes(p);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


}
