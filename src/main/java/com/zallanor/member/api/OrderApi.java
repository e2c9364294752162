/*
 * Sends order-related form posts through the shared ApiClient: creating an order for an app and
 * package, checking a payment status, and preparing a WeChat payment. The last two identify the
 * order by an order number. Only createOrder reshapes its result, turning the response data into
 * an Order. The other two pass the caller's callback straight through.
 */
package com.zallanor.member.api;

import android.content.Context;
import android.util.Log;

import com.zallanor.member.model.Order;
import com.zallanor.member.network.ApiCallback;
import com.zallanor.member.network.ApiClient;
import com.zallanor.member.network.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单相关API
 */
public class OrderApi {
    // API路径常量
    public static final String PATH_CREATE_ORDER = "/order/create";
    public static final String PATH_PAY_STATUS = "/order/payStatus";
    public static final String PATH_PREPARE_WX_ORDER = "/order/prepareWxOrder";

    private ApiClient apiClient;

    public OrderApi(Context context) {
        this.apiClient = ApiClient.getInstance(context);
    }

    /**
     * 创建订单接口
     * @param appId 应用ID
     * @param packageId 套餐Id
     * @param callback 请求回调
     */
    public void createOrder(String appId, int packageId, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Form params are strings, so the int id is converted, e.g. 3 becomes "3".
        params.put("packageId", String.valueOf(packageId));
        params.put("appId", appId);
        apiClient.post(PATH_CREATE_ORDER, params, new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // response.data = {...}
                try {
                    // The data is expected to be a single JSON object describing the created
                    // order.
                    JSONObject json = (JSONObject) response.getData();
                    Order order = new Order(json);
                    // Code and message are kept while the data becomes the Order, so callers read
                    // an Order object from onSuccess.
                    ApiResponse apiResponse = new ApiResponse(
                            response.getCode(), response.getMessage(), order);
                    callback.onSuccess(apiResponse);
                } catch (JSONException e) {
                    // A JSONException raised while building the Order is logged and turned into
                    // onFailure.
                    Log.e("@@@", e.toString());
                    callback.onFailure(e);
                }
            }

            @Override
            public void onError(ApiResponse response) {
                callback.onError(response);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }

            @Override
            public void onUnauthorized(ApiResponse response) {
                callback.onUnauthorized(response);
            }
        });
    }

    /**
     * 检验支付状态接口
     * @param orderNumber 订单号
     * @param callback 请求回调
     */
    public void checkPayStatus(String orderNumber, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNumber);
        // The server reads the order number under the key "orderNo", the same key prepareWxOrder
        // uses.
        apiClient.post(PATH_PAY_STATUS, params, callback);
    }

    /**
     * 获取微信支付预订单接口
     * @param appId 应用ID
     * @param orderNumber 订单号
     * @param callback 请求回调
     */
    public void prepareWxOrder(String appId, String orderNumber, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("orderNo", orderNumber);
        // The raw response is forwarded unchanged, and its payload is not parsed here.
        apiClient.post(PATH_PREPARE_WX_ORDER, params, callback);
    }

}
