/*
 * Lets the user sign in with WeChat or with a phone number and SMS code, on two panels the user
 * can swap between. Any login or code request is refused until the agreement button is selected.
 * Phone-login inputs are checked here and then handed to LoginViewModel. The screen watches the
 * view model's login-success and countdown data plus ApiClient's shared response event, which
 * drives the loading dialog and error toasts. A successful login sets RESULT_OK and finishes the
 * activity.
 */
package com.zallanor.member.ui.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.zallanor.member.manager.WeChatLoginManager;
import com.zallanor.member.network.ApiClient;
import com.zallanor.member.network.ApiResponse;
import com.zallanor.member.ui.base.MemberBaseActivity;
import com.zallanor.member.ui.member.MemberTextDisplay;
import com.zallanor.member.utils.PhoneValidator;
import com.zallanor.member.viewmodel.LoginViewModel;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.app.YHApplication;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;

/**
 * 微信登录和手机号登录界面
 * 职责：纯UI层，仅处理界面展示和用户交互事件
 * 业务逻辑由 LoginViewModel 处理
 */
public class UserLoginActivity extends MemberBaseActivity {

    // UI组件
    private LinearLayout panelWechatLogin;
    private LinearLayout panelPhoneLogin;
    private View btnWechatLogin;
    private View btnPhoneLogin;
    private Button btnSendCode;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvSwitchToPhone;
    private TextView tvSwitchToWechat;
    private View btnBack;

    /**
     * Agreement lives in this button's selected state, which each tap flips.
     */
    private Button btnAgree;
    private TextView tvUserAgreement;
    private TextView tvPrivacyAgreement;

    // ViewModel
    private LoginViewModel loginViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // initViews must run first, because observers added in initViewModel touch btnSendCode and
        // the loading dialog and may fire at once with a stored value.
        initViews();
        initViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every observer this activity added to the singleton's shared event.
        ApiClient.getInstance(this).getApiResponseEvent().removeObservers(this);
    }


    private void initViews() {
        // 初始化UI组件
        panelWechatLogin = findViewById(R.id.panelWechatLogin);
        panelPhoneLogin = findViewById(R.id.panelPhoneLogin);
        btnWechatLogin = findViewById(R.id.btnWechatLogin);
        btnPhoneLogin = findViewById(R.id.btnPhoneLogin);
        btnSendCode = findViewById(R.id.btnSendCode);
        etPhone = findViewById(R.id.etPhone);
        etCode = findViewById(R.id.etCode);
        tvSwitchToPhone = findViewById(R.id.tvSwitchToPhone);
        tvSwitchToWechat = findViewById(R.id.tvSwitchToWechat);
        btnBack = findViewById(R.id.ivBack);
        btnAgree = findViewById(R.id.btn_agree);
        tvUserAgreement = findViewById(R.id.tv_user_agreement);
        tvPrivacyAgreement = findViewById(R.id.tv_privacy_agreement);

        // 初始化面板状态 - 默认显示微信登录面板
        panelWechatLogin.setVisibility(View.VISIBLE);
        panelPhoneLogin.setVisibility(View.GONE);

        btnAgree.setOnClickListener(v -> {
            btnAgree.setSelected(!btnAgree.isSelected());
        });

        tvUserAgreement.setOnClickListener(v -> {
            // Both agreement links open URLs supplied by the application object in a web view.
            YHUtils.startWebView(this, YHApplication.getCurrentApplication().getUserAgreementUrl());
        });

        tvPrivacyAgreement.setOnClickListener(v -> {
            YHUtils.startWebView(this, YHApplication.getCurrentApplication().getPrivacyPolicyUrl());
        });

        // 授权方式切换
        tvSwitchToPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换到手机号登录模式
                panelWechatLogin.setVisibility(View.GONE);
                panelPhoneLogin.setVisibility(View.VISIBLE);
            }
        });

        tvSwitchToWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换到微信登录模式
                panelWechatLogin.setVisibility(View.VISIBLE);
                panelPhoneLogin.setVisibility(View.GONE);
            }
        });

        // 微信登录
        btnWechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkAgreement()) {
                    return;
                }
                loginWithWechat();
            }
        });

        // 发送验证码
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every login or code request is gated on the agreement, which is checked before
                // any input is read.
                if (!checkAgreement()) {
                    return;
                }
                String phone = etPhone.getText().toString().trim();
                // The trimmed phone number goes to the view model without the format check that
                // phone login applies here.
                loginViewModel.sendCode(phone);
            }
        });

        // 手机号登录
        btnPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkAgreement()) {
                    return;
                }
                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                loginWithPhone(phone, code);
            }
        });

        // 返回
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViewModel() {
        // The application, not this activity, owns the view model store. LoginViewModel and its
        // LiveData values therefore outlive this screen and are shared by every screen using this
        // provider. A new observer receives the current stored value once started.
        ViewModelProvider.AndroidViewModelFactory viewModelFactory= ViewModelProvider.AndroidViewModelFactory.getInstance(YHApplication.getCurrentApplication());
        ViewModelProvider provider = new ViewModelProvider(YHApplication.getCurrentApplication(),viewModelFactory);
        loginViewModel = provider.get(LoginViewModel.class);
        // 观察登录成功状态
        loginViewModel.getLoginSuccessLiveData().observe(this, success -> {
            // Null or false is ignored; only true hides loading, returns RESULT_OK and closes the
            // screen.
            if (success != null && success) {
                showToast("已登录");
                hideLoading();
                setResult(RESULT_OK);
                finish();
            }
        });

        // 观察倒计时
        loginViewModel.getCountDownLiveData().observe(this, countDown -> {
            if (countDown != null) {
                // Example: 45 disables the button and shows "45秒后重发"; 0 or below re-enables it
                // with the default label, and null changes nothing.
                if (countDown > 0) {
                    btnSendCode.setEnabled(false);
                    btnSendCode.setText(countDown + "秒后重发");
                } else {
                    btnSendCode.setEnabled(true);
                    btnSendCode.setText("获取验证码");
                }
            }
        });

        // This event carries every request made through ApiClient, not only login ones; 0 shows
        // loading and 200 hides it. Any other code shows its message and hides it.
        ApiClient.getInstance(this).getApiResponseEvent().observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                switch (apiResponse.getCode()){
                    // Other codes and -1 fall through to 500 and 500 falls through to 200, so failures
                    // show their message and then hide the loading dialog.
                    default:
                    case -1:
                        // 请求失败，提示错误信息
                    case 500:
                        // 如果服务器发生错误，提示错误信息
                        if (MemberTextDisplay.shouldShowMessage(apiResponse.getMessage())) {
                            showToast(apiResponse.getMessage());
                        }
                        // Checked after the filtered toast, so both toasts can show for one
                        // response.
                        if (apiResponse.getMessage().contains("用户不存在")){
                            ToastUtils.showShort(UserLoginActivity.this, "登录失败,原因:user disabled");
                        }

                    case 200:
                        // 200 only hides loading here; what success means is left to the
                        // login-success observer and the request callbacks.
                        hideLoading();
                        break;
                    case 0:
                        showLoading("通讯中，请稍后...");
                        break;
                }

            }
        });



    }

    /**
     * True only when the agreement button is selected; otherwise it toasts a reminder, so callers
     * just return.
     */
    private boolean checkAgreement() {
        if (!btnAgree.isSelected()) {
            showToast("请阅读并勾选协议");
            return false;
        }
        return true;
    }

    private void loginWithPhone(String phone, String code) {
        // 表单验证
        if (!PhoneValidator.isValidChinesePhone(phone)) {
            showToast("请输入正确的手机号");
            return;
        }

        // Only the length is checked, so any six characters pass, e.g. "12ab56"; trim() already
        // removed any outer spaces.
        if (code == null || code.length() != 6) {
            showToast("请输入6位验证码");
            return;
        }

        // This dialog is closed by the ApiClient event observer on 200 or an error code, or by the
        // login-success observer.
        showLoading("正在登录...", true);
        loginViewModel.loginWithPhone(phone, code);
    }

    private void loginWithWechat() {
        // 微信登录

        if (!WeChatLoginManager.getInstance(this).isWeChatInstalled()) {
            showToast("请先安装微信客户端");
            return;
        }
        showLoading("正在登录...", true);
        loginViewModel.loginWithWechat();
    }

}
