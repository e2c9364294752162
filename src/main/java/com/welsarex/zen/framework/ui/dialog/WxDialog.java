/*
 * Configurable confirm or notice dialog. Callers chain setters for the title, button texts and
 * listeners, then show it, and onCreate applies those values once to the layout. With a cancel
 * text it shows two buttons split by a divider; without one it becomes a single acknowledgment
 * button. Each button reports to its listener, if one is set, and then dismisses the dialog.
 */
package com.welsarex.zen.framework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsarex.zen.framework.R;

public class WxDialog extends Dialog {
    public static final String TAG = "ExitDialog";
    private Context context;
    private TextView button_ok;
    private TextView button_cancel;
    private View split_line;
    /**
     * Both listeners may stay null, because the click handlers check before calling them.
     */
    private DialogInterface.OnClickListener onOkListener;
    private DialogInterface.OnClickListener onCancelListener;
    private String okText;
    private String cancelText;
    /**
     * Default title, used unless setTitleText replaces it.
     */
    private String titleText = "确定吗";

    public WxDialog(Context context) {
        super(context, R.style.DimDialog);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wx);
        configWindow();
        button_ok = findViewById(R.id.btn_ok);
        button_cancel = findViewById(R.id.btn_cancel);
        split_line = findViewById(R.id.split_line);

        // These fields are read only here, so setters called after the first show do not change
        // the views.
        if (!TextUtils.isEmpty(okText)) {
            button_ok.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            button_cancel.setText(cancelText);
        } else {
            button_ok.setText("知道了");
            split_line.setVisibility(View.GONE);
            button_cancel.setVisibility(View.GONE);
        }
        final TextView title = findViewById(R.id.title);
        title.setText(titleText);

        button_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener gets 1 for OK and 0 for cancel, not the DialogInterface BUTTON_
                // constants, and it runs before dismiss.
                if (onOkListener != null)
                    onOkListener.onClick(WxDialog.this, 1);
                WxDialog.this.dismiss();
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onCancelListener != null)
                    onCancelListener.onClick(WxDialog.this, 0);
                WxDialog.this.dismiss();
            }
        });
    }

    private void configWindow() {
        getWindow().setGravity(Gravity.CENTER);
        // 背景透明
        getWindow().setBackgroundDrawable(null);
        // Dims whatever lies behind the dialog to half strength.
        getWindow().setDimAmount(0.5f);

        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.horizontalMargin = 0;
        p.verticalMargin = 0;
        getWindow().setAttributes(p);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each setter returns this for chaining and must be called before show to take effect.
     */
    public WxDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public WxDialog setOkText(String okText) {
        this.okText = okText;
        return this;
    }

    public WxDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public WxDialog setOnOkListener(DialogInterface.OnClickListener onOkListener) {
        this.onOkListener = onOkListener;
        return this;
    }

    public WxDialog setOnCancelListener(DialogInterface.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }
}
