/*
 * Runs a WeChat Pay purchase as a chain of callbacks. makeOrder registers the pre-order,
 * unifiedOrder posts a signed XML order, sendPayReq hands the prepay_id to the WeChat app, and
 * onResp routes the payment reply back. Each step's reported failure ends in answer(false).
 * orderId and the static APPCache.payActivity map link the steps, since the reply can reach a
 * different instance. The network callbacks run off the main thread and use runOnUiThread before
 * touching the activity.
 */
package com.un.real.antiscreen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.un.real.antiscreen.util.APPCache;
import com.un.real.antiscreen.util.Generator;
import com.un.real.antiscreen.vip.VIPConstants;
import com.un.real.antiscreen.vip.VipService;
import com.zallanor.member.common.MemberConfig;
import com.zallanor.member.manager.WeChatPayManager;
import com.zallanor.member.wxapi.BaseWXPayEntryActivity;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * WeChat answers a payment here. VipInfoActivity also starts it for result (1001) with the order's
 * details: it makes the order (the VIP server's pre-order, then WeChat Pay's unified order), hands
 * it to WeChat Pay and answers 10001 with order_id when WeChat reports it paid, 10002 otherwise.
 * The member module's base shows the progress and takes every reply on to its own manager.
 */
public class WXPayEntryActivity extends BaseWXPayEntryActivity {
    private static final String TAG = "WXPayEntryActivity";
    private static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    /**
     * Set once in makeOrder. It is the out_trade_no sent to WeChat, the extData that comes back,
     * the key in APPCache.payActivity and the order_id returned to the caller.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only a launch that carries a fee starts an order. Any other launch leaves everything to
        // the base class.
        if (intent.hasExtra("fee")) {
            makeOrder(intent);
        }
    }

    private void makeOrder(Intent intent) {
        String body = intent.getStringExtra("body");
        String fee = intent.getStringExtra("fee");
        // The union id goes with the pre-order, not into the id, which WeChat limits to 32 chars.
        orderId = Generator.generateOrderId(this, "", intent.getStringExtra("loginBy"));
        // WeChat's reply may come to another instance of this class: it finds this one by order id.
        APPCache.payActivity.put(orderId, this);
        // The unified order is placed only after the VIP server accepts the pre-order. A refusal
        // or error answers unpaid without contacting WeChat Pay.
        new VipService(this).addPreVip(intent.getStringExtra("unionid"), orderId, intent.getStringExtra("nickname"),
                intent.getStringExtra("sex"), intent.getStringExtra("country"), intent.getStringExtra("province"),
                intent.getStringExtra("city"), new VipService.AddVipCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            unifiedOrder(body, fee);
                        } else {
                            answer(false);
                        }
                    }

                    @Override
                    public void onError() {
                        answer(false);
                    }
                });
    }

    private void unifiedOrder(String body, String fee) {
        IWXAPI api = WeChatPayManager.getInstance(this).getWxApi();
        if (!api.isWXAppInstalled()) {
            Log.e(TAG, "no WeChat app: unpaid");
            answer(false);
            return;
        }
        String appId = MemberConfig.getConfig().getWxAppId();
        // A TreeMap keeps the keys in name order, and both the sign and the XML body follow that
        // order.
        Map<String, String> params = new TreeMap<>();
        params.put("appid", appId);
        params.put("mch_id", VIPConstants.WX_MCH_ID);
        params.put("nonce_str", nonce());
        params.put("body", body);
        params.put("out_trade_no", orderId);
        // The fee string moves two places right and is truncated to a whole number: "12.5" gives
        // 1250, and "9.999" gives 999.
        params.put("total_fee", new BigDecimal(fee).movePointRight(2).toBigInteger().toString());
        params.put("spbill_create_ip", deviceIp());
        params.put("notify_url", VIPConstants.WX_PAY_NOTIFY_URL);
        params.put("trade_type", "APP");
        // The sign is computed before the sign entry is added, so it covers every other field.
        params.put("sign", sign(params));
        List<NameValuePair> xml = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            xml.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        RequestBody requestBody = RequestBody.create(MediaType.get("text/xml; charset=utf-8"), XmlUtil.toXml(xml));
        // enqueue runs these callbacks on OkHttp's own thread, which is why both of them hop back
        // with runOnUiThread.
        NetworkUtil.client.newCall(new Request.Builder().url(UNIFIED_ORDER_URL).post(requestBody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "unified order: " + e);
                runOnUiThread(() -> answer(false));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A body that isn't parseable XML leaves reply null, and sendPayReq treats that as
                // a refused order.
                Map reply = null;
                try {
                    reply = XmlUtil.doXMLParse(response.body().string());
                } catch (Exception e) {
                    Log.e(TAG, "unified order: " + e);
                }
                Map finalReply = reply;
                runOnUiThread(() -> sendPayReq(api, appId, finalReply));
            }
        });
    }

    private void sendPayReq(IWXAPI api, String appId, Map reply) {
        // return_code and result_code must both be SUCCESS. Otherwise no prepay_id is used and the
        // order ends unpaid.
        if (reply == null || !"SUCCESS".equals(reply.get("return_code")) || !"SUCCESS".equals(reply.get("result_code"))) {
            Log.e(TAG, "unified order refused: " + reply);
            answer(false);
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = VIPConstants.WX_MCH_ID;
        req.prepayId = (String) reply.get("prepay_id");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonce();
        // WeChat Pay takes the timestamp in seconds, so the millisecond clock is divided by 1000.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // This second sign covers the client request. It uses WeChat's lower-case field names,
        // which differ from PayReq's own fields, and a fresh nonce.
        Map<String, String> signed = new TreeMap<>();
        signed.put("appid", req.appId);
        signed.put("partnerid", req.partnerId);
        signed.put("prepayid", req.prepayId);
        signed.put("package", req.packageValue);
        signed.put("noncestr", req.nonceStr);
        signed.put("timestamp", req.timeStamp);
        req.sign = sign(signed);
        // Comes back in the PayResp, so the reply finds this order.
        req.extData = orderId;
        // When sendReq returns false, no reply is awaited and the order ends unpaid here.
        if (!api.sendReq(req)) {
            answer(false);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            // A missing entry gives null, which the instanceof check skips. A reply for an order
            // that was already answered therefore goes only to the base class.
            Activity ordering = APPCache.payActivity.get(((PayResp) resp).extData);
            if (ordering instanceof WXPayEntryActivity) {
                ((WXPayEntryActivity) ordering).answer(resp.errCode == BaseResp.ErrCode.ERR_OK);
            }
        }
        super.onResp(resp);
    }

    /**
     * Removes the order from the cache so a later reply no longer reaches this instance. It then
     * returns the result with order_id, hides the base class's loading view and closes.
     */
    private void answer(boolean paid) {
        APPCache.payActivity.remove(orderId);
        setResult(paid ? VIPConstants.RESULT_CODE_PAY_SUCCESS : VIPConstants.RESULT_CODE_PAY_FAILED,
                new Intent().putExtra("order_id", orderId));
        hideLoading();
        finish();
    }

    /**
     * Returns the 32 hex digits of a random UUID without dashes, made fresh for each order and
     * each pay request.
     */
    private static String nonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** WeChat Pay's MD5 sign: the non-empty params in name order as k=v&..., then key=<merchant key>. */
    private static String sign(Map<String, String> sortedParams) {
        // Example: {appid=a, body=b, nonce_str=n} signs "appid=a&body=b&nonce_str=n&key=" followed
        // by the merchant key. Null or empty values and any sign entry are left out. The result is
        // 32 upper-case hex digits.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sortedParams.entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty() && !"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(VIPConstants.WX_PAY_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 is a standard MessageDigest algorithm, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }

    /** The device's own address, which WeChat Pay asks of an app's order. */
    private static String deviceIp() {
        try {
            // Takes the first non-loopback IPv4 address in interface order. With none, or if
            // listing fails, the order carries an empty spbill_create_ip, which sign then leaves
            // out.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "deviceIp: " + e);
        }
        return "";
    }
}
