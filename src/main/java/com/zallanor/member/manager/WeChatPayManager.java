/*
 * Starts a WeChat app payment for a backend order. pay asks the backend to prepare the order,
 * fills a pay request from the reply and sends it to the WeChat app. The payment result is later
 * passed to handlePayResult, which calls the stored listener only on success. Problems before the
 * request reaches WeChat are posted as code -1 responses on ApiClient's shared response event
 * rather than to the listener.
 */
package com.zallanor.member.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zallanor.member.api.ApiManager;
import com.zallanor.member.common.MemberConfig;
import com.zallanor.member.network.ApiCallbackAdapter;
import com.zallanor.member.network.ApiClient;
import com.zallanor.member.network.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayManager {

    private static final String TAG = "WeChatPayManager";

    private static WeChatPayManager instance;

    private Context context;
    private IWXAPI wxApi;
    private Handler handler;
    private OnPayListener payListener;
    private String appId;
    /**
     * Holds the last order passed to pay, for getOrderNo; each new pay call overwrites it along
     * with the listener.
     */
    private String orderNo;

    public interface OnPayListener {

        void onPaySuccess();
    }

    private WeChatPayManager(Context context) {

        this.context = context.getApplicationContext();
        this.appId = MemberConfig.getConfig().getWxAppId();
        registerWxApi();
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized WeChatPayManager getInstance(Context context) {

        if (instance == null) {

            instance = new WeChatPayManager(context);
        }
        return instance;
    }

    private void registerWxApi() {

        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        // 将该 app 注册到微信
        wxApi.registerApp(appId);
    }

    public boolean isWeChatInstalled() {

        return wxApi != null && wxApi.isWXAppInstalled();
    }

    /**
     * The order number and listener are stored before the install check, so they are replaced even
     * when the call stops early.
     */
    public void pay(String orderNo, OnPayListener listener) {

        this.orderNo = orderNo;
        this.payListener = listener;

        if (!isWeChatInstalled()) {

            ApiClient.getInstance(context).getApiResponseEvent().postValue(new ApiResponse(-1, "请先安装微信客户端", null));
            return;
        }

        ApiManager.getInstance(context).getOrderApi().prepareWxOrder(appId, orderNo, new ApiCallbackAdapter() {

            @Override
            public void onSuccess(ApiResponse response) {

                try {

                    JSONObject jsonObject = (JSONObject) response.getData();
                    PayReq payReq = new PayReq();
                    payReq.appId = appId;
                    payReq.partnerId = jsonObject.getString("partnerid");
                    payReq.prepayId = jsonObject.getString("prepayid");
                    // The package value is fixed, and every other field, including the signature,
                    // comes from the backend reply, so no signing happens in this class.
                    payReq.packageValue = "Sign=WXPay";
                    payReq.nonceStr = jsonObject.getString("noncestr");
                    payReq.timeStamp = jsonObject.getString("timestamp");
                    payReq.sign = jsonObject.getString("sign");

                    // sendReq returning false means the request did not reach WeChat, and it is
                    // reported the same way as a malformed reply.
                    if (wxApi.sendReq(payReq) == false) {

                        ApiClient.getInstance(context).getApiResponseEvent().postValue(new ApiResponse(-1, "发起支付失败", null));
                    }
                } catch (JSONException e) {

                    ApiClient.getInstance(context).getApiResponseEvent().postValue(new ApiResponse(-1, "发起支付失败", null));
                }
            }
        });
    }

    public String getOrderNo() {

        return orderNo;
    }

    /**
     * Any code other than ERR_OK, such as a cancel or an error, is dropped without a callback.
     */
    public void handlePayResult(int errCode) {

        if (payListener == null) {

            return;
        }

        if (errCode == BaseResp.ErrCode.ERR_OK) {

            // 支付成功
            payListener.onPaySuccess();
        }
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }
}
