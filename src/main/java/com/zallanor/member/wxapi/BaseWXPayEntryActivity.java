/*
 * Activity that receives payment callbacks from the WeChat open SDK while showing a loading
 * indicator. A type 5 response has its error code passed to WeChatPayManager and a matching toast
 * shown. Any response then closes the activity, as does a failure to handle the intent. Closing
 * hides the loader and finishes after 200 ms with no animation.
 */
package com.zallanor.member.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zallanor.member.manager.WeChatPayManager;
import com.zallanor.member.ui.base.MemberBaseActivity;
import com.welsarex.zen.framework.utils.YHLog;

/**
 * 微信支付回调Activity
 * 必须放在 wxapi 包名下
 */
public class BaseWXPayEntryActivity extends MemberBaseActivity implements IWXAPIEventHandler {

    // 支付回调类型
    private static final int RETURN_MSG_TYPE_PAY = 5;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WeChatPayManager.getInstance(this).getWxApi();

        showLoading("正在支付...");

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
        YHLog.e("BaseWXPayEntryActivity onReq: " + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == RETURN_MSG_TYPE_PAY) {
            // 通知 Manager 处理结果
            WeChatPayManager.getInstance(this).handlePayResult(resp.errCode);

            // ERR_OK, ERR_USER_CANCEL and ERR_COMM get fixed text; any other code is shown with
            // its number, so a code of -5 reads as 支付错误：-5.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    showToast("支付成功，正在处理订单...");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    showToast("支付取消");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    showToast("支付失败");
                    break;
                default:
                    showToast("支付错误：" + resp.errCode);
                    break;
            }
        }

        // Runs for every response type, not only payments, so an unexpected response also closes
        // the screen.
        handleFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void handleFinish() {
        // The loader is hidden at once, while finish waits 200 ms on the main looper.
        hideLoading();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            overridePendingTransition(0, 0);
            finish();
        }, 200);
    }
}
