/*
 * Signs the user in with QQ or Weixin and, for QQ, gathers the profile and union id before opening
 * VipInfoActivity. onCreate binds the two buttons and creates the Weixin API and the Tencent
 * instance, and tryAutoLogin then repeats whichever method the saved preference names. The QQ path
 * is a chain of asynchronous SDK calls. Each callback goes through a QQBaseListener that posts to
 * a Handler, and each handler's success branch starts the next step: login, then user info, then
 * union id. Profile fields wait in instance fields between the last two steps, and every failure
 * ends in VipUtil.handleLoginFail.
 */
package com.un.real.antiscreen.vip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.un.real.antiscreen.R;
import com.welsarex.zen.framework.utils.YHUtils;
import com.zallanor.member.manager.WeChatLoginManager;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private TextView title;
    private View qq_view;
    private View weixin_view;

    private Tencent mTencent;
    /**
     * Kept because onActivityResult hands the login result back to the same listener that
     * mTencent.login was given.
     */
    private IUiListener qqLoginListener;

    /**
     * The user-info step fills these and the union-id step reads them into the VipInfoActivity
     * intent; figureurl_2 stays null when the response lacks that key.
     */
    private String nickname;
    private String gender;
    private String province;
    private String city;
    private String figureurl_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        setContentView(R.layout.activity_login);
        title = (TextView) findViewById(R.id.title);
        qq_view = findViewById(R.id.qq_view);
        weixin_view = findViewById(R.id.weixin_view);

        // The title text depends on YHUtils.isAdvanceApp, so one layout serves both cases.
        title.setText(YHUtils.isAdvanceApp(this) ? getString(R.string.login_title_view_vip) : getString(R.string.login_title_open_vip));

        qq_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginQQ();
            }
        });

        weixin_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWeixin();
            }
        });


        // Both SDK objects must exist before tryAutoLogin, because an automatic login uses them at
        // once.
        api = WeChatLoginManager.getInstance(this).getWxApi();
        mTencent = Tencent.createInstance(VIPConstants.QQ_APP_ID, this, VIPConstants.QQ_APP_AUTHORITIES);

        tryAutoLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ login screen returns here, and only RESULT_OK (-1) is handed to the SDK, which
        // then calls qqLoginListener.
        if (requestCode == Constants.REQUEST_LOGIN) {
            if (resultCode == -1) {
                Tencent.handleResultData(data, qqLoginListener);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With no saved preference, or a value equal to neither constant, nothing happens and the user
     * must tap a button.
     */
    private void tryAutoLogin() {
        String preferenceLoginBy = VipUtil.getPreferenceLoginBy(this);
        if (VIPConstants.LOGIN_BY_QQ.equals(preferenceLoginBy)) {
            loginQQ();
        } else if (VIPConstants.LOGIN_BY_WEIXIN.equals(preferenceLoginBy)) {
            loginWeixin();
        }

    }

    /**
     * A valid saved session skips the login screen and goes straight to the user-info request;
     * otherwise login asks for the get_user_info scope with QR code login turned off.
     */
    private void loginQQ() {
        if (!mTencent.isSessionValid()) {
            HashMap<String, Object> loginParams = new HashMap<>();
            loginParams.put(Constants.KEY_SCOPE, "get_user_info");
            loginParams.put(Constants.KEY_QRCODE, false);
            qqLoginListener = new QQBaseListener(qqLoginHandler);
            mTencent.login(this, qqLoginListener, loginParams);
        } else {
            getQQUserInfo();
        }
    }


    private IWXAPI api;

    private void loginWeixin() {
        // The request asks for the snsapi_userinfo scope and carries WX_AUTH_STATE.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = VIPConstants.WX_AUTH_STATE;
        api.sendReq(req);
        // The activity closes right after sending the request; the Weixin response comes to
        // wxapi.WXEntryActivity.
        finish();
    }

    /**
     * On success, nickname, gender, province and city are required: a missing key throws, and the
     * catch re-posts the error as what 1 on this same handler, so it ends in handleLoginFail. A
     * cancel (what 2) falls to default and is ignored.
     */
    private Handler getQQUserInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    JSONObject jo = (JSONObject) msg.obj;
                    Log.e("getQQUserInfo", "response: " + jo.toString());
                    try {
                        nickname = jo.getString("nickname");
                        gender = jo.getString("gender");
                        province = jo.getString("province");
                        city = jo.getString("city");
                        if (jo.has("figureurl_2")) {
                            figureurl_2 = jo.getString("figureurl_2");
                        }


                        // Runs only after the profile fields are stored, so the union-id step can
                        // read them.
                        getQQUnionInfo();

                    } catch (Exception ex) {
                        this.sendMessage(obtainMessage(1, new UiError(-1, ex.getMessage(), null)));
                    }
                    break;
                case 1:
                    UiError error = (UiError) msg.obj;
                    Log.e("getQQUserInfo", "errorMsg:" + error.errorMessage + "errorDetail:" + error.errorDetail);
                    VipUtil.handleLoginFail(LoginActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * With an invalid session this returns without starting a request, so no handler runs and the
     * activity stays open.
     */
    private void getQQUserInfo() {
        if (!mTencent.isSessionValid()) {
            return;
        }
        UserInfo qqUserInfo = new UserInfo(this, mTencent.getQQToken());
        qqUserInfo.getUserInfo(new QQBaseListener(getQQUserInfoHandler));
    }

    /**
     * Final step of the QQ chain: a unionid turns the stored profile into extras for
     * VipInfoActivity and closes this activity. A response without unionid throws and is routed to
     * the error branch.
     */
    private Handler getQQUnionInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    JSONObject jo = (JSONObject) msg.obj;
                    Log.e("getQQUnionInfo", "response: " + jo.toString());
                    try {
                        String unionid = jo.getString("unionid");
                        Intent intent = new Intent();
                        intent.putExtra("unionid", unionid);
                        intent.putExtra("nickname", nickname);
                        intent.putExtra("gender", gender);
                        intent.putExtra("province", province);
                        intent.putExtra("city", city);
                        intent.putExtra("figureurl_2", figureurl_2);
                        intent.putExtra("loginBy", VIPConstants.LOGIN_BY_QQ);
                        intent.setClass(LoginActivity.this, VipInfoActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (Exception ex) {
                        this.sendMessage(obtainMessage(1, new UiError(-1, ex.getMessage(), null)));
                    }
                    break;
                case 1:
                    UiError error = (UiError) msg.obj;
                    Log.e("getQQUnionInfo", "errorMsg:" + error.errorMessage + "errorDetail:" + error.errorDetail);
                    VipUtil.handleLoginFail(LoginActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    private void getQQUnionInfo() {
        if (!mTencent.isSessionValid()) {
            return;
        }
        UnionInfo qqUnionInfo = new UnionInfo(this, mTencent.getQQToken());
        qqUnionInfo.getUnionId(new QQBaseListener(getQQUnionInfoHandler));
    }

    /**
     * First step of the QQ chain: initOpenidAndToken stores the token and openid on mTencent, so
     * getQQUserInfo then sees a valid session.
     */
    private Handler qqLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    JSONObject jo = (JSONObject) msg.obj;
                    // the response carries the access token, so it is not logged
                    Log.e("QQLogin", "response received");
                    try {
                        initOpenidAndToken(jo);
                        getQQUserInfo();
                    } catch (Exception ex) {
                        this.sendMessage(obtainMessage(1, new UiError(-1, ex.getMessage(), null)));
                    }
                    break;
                case 1:
                    UiError error = (UiError) msg.obj;
                    Log.e("QQLogin", "errorMsg:" + error.errorMessage + "errorDetail:" + error.errorDetail);
                    VipUtil.handleLoginFail(LoginActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns SDK callbacks into Handler messages, so each step runs in handleMessage. Codes 0 and 1
     * match the handlers' cases, and 2 matches none, so a cancel leaves the activity as it is;
     * onWarning does nothing.
     */
    private class QQBaseListener implements IUiListener {
        private final static int ON_COMPLETE = 0;
        private final static int ON_ERROR = 1;
        private final static int ON_CANCEL = 2;

        private Handler mHandler;

        private QQBaseListener(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void onComplete(Object o) {
            // The message comes from qqLoginHandler's pool, but sendMessage on mHandler makes
            // mHandler its target.
            Message msg = qqLoginHandler.obtainMessage();
            msg.what = ON_COMPLETE;
            msg.obj = o;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onError(UiError uiError) {
            Message msg = qqLoginHandler.obtainMessage();
            msg.what = ON_ERROR;
            msg.obj = uiError;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCancel() {
            Message msg = qqLoginHandler.obtainMessage();
            msg.what = ON_CANCEL;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onWarning(int i) {

        }
    }

    /**
     * getString throws when a key is absent, and the caller turns that into a login failure. If
     * any value is empty, nothing is stored and the session stays invalid, so getQQUserInfo
     * returns without a callback.
     */
    public void initOpenidAndToken(JSONObject jsonObject) throws Exception {
        String token = jsonObject.getString(Constants.PARAM_ACCESS_TOKEN);
        String expires = jsonObject.getString(Constants.PARAM_EXPIRES_IN);
        String openId = jsonObject.getString(Constants.PARAM_OPEN_ID);
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                && !TextUtils.isEmpty(openId)) {
            mTencent.setAccessToken(token, expires);
            mTencent.setOpenId(openId);
        }
    }

}
