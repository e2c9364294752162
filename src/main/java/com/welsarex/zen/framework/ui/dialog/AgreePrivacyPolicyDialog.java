/*
 * Shows a consent dialog that the user must answer with a button, because back and outside touches
 * are disabled. Declining dismisses the dialog, finishes the activity and kills the process;
 * agreeing dismisses it, records consent through YHUtils.agreePrivacyPolicy and calls the optional
 * callback with true. The message is HTML that links to the user agreement and the privacy policy.
 * textHtmlClick replaces those links with spans that open the URLs in the app's web view.
 */
package com.welsarex.zen.framework.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.app.OnPrivacyPolicyCallBack;
import com.welsarex.zen.framework.utils.YHUtils;

public class AgreePrivacyPolicyDialog extends Dialog {

    public static final String TAG = "ExitDialog";

    private Activity mActivity;

    private Button button_yes;
    private Button button_no;
    private TextView content;

    private String appName;

    private String userAgreementUrl;

    private String privacyPolicyUrl;

    private int styleType;

    private OnPrivacyPolicyCallBack onPrivacyPolicyCallBack;


    /**
     * Builds a dialog with no callback. Note that styleType is the third parameter here but the
     * fifth in the full constructor.
     */
    public AgreePrivacyPolicyDialog(Activity activity, String appName, int styleType, String userAgreementUrl, String privacyPolicyUrl) {
        this(activity, appName, userAgreementUrl, privacyPolicyUrl, styleType, null);
    }


    public AgreePrivacyPolicyDialog(Activity activity, String appName, String userAgreementUrl, String privacyPolicyUrl, int styleType, OnPrivacyPolicyCallBack onPrivacyPolicyCallBack) {
        super(activity, R.style.DimDialog);
        mActivity = activity;
        this.appName = appName;
        this.userAgreementUrl = userAgreementUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.styleType = styleType;
        this.onPrivacyPolicyCallBack = onPrivacyPolicyCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only styleType 1 selects the first layout; every other value, including 0, selects
        // dialog_agree_privacy_policy_2.
        if (styleType == 1) {
            setContentView(R.layout.dialog_agree_privacy_policy);
        } else {
            setContentView(R.layout.dialog_agree_privacy_policy_2);
        }
        configWindow();
        // Both cancel paths are turned off, so the dialog closes only through the yes or no
        // button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        button_yes = findViewById(R.id.button_yes);
        button_no = findViewById(R.id.button_no);
        content = findViewById(R.id.content);

        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                mActivity.finish();
                // Finishing the activity alone would leave the process running; killing it ends
                // the app before any further code runs.
                Process.killProcess(Process.myPid());
            }
        });

        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Consent is recorded before the callback runs, and the callback always receives
                // true.
                YHUtils.agreePrivacyPolicy(mActivity);
                if (null != onPrivacyPolicyCallBack) {
                    onPrivacyPolicyCallBack.onAgree(true);
                }
            }
        });


        // appName appears twice and both URLs are inserted unescaped into href attributes, so the
        // HTML parser turns each link into a URLSpan.
        String text = "欢迎您使用" + appName + "App!<br/><br/>依据最新的法律法规、监管政策要求，请您仔细阅读《<a style=\"font-weight:bold\" href=\"" + userAgreementUrl + "\">用户协议</b></a>》以及《<a style=\"font-weight:bold\" href=\"" + privacyPolicyUrl + "\"><b>隐私政策</b></a>》并充分理解相关条款。<br/><br/>在您同意并接受后，将可以正常使用" + appName + "为您提供的全部功能和服务。";
        content.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // This must run after setText, because it reads the URLSpans from the text the view
        // currently holds.
        textHtmlClick(mActivity, content);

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

    /**
     * Sets LinkMovementMethod so that spans receive taps. It then copies the text, clears every
     * span and reattaches a MyURLSpan over each former link range. The bold styling from the HTML
     * is removed along with the spans. Text that is not Spannable gets only the movement method.
     */
    public void textHtmlClick(Context context, TextView view) {
        view.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = view.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan urlSpan : urlSpans) {
                MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL(), context);
                // The range is taken from the original text, so each link keeps the same
                // characters in the copy.
                style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            view.setText(style);
        }
    }

    /**
     * Opens its URL in the app's web view through YHUtils on the dialog's activity, instead of
     * sending an external view intent as URLSpan would.
     */
    private class MyURLSpan extends ClickableSpan {
        private String mUrl;
        private Context mContext;

        MyURLSpan(String url, Context context) {
            mContext = context;
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            YHUtils.startWebView(mActivity, mUrl);
        }
    }
}
