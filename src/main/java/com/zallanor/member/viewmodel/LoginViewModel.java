/*
 * Runs login and phone binding: it sends SMS codes, logs in by phone, through WeChat or silently
 * from the stored WeChat identity, and binds a phone. Results reach the UI through three LiveData
 * fields. Each code send that succeeds starts a 60-second countdown published once a second. The
 * API calls override only onSuccess, so other outcomes are left to ApiCallbackAdapter's defaults.
 * WeChat failures are posted to ApiClient's shared response event, and the timer is cancelled in
 * onCleared.
 */
package com.zallanor.member.viewmodel;

import android.app.Application;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zallanor.member.api.ApiManager;
import com.zallanor.member.common.MemberConfig;
import com.zallanor.member.manager.UserManager;
import com.zallanor.member.manager.WeChatLoginManager;
import com.zallanor.member.model.BindPhoneDTO;
import com.zallanor.member.model.LoginDTO;
import com.zallanor.member.model.UserInfo;
import com.zallanor.member.model.WechatLoginDTO;
import com.zallanor.member.network.ApiCallbackAdapter;
import com.zallanor.member.network.ApiClient;
import com.zallanor.member.network.ApiResponse;
import com.welsarex.zen.framework.core.SmartLiveEvent;

public class LoginViewModel extends AndroidViewModel {

    private static final int COUNT_DOWN_TOTAL = 60; // 验证码倒计时总秒数

    /**
     * Set to true by all three login paths: phone, WeChat and background.
     */
    private MutableLiveData<Boolean> loginSuccessLiveData = new SmartLiveEvent<>();
    private MutableLiveData<Boolean> bindPhoneSuccessLiveData = new SmartLiveEvent<>();
    /**
     * Seconds left: 60 just after a send, then each tick's value, then 0 at the end.
     */
    private MutableLiveData<Integer> countDownLiveData = new SmartLiveEvent<>();

    /**
     * At most one timer runs; each startCountDown replaces it.
     */
    private CountDownTimer countDownTimer;

    public LoginViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The login and bind code requests use different endpoints but share the same countdown.
     */
    public void sendCode(String phone) {
        ApiManager api = ApiManager.getInstance(getApplication());
        api.getAuthApi().sendCodeForLogin(phone, new ApiCallbackAdapter() {

            @Override
            public void onSuccess(ApiResponse response) {
                startCountDown();
            }
        });
    }

    public void sendBindCode(String phone) {
        ApiManager api = ApiManager.getInstance(getApplication());
        api.getAuthApi().sendCodeForBind(phone, new ApiCallbackAdapter() {

            @Override
            public void onSuccess(ApiResponse response) {
                startCountDown();
            }
        });
    }

    public void loginWithPhone(String phone, String code) {
        LoginDTO loginDTO = new LoginDTO(phone, code);
        ApiManager api = ApiManager.getInstance(getApplication());
        api.getAuthApi().loginWithPhone(MemberConfig.getConfig().getWxAppId(), loginDTO,
                new ApiCallbackAdapter() {

                    @Override
                    public void onSuccess(ApiResponse response) {
                        loginSuccessLiveData.postValue(true);
                    }
                });
    }

    public void loginWithWechat() {
        WeChatLoginManager wechatLoginManager = WeChatLoginManager.getInstance(getApplication());
        wechatLoginManager.login(new WeChatLoginManager.OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                loginSuccessLiveData.postValue(true);
            }

            @Override
            public void onLoginFailed(String message) {
                // Code -1 marks an error built locally; posting it on ApiClient's event lets the
                // observer that shows API errors show this one too.
                ApiResponse apiResponse = new ApiResponse(-1, message, null);
                ApiClient.getInstance(getApplication()).getApiResponseEvent().postValue(apiResponse);
            }

            @Override
            public void onLoginCancel() {
                // A cancel is handled as a failure with a fixed message.
                onLoginFailed("登录取消");
            }
        });
    }

    /**
     * Logs in again from the cached user info without any UI, and does nothing when there is no
     * user or no unionId.
     */
    public void loginBackground() {
        UserManager um = UserManager.getInstance(getApplication());
        UserInfo userInfo = um.getUserInfo();
        if(userInfo == null || TextUtils.isEmpty(userInfo.getUnionId())){
            return;
        }

        // 头像字段非空且不是链接时，用它代替昵称上传
        String nickname = userInfo.getNickname();
        String avatarUrl = userInfo.getAvatar();
        // Example: an avatar value without "http" in it, such as a plain name, is sent as the
        // nickname; a null, empty or http value keeps the stored nickname. The avatar field is
        // sent unchanged either way.
        if(avatarUrl != null && avatarUrl.length() > 0 && !avatarUrl.contains("http")) {
            nickname = avatarUrl;
        }

        WechatLoginDTO loginDTO = new WechatLoginDTO(
                userInfo.getUnionId(), nickname, userInfo.getAvatar());
        ApiManager api = ApiManager.getInstance(getApplication());
        api.getAuthApi().loginWithWechat(MemberConfig.getConfig().getWxAppId(), loginDTO,
                new ApiCallbackAdapter() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        loginSuccessLiveData.postValue(true);
                    }
                });
    }

    public void bindPhone(String phone, String code) {
        BindPhoneDTO bindPhoneDTO = new BindPhoneDTO(phone, code);
        ApiManager api = ApiManager.getInstance(getApplication());
        api.getAuthApi().bindPhone(bindPhoneDTO, new ApiCallbackAdapter() {

            @Override
            public void onSuccess(ApiResponse response) {
                // Saves the bound phone into the cached user under the same login type, so local
                // state matches the server without another fetch; this assumes a user is cached.
                UserManager um = UserManager.getInstance(getApplication());
                UserInfo ui = um.getUserInfo();
                ui.setPhone(phone);
                um.saveUserInfo(ui, um.getLoginType());
                bindPhoneSuccessLiveData.postValue(true);
            }
        });
    }

    /**
     * 发送手机验证码后调用此方法开启60s计时
     */
    private void startCountDown() {
        // Cancelling first makes a resend restart from 60 instead of leaving two timers posting
        // interleaved values.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // 60 × 1000 = 60000 ms in total, with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(COUNT_DOWN_TOTAL * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 59400 ms left gives 59.
                int seconds = (int) (millisUntilFinished / 1000);
                countDownLiveData.postValue(seconds);
            }

            @Override
            public void onFinish() {
                countDownLiveData.postValue(0);
            }
        }.start();

        // setValue applies at once, so observers see 60 immediately and the posted tick values
        // arrive after it; setValue must run on the main thread.
        countDownLiveData.setValue(COUNT_DOWN_TOTAL);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the timer so it does not keep posting after the ViewModel is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public MutableLiveData<Boolean> getLoginSuccessLiveData() {
        return loginSuccessLiveData;
    }

    public MutableLiveData<Integer> getCountDownLiveData() {
        return countDownLiveData;
    }

    public MutableLiveData<Boolean> getBindPhoneSuccessLiveData() {
        return bindPhoneSuccessLiveData;
    }
}
