/*
 * Wraps the authentication endpoints on the shared ApiClient: sending codes, phone and WeChat
 * login, binding a phone, checking bind status, logout and cancellation. Login calls wrap the
 * caller's callback. On success they first store the user, token and member data from the
 * response, then forward the response. A parsing failure is reported as onFailure instead of
 * onSuccess. The other calls forward results without touching local state.
 */
package com.zallanor.member.api;

import android.content.Context;

import com.zallanor.member.manager.MembershipManager;
import com.zallanor.member.manager.TokenManager;
import com.zallanor.member.manager.UserManager;
import com.zallanor.member.model.BindPhoneDTO;
import com.zallanor.member.model.LoginDTO;
import com.zallanor.member.model.WechatLoginDTO;
import com.zallanor.member.network.ApiCallback;
import com.zallanor.member.network.ApiClient;
import com.zallanor.member.network.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证相关API
 */
public class AuthApi {
    // API路径常量
    public static final String PATH_SEND_CODE_FOR_LOGIN = "/auth/code/login";
    public static final String PATH_SEND_CODE_FOR_BIND = "/auth/code/bind";
    /**
     * Both login paths end in "/" because the caller's url is appended directly, e.g. url "x1"
     * gives "/auth/login/phone/x1".
     */
    public static final String PATH_PHONE_LOGIN = "/auth/login/phone/";
    public static final String PATH_WECHAT_LOGIN = "/auth/login/wechat/";
    public static final String PATH_PHONE_STATUS = "/auth/phone/status";
    public static final String PATH_LOGOUT = "/auth/logout";
    public static final String PATH_BIND_PHONE = "/auth/bind/phone";
    public static final String PATH_CANCELLATION = "/auth/cancellation";

    private ApiClient apiClient;
    /**
     * Kept so the save step can reach the UserManager, TokenManager and MembershipManager.
     */
    private Context context;

    public AuthApi(Context context) {
        this.context = context;
        this.apiClient = ApiClient.getInstance(context);
    }

    /**
     * 发送登录/绑定手机验证码接口
     * @param phone 手机号
     * @param callback 请求回调
     */
    public void sendCodeForLogin(String phone, ApiCallback callback) {
        // Code requests go through post with a string map, while login and bind use postJson with
        // a JSON body.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        apiClient.post(PATH_SEND_CODE_FOR_LOGIN, params, callback);
    }

    /**
     * 发送登录/绑定手机验证码接口
     * @param phone 手机号
     * @param callback 请求回调
     */
    public void sendCodeForBind(String phone, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        apiClient.post(PATH_SEND_CODE_FOR_BIND, params, callback);
    }

    /**
     * 通过手机号登录/注册接口
     * @param url 权威地址
     * @param loginDTO 登录DTO
     * @param callback 请求回调
     */
    public void loginWithPhone(String url, LoginDTO loginDTO, ApiCallback callback) {
        // A JSONException while building the body is reported synchronously through
        // callback.onFailure, and no request is sent.
        try {
            JSONObject params = new JSONObject();
            params.put("phone", loginDTO.getPhone());
            params.put("code", loginDTO.getCode());
            apiClient.postJson(PATH_PHONE_LOGIN + url, params, new ApiCallback() {
                @Override
                public void onSuccess(ApiResponse response) {
                    try {
                        // Storage happens before callback.onSuccess, so the caller already sees
                        // the saved login state when notified.
                        saveUserAndTokenAndMember(response , UserManager.LOGIN_TYPE_PHONE);
                        callback.onSuccess(response);
                    } catch (JSONException e) {
                        // A malformed success payload turns into a failure for the caller, and the
                        // success callback is not invoked.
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
        } catch (JSONException e) {
            callback.onFailure(e);
        }
    }

    /**
     * 通过微信授权登录接口
     * @param url 权威地址
     * @param wechatLoginDTO 微信登录信息
     * @param callback 请求回调
     */
    public void loginWithWechat(String url, WechatLoginDTO wechatLoginDTO, ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            // WeChat login sends union_id, nick_name and avatar as the body keys.
            params.put("union_id", wechatLoginDTO.getUnionId());
            params.put("nick_name", wechatLoginDTO.getNickname());
            params.put("avatar", wechatLoginDTO.getAvatar());
            apiClient.postJson(PATH_WECHAT_LOGIN + url, params, new ApiCallback() {
                @Override
                public void onSuccess(ApiResponse response) {
                    try {
                        saveUserAndTokenAndMember(response, UserManager.LOGIN_TYPE_WECHAT);
                        callback.onSuccess(response);
                    } catch (JSONException e) {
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
        } catch (JSONException e) {
            callback.onFailure(e);
        }
    }

    private void saveUserAndTokenAndMember(ApiResponse response, int loginType) throws JSONException {
        // response.data = {user:{}, member:{}}， user已包括token
        JSONObject data = (JSONObject) response.getData();
        // getJSONObject throws JSONException when "user" is missing or not an object. That
        // exception reaches the onSuccess wrapper, which reports it as onFailure.
        JSONObject json = data.getJSONObject("user");
        if (json != null) {
            UserManager um = UserManager.getInstance(context);
            // The user record is saved together with the login type passed by the caller (phone or
            // WeChat).
            um.saveUserInfo(um.serverJson2UserInfo(json), loginType);
            // optString with a null fallback means a missing token is passed to saveToken as null.
            String token = json.optString("token", null);
            TokenManager.saveToken(context, token);
        }
        // "member" is optional. When it is absent, the stored membership data is left as it was.
        if (data.has("member")) {
            json = data.getJSONObject("member");
            if (json != null) {
                MembershipManager mm = MembershipManager.getInstance(context);
                mm.saveMemberInfo(mm.serverJson2MemberInfo(json));
            }
        }
    }

    /**
     * 绑定手机号接口
     * @param bindPhoneDTO 绑定手机参数
     * @param callback 请求回调
     */
    public void bindPhone(BindPhoneDTO bindPhoneDTO, ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("phone", bindPhoneDTO.getPhone());
            params.put("code", bindPhoneDTO.getCode());
            // Unlike login, binding forwards the raw response and stores nothing locally.
            apiClient.postJson(PATH_BIND_PHONE, params, callback);
        } catch (JSONException e) {
            callback.onFailure(e);
        }
    }

    /**
     * 判断手机是否已绑定接口
     * @param callback 请求回调
     */
    public void checkPhoneBindStatus(ApiCallback callback) {
        // GET with no parameters. The server decides whose phone status to return.
        apiClient.get(PATH_PHONE_STATUS, callback);
    }

    /**
     * 登出登录接口
     * @param callback 请求回调
     */
    public void logout(ApiCallback callback) {
        // Sent with null form params. The wrapper only relays each outcome and clears no local
        // user or token state.
        apiClient.post(PATH_LOGOUT, null, new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess(response);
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
     * 用户申请注销接口
     * @param callback 请求回调
     */
    public void userCancellation(ApiCallback callback) {
        // Same relay-only pattern as logout. Any local cleanup after cancellation is left to the
        // caller.
        apiClient.post(PATH_CANCELLATION, null, new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess(response);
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
}
