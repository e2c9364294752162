/*
 * Dialog for a VIP-only feature that offers two ways forward. The buy button opens LoginActivity
 * when paying is supported, and the second button runs the Runnable given to
 * setOnRewardVideoButtonClicked. Title and content come from the constructor and are written into
 * the layout in onCreate. The window is centred and spans the screen width.
 */
package com.un.real.antiscreen.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.un.real.antiscreen.R;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;

public class NeedVipDialog extends Dialog {
    public final static String TAG = "NeedVipDialog";
    private Button button_buy_vip;
    private Button button_reward_video;
    private Activity mActivity;
    private String title;
    private String content;
    private Runnable onRewardVideoButtonClicked;

    /**
     * An Activity is needed because the buy button checks pay support with it and starts
     * LoginActivity from it.
     */
    public NeedVipDialog(Activity context,String title,String content) {
        super(context, R.style.TransparentDialog);
        mActivity = context;
        this.title = title;
        this.content = content;
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_need_vip);
        configWindow();
        TextView tv_title = findViewById(R.id.title);
        tv_title.setText(title);
        TextView tv_content = findViewById(R.id.text1);
        tv_content.setText(content);
        // button_yes serves as the buy button and button_no as the second option.
        button_buy_vip = findViewById(R.id.button_yes);
        button_reward_video = findViewById(R.id.button_no);

        button_buy_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first in both outcomes, so when paying is not supported the
                // user sees only the toast.
                dismiss();
                Intent intentLogin;
                // When YHUtils.isSupportPay is false, a short toast is shown and LoginActivity is
                // not opened.
                if (!YHUtils.isSupportPay(mActivity)) {
                    ToastUtils.showShort(mActivity, "系统维护中");
                    return;
                }
                intentLogin = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(intentLogin);

            }
        });

        button_reward_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A null runnable is allowed, and the click then only dismisses.
                if(onRewardVideoButtonClicked != null) {
                    onRewardVideoButtonClicked.run();
                }
            }
        });
    }

    /**
     * Called after setContentView. Zero margins, MATCH_PARENT width and WRAP_CONTENT height
     * stretch the dialog across the screen, centred.
     */
    private void configWindow() {
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        getWindow().setAttributes(lp);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The click reads the field when pressed, so this can be set at any time before then.
     */
    public void setOnRewardVideoButtonClicked(Runnable runnable){
        onRewardVideoButtonClicked = runnable;
    }
}
