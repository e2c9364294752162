/*
 * Shows a notice text from the caller in a centred, full-width dialog. The close icon, the OK text
 * and a touch outside each only dismiss it.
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

public class NoticeDialog extends Dialog {
    public final static String TAG = "NoticeDialog";
    private ImageButton button_close;
    private TextView button_ok;
    private TextView tv_notice_content;
    private Activity mActivity;
    private String notice;

    /**
     * notice is held until onCreate, which runs when the dialog is first shown and then writes it
     * into notice_content.
     */
    public NoticeDialog(Activity context, String notice) {
        super(context, R.style.TransparentDialog);
        mActivity = context;
        this.notice = notice;
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);
        configWindow();
        button_close = findViewById(R.id.button_close);
        button_ok = findViewById(R.id.button_ok);
        tv_notice_content = findViewById(R.id.notice_content);
        tv_notice_content.setText(notice);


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
     * Must follow setContentView. It centres the window, clears its margins and sets screen width
     * with content height.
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
