/*
 * Centered, full-width confirmation dialog with a title, a message and yes/no buttons. Title and
 * content are held until onCreate puts them into the inflated layout. Yes closes the dialog and
 * then runs the optional callback. No, or a touch outside the dialog, only closes it.
 */
package com.un.real.antiscreen.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.un.real.antiscreen.R;

public class RestoreAlertDialog extends Dialog {

    public static final String TAG = "RestoreAlertDialog";

    private Activity mActivity;
    private Button button_no;
    private Button button_yes;
    private Runnable onYesButtonClicked;
    private String title, content;

    /**
     * The Activity is kept in mActivity, and the transparent dialog style is applied.
     */
    public RestoreAlertDialog(Activity context, String title, String content) {
        super(context, R.style.TransparentDialog);
        mActivity = context;
        this.title = title;
        this.content = content;
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_restore_alert);

        // Called after setContentView, so the window settings apply to the dialog's final content.
        configWindow();

        button_no = findViewById(R.id.button_no);
        button_yes = findViewById(R.id.button_yes);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.content)).setText(content);

        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, so the callback runs with the dialog already
                // closed.
                dismiss();
                // The callback is optional. Without one, Yes acts the same as No.
                if (onYesButtonClicked != null)
                    onYesButtonClicked.run();
            }
        });

        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void configWindow() {
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.horizontalMargin = 0;
        layoutParams.verticalMargin = 0;
        getWindow().setAttributes(layoutParams);
        // MATCH_PARENT width with zero margins spans the screen. WRAP_CONTENT height keeps the
        // dialog as tall as its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setOnYesButtonClicked(Runnable onYesButtonClicked) {
        this.onYesButtonClicked = onYesButtonClicked;
    }
}
