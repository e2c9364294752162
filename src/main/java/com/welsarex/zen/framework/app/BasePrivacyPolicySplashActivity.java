/*
 * Abstract launch screen that blocks entry to the app until the privacy policy is accepted. If
 * acceptance is already stored, it goes straight to the subclass's main activity with no
 * transition animation. Otherwise it shows an HTML notice linking to the subclass's agreement and
 * policy URLs. Accepting saves the consent and continues, while declining finishes and kills the
 * process. Links are rebuilt as custom click spans, so tapping one opens the URL in the app's web
 * view.
 */
package com.welsarex.zen.framework.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.utils.YHUtils;

/**
 * 隐私协议启动页：
 * 1. 未同意隐私协议时显示提示窗口，已同意则直接进入主页面
 * 2. 点“同意”按钮，记录状态并进入主页面
 * 3. 点“拒绝”按钮，退出app
 */
public abstract class BasePrivacyPolicySplashActivity extends AppCompatActivity {

    private Button button_yes;
    private Button button_no;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is only inflated when consent is missing, so the pass-through case never
        // builds the views.
        if (YHUtils.hasAgreePrivacyPolicy(this)) {
            gotoMainActivity();
            // Called after startActivity, so the switch into the main activity has no visible
            // animation.
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        } else {
            setContentView(R.layout.activity_splash_privacy_policy);
            QMUIStatusBarHelper.translucent(this);
            QMUIStatusBarHelper.setStatusBarLightMode(this);

            button_yes = findViewById(R.id.button_yes);
            button_no = findViewById(R.id.button_no);
            content = findViewById(R.id.content);

            button_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishing alone could leave the process running, so the process is killed to
                    // fully exit the app.
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            button_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Consent is saved before navigating, so the next launch takes the
                    // pass-through branch.
                    YHUtils.agreePrivacyPolicy(BasePrivacyPolicySplashActivity.this);
                    gotoMainActivity();
                }
            });

            String appName = getString(R.string.app_name);
            // The agreement and policy URLs from the subclass become link hrefs. The resulting
            // spans are replaced in textHtmlClick.
            String html = "欢迎您使用"+ appName +"App!<br/><br/>" +
                    "依据最新的法律法规、监管政策要求，请您仔细阅读《<a style=\"font-weight:bold\" href=\""+ getUserAgreementUrl() +"\">用户协议</b></a>》以及《<a style=\"font-weight:bold\" href=\""+ getPrivacyPolicyUrl() +"\"><b>隐私政策</b></a>》并充分理解相关条款。<br/><br/>" +
                    "在您同意并接受后，将可以正常使用"+ appName +"为您提供的全部功能和服务。";
            // Must come before textHtmlClick, which reads the URL spans from the parsed text.
            content.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
            textHtmlClick(this, content);
        }

    }

    private void gotoMainActivity() {
        Intent i = new Intent(this, getMainActivityClazz() );
        startActivity(i);
        finish();
    }

    /**
     * 主页面类型
     */
    public abstract Class<? extends Activity> getMainActivityClazz();

    /**
     * 用户协议链接
     */
    public abstract String getUserAgreementUrl();

    /**
     * 隐私政策链接
     */
    public abstract String getPrivacyPolicyUrl();

    /**
     * html文本点击事件
     */
    public void textHtmlClick(Context context,TextView tv) {
        // The movement method lets the TextView route touches to clickable spans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());//开启html超链接功能
        CharSequence text = tv.getText();
        // Only spanned text is rewritten; plain text is left as it is.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            //获取网址
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // This removes every span from the copy, including the originals, so only the click
            // spans added below remain.
            style.clearSpans();// 去除原有超链接样式
            for (URLSpan url : urls) {
                //自定义超链接点击样式
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), context);
                // Each replacement covers the same range as the link it replaces, keeping the
                // original URL.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tv.setText(style);
        }
    }

    /**
     * Opens its URL through the enclosing activity rather than the browser's default link
     * handling.
     */
    private class MyURLSpan extends ClickableSpan {
        private String mUrl;
        private Context mContext;

        MyURLSpan(String url, Context context) {
            this.mContext = context;
            this.mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            YHUtils.startWebView(BasePrivacyPolicySplashActivity.this, mUrl);
        }
    }
}
