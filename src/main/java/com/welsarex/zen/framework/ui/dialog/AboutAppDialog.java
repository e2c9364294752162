/*
 * Shows a centred about dialog with an HTML description built from the app name. Its buttons open
 * the privacy policy URL in a web view, start feedback, or start rating, all through YHUtils with
 * the host activity. The close icon, the back key and taps outside the dialog all dismiss it.
 */
package com.welsarex.zen.framework.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.utils.YHUtils;

public class AboutAppDialog extends Dialog {

    public static final String TAG = "NotGameTimeDialog";

    private Activity mActivity;

    private Button button_privacy_policy;
    private Button button_feedback;
    private Button button_rate;
    private ImageView iv_close;
    private TextView content;

    /**
     * Passed to YHUtils.startWebView each time the privacy policy button is tapped.
     */
    private String privacyPolicyUrl;


    public AboutAppDialog(Activity activity,String privacyPolicyUrl) {
        super(activity, R.style.DimDialog);
        mActivity = activity;
        this.privacyPolicyUrl=privacyPolicyUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_about_app);
        configWindow();
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        button_privacy_policy = findViewById(R.id.button_privacy_policy);
        button_feedback = findViewById(R.id.button_feedback);
        button_rate = findViewById(R.id.button_rate);
        iv_close = findViewById(R.id.iv_close);
        content = findViewById(R.id.content);

        // The feedback button is hidden unless YHUtils.isVivoChannel returns true; its click
        // listener is still attached below.
        if (!YHUtils.isVivoChannel(mActivity)) {
            button_feedback.setVisibility(View.GONE);
        }

        button_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YHUtils.startWebView(mActivity, privacyPolicyUrl);
            }
        });

        button_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YHUtils.vivoFeedback(mActivity);
            }
        });

        button_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YHUtils.rateUsNow(mActivity);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The app name comes from R.string.app_name and is bolded, and each pair of br tags gives
        // a blank line when Html.fromHtml renders the text.
        String text = "<b>" + getContext().getString(R.string.app_name) + "</b>是由一群对宇宙空间、宇宙科学知识充满热情的宇宙爱好者所开发。<br/><br/>但它渴望成为更伟大的、人类努力探索、发现和扩展其认知边界所做出努力的一部分。";
        content.setText(Html.fromHtml(text));
    }

    /**
     * Centres the dialog with no margins and sizes the window to its content, so the layout's own
     * size decides the dialog's size.
     */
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

}
