/*
 * Runs the WeChat OAuth login. login sends an authorization request to the WeChat app, and the
 * result is later handed to handleLoginResult together with the returned code. On success, a
 * single background thread exchanges the code for an access token, fetches the WeChat profile, and
 * then posts a backend login with union id, nickname and avatar to the main thread. The one
 * listener field, replaced on each login call, receives success, failure or cancel, and failures
 * found on the worker are posted to the main looper. A broadcast receiver re-registers the app id
 * whenever WeChat signals a refresh.
 */
package com.zallanor.member.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zallanor.member.api.ApiManager;
import com.zallanor.member.common.MemberConfig;
import com.zallanor.member.model.WechatLoginDTO;
import com.zallanor.member.network.ApiCallbackAdapter;
import com.zallanor.member.network.ApiResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLoginManager {

    private static final String TAG = "WeChatLoginManager";

    private static WeChatLoginManager instance;

    private Context context;
    private IWXAPI wxApi;
    /**
     * Shared by every callback, so a second login before the first finishes sends all later
     * results to the newer listener.
     */
    private OnLoginListener loginListener;
    /**
     * A single thread runs the two HTTP calls of each result in order, handling one result at a
     * time.
     */
    private ExecutorService executorService;
    private String appId;
    private String appSecret;

    private WeChatLoginManager(Context context) {
        this.context = context.getApplicationContext();
        this.executorService = Executors.newSingleThreadExecutor();
        this.appId = MemberConfig.getConfig().getWxAppId();
        this.appSecret = MemberConfig.getConfig().getWxAppSecret();

        // Depends on appId being set from MemberConfig, which the assignments above do first.
        registerWxApi();
    }

    public static synchronized WeChatLoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatLoginManager(context);
        }
        return instance;
    }

    private void registerWxApi() {
        // Uses the application context, so the receiver registered below stays active for the life
        // of the process.
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        // 将该 app 注册到微信
        wxApi.registerApp(appId);

        // 监听微信刷新事件
        context.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该 app 注册到微信
                wxApi.registerApp(appId);
            }
        }, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
    }

    public boolean isWeChatInstalled() {
        return wxApi != null && wxApi.isWXAppInstalled();
    }

    /**
     * Fails at once through the listener when WeChat is missing; otherwise the outcome arrives
     * only later, through handleLoginResult.
     */
    public void login(OnLoginListener listener) {
        this.loginListener = listener;

        if (!isWeChatInstalled()) {
            if (loginListener != null) {
                loginListener.onLoginFailed("请先安装微信客户端");
            }
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is a fixed prefix plus the current time in milliseconds, so each request gets
        // a new value.
        req.state = "wechat_login_" + System.currentTimeMillis();

        wxApi.sendReq(req);
    }

    public void handleLoginResult(int resultCode, String code) {
        // Only ERR_OK with a non-empty code starts the exchange. Any other code, including errors,
        // and an OK with an empty code go to onLoginCancel instead.
        if (resultCode == BaseResp.ErrCode.ERR_OK && code != null && !code.isEmpty()) {
            executorService.execute(() -> {
                try {
                    JSONObject tokenJson = getAccessToken(code);
                    if (tokenJson == null) {
                        notifyLoginFailed("获取微信授权失败");
                        return;
                    }

                    // getString throws when the key is absent, for example on an error body sent
                    // with status 200, and the catch below turns that into a failure message.
                    String accessToken = tokenJson.getString("access_token");
                    String openId = tokenJson.getString("openid");
                    // The union id may be missing from the token reply; an empty string here
                    // triggers the fallback to the profile reply below.
                    String unionId = tokenJson.has("unionid") ? tokenJson.getString("unionid") : "";

                    JSONObject userInfoJson = getUserInfo(accessToken, openId);
                    if (userInfoJson == null) {
                        notifyLoginFailed("获取微信用户信息失败");
                        return;
                    }

                    String nickname = userInfoJson.getString("nickname");
                    String avatar = userInfoJson.getString("headimgurl");

                    // 如果 unionId 为空，则尝试从用户信息中获取
                    if (unionId.isEmpty() && userInfoJson.has("unionid")) {
                        unionId = userInfoJson.getString("unionid");
                    }

                    WechatLoginDTO dto = new WechatLoginDTO(unionId, nickname, avatar);
                    // 切换到主线程发起登录请求
                    new Handler(context.getMainLooper()).post(() -> {
                        ApiManager.getInstance(context).getAuthApi().loginWithWechat(MemberConfig.getConfig().getWxAppId(), dto, new ApiCallbackAdapter() {

                            @Override
                            public void onSuccess(ApiResponse apiResponse) {

                                if (loginListener != null) {
                                    loginListener.onLoginSuccess();
                                }
                            }

                            @Override
                            public void onError(ApiResponse apiResponse) {

                                if (loginListener != null) {
                                    loginListener.onLoginFailed(apiResponse.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {

                                // Network failures are logged and shown as one fixed retry message
                                // rather than the exception text.
                                e.printStackTrace();
                                if (loginListener != null) {
                                    loginListener.onLoginFailed("网络异常，请稍后重试");
                                }
                            }
                        });
                    });
                } catch (Exception e) {
                    Log.e(TAG, "获取微信用户信息失败", e);
                    // Any exception from either request or from parsing ends here, with the
                    // exception message appended to the user-info failure text.
                    notifyLoginFailed("获取微信用户信息失败: " + e.getMessage());
                }
            });
        } else {
            // 取消登录
            if (loginListener != null) {
                loginListener.onLoginCancel();
            }
        }
    }

    /**
     * Builds the OAuth exchange query from the app id, the app secret, the one-time code and the
     * authorization_code grant type.
     */
    private JSONObject getAccessToken(String code) throws IOException, JSONException {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?" + "appid=" + appId + "&secret=" + appSecret + "&code=" + code + "&grant_type=authorization_code";

        return httpGet(url);
    }

    private JSONObject getUserInfo(String accessToken, String openId) throws IOException, JSONException {
        String url = "https://api.weixin.qq.com/sns/userinfo?" + "access_token=" + accessToken + "&openid=" + openId;

        return httpGet(url);
    }

    /**
     * Returns null for any status other than 200, which callers treat as a failed step; network
     * and JSON errors are thrown instead.
     */
    private JSONObject httpGet(String urlString) throws IOException, JSONException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        // Both limits are 5000 ms, so a stalled connect or read ends in an exception after about
        // five seconds.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);

        try {
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators, which leaves the meaning of a JSON
                        // body unchanged.
                        response.append(line);
                    }

                    return new JSONObject(response.toString());
                }
            }

            return null;
        } finally {
            // Runs on every path, including a null return or an exception.
            connection.disconnect();
        }
    }

    /**
     * Marshals the message to the main looper. The listener is read when the post runs, not when
     * it is queued.
     */
    private void notifyLoginFailed(String message) {
        new Handler(context.getMainLooper()).post(() -> {
            if (loginListener != null) {
                loginListener.onLoginFailed(message);
            }
        });
    }

    public interface OnLoginListener {

        void onLoginSuccess();

        void onLoginFailed(String message);

        void onLoginCancel();
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }
}
