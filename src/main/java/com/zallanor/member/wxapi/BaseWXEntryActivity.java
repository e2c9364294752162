/*
 * Activity that receives login callbacks from the WeChat open SDK. It passes each incoming intent
 * to the SDK handler and, for an auth response, forwards the error code and auth code to
 * WeChatLoginManager. Responses and handling errors end with the activity finishing 200 ms later
 * with no transition animation.
 */
package com.zallanor.member.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zallanor.member.manager.WeChatLoginManager;
import com.zallanor.member.ui.base.MemberBaseActivity;
import com.welsarex.zen.framework.utils.YHLog;

/**
 * 微信登录回调Activity
 * 必须放在 wxapi 包名下
 */
public class BaseWXEntryActivity extends MemberBaseActivity implements IWXAPIEventHandler {

    // 登录授权回调类型
    private static final int RETURN_MSG_TYPE_LOGIN = 1;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WeChatLoginManager.getInstance(this).getWxApi();

        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            handleFinish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback intent.
        setIntent(intent);

        try {
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
            handleFinish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        YHLog.e("BaseWXEntryActivity onReq: " + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        // Type 1 is the auth response; any other response type just closes the activity.
        if (resp.getType() == RETURN_MSG_TYPE_LOGIN) {
            handleLoginResp(resp);
        } else {
            handleFinish();
        }
    }

    private void handleLoginResp(BaseResp baseResp) {
        hideLoading();
        // Relies on type 1 responses being SendAuth.Resp, which the check above guarantees here.
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;

        WeChatLoginManager.getInstance(this).handleLoginResult(resp.errCode, resp.code);

        handleFinish();
    }

    private void handleFinish() {
        // The delay runs on the main looper, and overridePendingTransition(0, 0) suppresses the
        // exit animation.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            overridePendingTransition(0, 0);
            finish();
        }, 200);
    }
}
