/*
 * Shows the signed-in user's nickname and avatar, and deletes the account once both consent boxes
 * are ticked and a confirmation dialog is accepted. The cancellation request reports back through
 * an ApiCallbackAdapter. On success the user is logged out locally, a toast is shown and the
 * screen closes. A server error toasts the server's message and a transport failure toasts a
 * network error; an unauthorized response reaches the adapter's empty method and shows nothing.
 */
package com.zallanor.member.ui.auth;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.zallanor.member.api.ApiManager;
import com.zallanor.member.manager.UserManager;
import com.zallanor.member.model.UserInfo;
import com.zallanor.member.network.ApiCallbackAdapter;
import com.zallanor.member.network.ApiResponse;
import com.zallanor.member.ui.base.MemberBaseActivity;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.ui.views.RoundedImageView;
import com.welsarex.zen.framework.utils.DialogUtils;

public class UserCancellationActivity extends MemberBaseActivity {
    private Handler handler;
    private ImageView btnBack;
    private RoundedImageView imgWxIcon;
    private TextView textWxNickName;
    private Button btnSubmit;
    private CheckBox cb_delete1;
    private CheckBox cb_delete2;
    private TextView textEmailHandle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_cancellation);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Handler() binds to the looper of the thread running onCreate, the main thread, which the
        // request callbacks use to touch views.
        handler = new Handler();

        initViews();
        initViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        btnBack = findViewById(R.id.ivBack);
        imgWxIcon = findViewById(R.id.img_wx_icon);
        textWxNickName = findViewById(R.id.text_wx_nick_name);
        textEmailHandle = findViewById(R.id.text_email_handle);
        btnSubmit = findViewById(R.id.btn_submit);
        cb_delete1 = findViewById(R.id.cb_delete1);
        cb_delete2 = findViewById(R.id.cb_delete2);

        btnBack.setOnClickListener(view -> finish());
        btnSubmit.setOnClickListener(view -> {
            // Both boxes are required; with either unchecked, only a reminder toast appears.
            if (cb_delete1.isChecked() && cb_delete2.isChecked()) {
                onSubmit();
            } else {
                showToast("请勾选同意删除账号");
            }
        });

        // The support email comes from a string resource and fills the %s placeholder.
        textEmailHandle.setText(String.format("如果疑问，请联系客服邮箱%s，我们承诺会在15个工作日内妥善处理。", getString(R.string.email)));

        UserInfo userInfo=UserManager.getInstance(this).getUserInfo();
        // Without stored user info, the nickname and avatar keep their layout defaults; an empty
        // avatar URL skips the Glide load.
        if(userInfo!=null){
            textWxNickName.setText(userInfo.getNickname());
            if(!TextUtils.isEmpty(userInfo.getAvatar())){
                Glide.with(this).load(Uri.parse(userInfo.getAvatar())).into(imgWxIcon);
            }
        }
    }

    private void onSubmit() {
        // Only the positive button starts cancellation; the other button's listener is passed as
        // null.
        DialogUtils.showWxDialog(this, "请再次确认是否注销账号？", "确认", "暂不", (dialog, which) -> {
            doCancellation();
        }, null);
    }

    private void doCancellation() {
        ApiManager.getInstance(this).getAuthApi().userCancellation( new ApiCallbackAdapter() {
            @Override
            public void onSuccess(ApiResponse response) {
                handler.post(() -> {
                    // Local logout happens only after server success, so any failure leaves the
                    // user signed in.
                    UserManager.getInstance(UserCancellationActivity.this).logout();
                    showToast("账户已注销");
                    finish();
                });
            }

            @Override
            public void onError(ApiResponse response) {
                handler.post(() -> {
                    showToast(response.getMessage());
                });
            }

            @Override
            public void onFailure(Exception e) {
                handler.post(() -> {
                    showToast("网络错误");
                });
            }
        });
    }

    private void initViewModel() {
    }

}
