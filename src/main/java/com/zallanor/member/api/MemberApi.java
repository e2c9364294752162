/*
 * Reads member packages and member info for a given app id from the shared ApiClient. The package
 * call converts the response's JSON array into a List of MemberPackage before passing it on. The
 * info call forwards the raw response untouched.
 */
package com.zallanor.member.api;

import android.content.Context;
import android.util.Log;

import com.zallanor.member.model.MemberPackage;
import com.zallanor.member.network.ApiCallback;
import com.zallanor.member.network.ApiClient;
import com.zallanor.member.network.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员相关API
 */
public class MemberApi {
    // API路径常量
    private static final String PATH_MEMBER_PACKAGES = "/member/packages-v2/";
    /**
     * The app id is appended to the path, e.g. "app1" gives "/member/info-v2/app1".
     */
    private static final String PATH_MEMBER_INFO = "/member/info-v2/";

    private ApiClient apiClient;

    public MemberApi(Context context) {
        this.apiClient = ApiClient.getInstance(context);
    }

    /**
     * 获取会员套餐列表接口
     * @param appId 应用ID
     * @param callback 请求回调
     */
    public void getMemberPackages(String appId, ApiCallback callback) {
        // Same path pattern as member info: the app id follows the trailing slash.
        apiClient.get(PATH_MEMBER_PACKAGES + appId, new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // response.data = [{...}, {...}, ...]
                try {
                    // The data is expected to be a JSON array. Each element must be an object, and
                    // one bad element fails the whole call.
                    JSONArray json = (JSONArray) response.getData();
                    List<MemberPackage> packageList = new ArrayList<>();
                    JSONObject obj;
                    // An empty array still reaches onSuccess, carrying an empty list.
                    for (int i = 0; i < json.length(); i++) {
                        obj = json.getJSONObject(i);
                        packageList.add(new MemberPackage(obj));
                    }
                    // The server's code and message are kept, but the data is replaced, so callers
                    // receive a List<MemberPackage> rather than JSON.
                    ApiResponse apiResponse = new ApiResponse(
                            response.getCode(), response.getMessage(), packageList);
                    callback.onSuccess(apiResponse);
                } catch (JSONException e) {
                    // A JSONException from reading an element or building a MemberPackage is
                    // logged and then reported as onFailure.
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
                // Network-level failures are logged here as well before being forwarded.
                Log.e("@@@", e.toString());
                callback.onFailure(e);
            }

            @Override
            public void onUnauthorized(ApiResponse response) {
                callback.onUnauthorized(response);
            }
        });
    }


    /**
     * 获取会员信息接口
     * @param appId 应用ID
     * @param callback 请求回调
     */
    public void getMemberInfo(String appId, ApiCallback callback) {
        apiClient.get(PATH_MEMBER_INFO + appId, callback);
    }
}
