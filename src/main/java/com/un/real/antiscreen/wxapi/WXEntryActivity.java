package com.un.real.antiscreen.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.un.real.antiscreen.vip.VIPConstants;
import com.un.real.antiscreen.vip.VipInfoActivity;
import com.un.real.antiscreen.vip.VipUtil;
import com.zallanor.member.common.MemberConfig;
import com.zallanor.member.wxapi.BaseWXEntryActivity;

import org.json.JSONObject;

/**
 * WeChat answers a login here. The reply to LoginActivity's request (its state) turns the code into
 * a token and opens VipInfoActivity with loginBy=weixin; every other reply goes on to the member
 * module's base.
 */
public class WXEntryActivity extends BaseWXEntryActivity {
    private static final String TAG = "WXEntryActivity";
    private static final int WHAT_ACCESS_TOKEN = 1;

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && VIPConstants.WX_AUTH_STATE.equals(((SendAuth.Resp) resp).state)) {
            onVipLoginResp((SendAuth.Resp) resp);
        } else {
            super.onResp(resp);
        }
    }

    private void onVipLoginResp(SendAuth.Resp resp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            onVipLoginFailed();
            return;
        }
        NetworkUtil.sendWxAPI(tokenHandler, String.format(
                "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                MemberConfig.getConfig().getWxAppId(), MemberConfig.getConfig().getWxAppSecret(), resp.code), WHAT_ACCESS_TOKEN);
    }

    private final Handler tokenHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                // An error reply carries errcode instead of the token fields, so getString throws.
                JSONObject json = new JSONObject(msg.getData().getString("result"));
                Intent intent = new Intent(WXEntryActivity.this, VipInfoActivity.class);
                intent.putExtra("loginBy", VIPConstants.LOGIN_BY_WEIXIN);
                intent.putExtra("openId", json.getString("openid"));
                intent.putExtra("accessToken", json.getString("access_token"));
                intent.putExtra("refreshToken", json.getString("refresh_token"));
                intent.putExtra("scope", json.getString("scope"));
                startActivity(intent);
                finish();
            } catch (Exception e) {
                Log.e(TAG, "access_token: " + e.getMessage());
                onVipLoginFailed();
            }
        }
    };

    /** Clears the saved method too, so LoginActivity doesn't repeat a WeChat login that fails. */
    private void onVipLoginFailed() {
        VipUtil.handleLoginFail(this);
        finish();
    }
}
