/*
 * Pay-result dialog whose text comes entirely from dialog_pay_result. It takes no data, and its
 * close and OK controls, like a touch outside, only dismiss it.
 */
package com.un.real.antiscreen.vip;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.un.real.antiscreen.R;

public class PayResultDialog extends Dialog {
    public final static String TAG = "PayResultDialog";
    private ImageButton button_close;
    private TextView button_ok;
    private Activity mActivity;

    public PayResultDialog(Activity context) {
        super(context, R.style.TransparentDialog);
        mActivity = context;

        // Set here, before the dialog is shown, so a touch outside cancels it.
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_result);
        configWindow();
        button_close = findViewById(R.id.button_close);
        button_ok = findViewById(R.id.button_ok);


        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Runs after setContentView in onCreate. It centres the window and makes it span the screen
     * width with content height.
     */
    private void configWindow() {
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        getWindow().setAttributes(lp);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
