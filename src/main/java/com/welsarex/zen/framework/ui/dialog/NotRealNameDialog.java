/*
 * Blocking notice, formatted from HTML, telling the user that their account lacks real-name
 * verification and where in system settings to complete it. Back and outside taps are disabled, so
 * the single button is the only exit; it finishes the host activity and then kills the app's own
 * process.
 */
package com.welsarex.zen.framework.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welsarex.zen.framework.R;

public class NotRealNameDialog extends Dialog {
    public static final String TAG = "NotRealNameDialog";
    private Activity mActivity;
    private Button button_ok;
    private TextView content;

    public NotRealNameDialog(Activity context) {
        super(context, R.style.DimDialog);
        this.mActivity = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_not_real_name);
        configWindow();
        // Both flags are set here in onCreate, so they apply from the first time the dialog is
        // shown.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        button_ok = findViewById(R.id.button_ok);
        content = findViewById(R.id.content);
        button_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                mActivity.finish();// 结束Activity
                // Kills the current process, so the app fully exits rather than returning to
                // another activity in it.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        // The b spans put the verification status and the settings path in bold.
        content.setText(Html.fromHtml("尊敬的用户：<br/><br/>" +
                "系统检测到<b>您的华为账号未进行实名认证</b>。<br/><br/>" +
                "根据<b>《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》</b>，您的华为账号需要先通过实名认证，才能进行游戏。<br/><br/>" +
                "请到系统<b>设置->账号中心->实名认证</b>进行实名认证"
        ));
    }

    private void configWindow() {
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.horizontalMargin = 0;
        p.verticalMargin = 0;
        getWindow().setAttributes(p);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


}
