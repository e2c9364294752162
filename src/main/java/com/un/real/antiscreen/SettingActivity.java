/*
 * Settings screen whose rows open web pages, the feedback action or other settings screens, and
 * whose switch stores whether game names are shown. onCreate binds the views, routes most row taps
 * through onClick, and hides rows by channel. onStart refreshes the app name and the span count
 * label each time the screen shows, so a value changed in SetSpanCountActivity appears on return.
 */
package com.un.real.antiscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.un.real.antiscreen.launcher.GiocoDataManager3;
import com.un.real.antiscreen.launcher.SetBackgroundActivity;
import com.un.real.antiscreen.launcher.SetSpanCountActivity;
import com.un.real.antiscreen.vip.LoginActivity;
import com.welsarex.zen.framework.app.RequestPermissionActivity;
import com.welsarex.zen.framework.utils.SafeHandler;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;

public class SettingActivity extends RequestPermissionActivity implements View.OnClickListener {

    View privacy_item;
    View personal_list_item;
    View sdk_list_item;
    View user_agreement_item;
    View feedback_item;
    View set_span_count_item;
    View set_background_item;
    View vip_item;
    View contract_us_item;
    View beian_item;

    TextView app_name;

    SwitchCompat isNameVisibleSwitcher;
    GiocoDataManager3 giocoDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar in light mode (dark icons), set before setContentView.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        setContentView(R.layout.activity_setting);
        app_name = findViewById(R.id.app_name);
        privacy_item = findViewById(R.id.privacy_item);
        personal_list_item = findViewById(R.id.personal_list_item);
        sdk_list_item = findViewById(R.id.sdk_list_item);
        user_agreement_item = findViewById(R.id.user_agreement_item);
        feedback_item = findViewById(R.id.feedback_item);
        set_span_count_item = findViewById(R.id.set_span_count_item);
        set_background_item = findViewById(R.id.set_background_item);
        vip_item = findViewById(R.id.vip_item);
        contract_us_item = findViewById(R.id.contract_us_item);
        beian_item = findViewById(R.id.beian_item);

        isNameVisibleSwitcher = findViewById(R.id.switcher22);

        privacy_item.setOnClickListener(this);
        sdk_list_item.setOnClickListener(this);
        personal_list_item.setOnClickListener(this);
        user_agreement_item.setOnClickListener(this);
        feedback_item.setOnClickListener(this);
        set_span_count_item.setOnClickListener(this);
        set_background_item.setOnClickListener(this);
        vip_item.setOnClickListener(this);
        contract_us_item.setOnClickListener(this);
        // This row opens its page directly, so it never reaches onClick.
        beian_item.setOnClickListener(view -> {
            YHUtils.startWebView(SettingActivity.this, "https://beian.mps.gov.cn/#/query");
        });

        giocoDataManager = GiocoDataManager3.getInstance(getApplicationContext());

        // The saved state is applied before the listener is attached, so loading it does not write
        // the value back.
        isNameVisibleSwitcher.setChecked(giocoDataManager.isGiocoNameVisible());
        isNameVisibleSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved at once; NewGiocoListFragment reads it on each bind.
                giocoDataManager.setGiocoNameVisible(isChecked);
            }
        });

        // The two checks are opposite, so exactly one group is hidden: the feedback and agreement
        // rows when the channel is opened, the vip row when it is not.
        if (YHUtils.isCurrentChannelOpened(this)) {
            feedback_item.setVisibility(View.GONE);
            user_agreement_item.setVisibility(View.GONE);
        }

        if (!YHUtils.isCurrentChannelOpened(this)) {
            vip_item.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The suffix (无广告版), meaning ad-free version, is added only when isAdvanceApp is true.
        if (YHUtils.isAdvanceApp(this)) {
            app_name.setText(getString(R.string.app_name) + "(无广告版)");
        } else {
            app_name.setText(getString(R.string.app_name));
        }
        ((TextView)findViewById(R.id.text21_2)).setText(giocoDataManager.getSpanCount() + " x N");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_item:
                YHUtils.startWebView(SettingActivity.this, "https://vendor.example/default_privacy_policy.html?p0=vendor&p1=0005");
                break;

            case R.id.personal_list_item:
                YHUtils.startWebView(SettingActivity.this, AntiscreenLauncherActivity.PERSONAL_INFO_LIST_URL);
                break;

            case R.id.sdk_list_item:
                YHUtils.startWebView(SettingActivity.this, AntiscreenLauncherActivity.SDK_INFO_LIST_URL);
                break;

            case R.id.user_agreement_item:
                YHUtils.startWebView(SettingActivity.this, "https://vendor.example/user_agreement.html");
                break;

            case R.id.feedback_item:
                // When the channel is not opened the feedback helper runs; otherwise a 服务器连接失败
                // (server connection failed) toast shows after 800 ms.
                if (!YHUtils.isCurrentChannelOpened(this)) {
                    YHUtils.vivoFeedback(SettingActivity.this);
                } else {
                    SafeHandler safeHandler = new SafeHandler(this);
                    safeHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(SettingActivity.this, "服务器连接失败！");
                        }
                    }, 800);
                }
                break;

            case R.id.set_span_count_item:
                startActivity(new Intent(SettingActivity.this, SetSpanCountActivity.class));
                break;

            case R.id.set_background_item:
                startActivity(new Intent(SettingActivity.this, SetBackgroundActivity.class));
                break;

            case R.id.vip_item:
                startActivity(new Intent(SettingActivity.this ,LoginActivity.class));
                break;

            case R.id.contract_us_item:
                startActivity(new Intent(SettingActivity.this, ContactUsActivity.class));
                break;

        }
    }
}
