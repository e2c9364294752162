/*
 * Sends GET, form POST and JSON POST requests to a base URL through one shared OkHttp client,
 * adding a bearer token when one is stored. Every request first posts a start event with code 0 to
 * a shared LiveData, then runs asynchronously. Its result is posted there too, with code -1 for
 * transport or JSON errors, and is handed to the caller's ApiCallback by result code. Any observer
 * of that event therefore sees every request made through the singleton, not only its own.
 */
package com.zallanor.member.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zallanor.member.common.MemberConfig;
import com.zallanor.member.manager.TokenManager;
import com.welsarex.zen.framework.core.SingleLiveEvent;
import com.welsarex.zen.framework.utils.YHLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API客户端 - 纯Java实现，统一处理JSON响应
 */
public class ApiClient {
    private OkHttpClient client;
    private static ApiClient instance;
    private String baseUrl;
    /**
     * Seconds, used alike for the connect, read and write timeouts.
     */
    private static final int TIMEOUT = 30;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private Context context;
    private Handler handler;
    /**
     * postValue keeps only the latest pending value, so a start event and a quick result posted
     * before the main thread runs can reach observers as one change.
     */
    private MutableLiveData<ApiResponse> apiResponseEvent = new SingleLiveEvent<>();

    private ApiClient(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
        
        // Read once here and never reassigned, so later config changes don't reach this instance.
        baseUrl = MemberConfig.getConfig().getBaseUrl();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazily creates the singleton under a lock; only the first caller's context is used and later
     * ones are ignored.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * GET请求
     */
    public void get(String url, ApiCallback callback) {
        YHLog.e(baseUrl + url);
        // Plain concatenation: base "a/" with url "b" gives "a/b", and no slash is added or
        // removed.
        Request.Builder requestBuilder = new Request.Builder()
                .url(baseUrl + url)
                .get();
        
        // 添加token
        String token = TokenManager.getToken(context);
        // The token is read on every call, so a login or logout applies to the next request; a
        // null or empty token sends no header.
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.addHeader("Authorization", "Bearer " + token);
        }
        
        Request request = requestBuilder.build();
        executeRequest(request, callback);
    }

    /**
     * POST请求 - FormData
     */
    public void post(String url, Map<String, String> params, ApiCallback callback) {
        YHLog.e(baseUrl + url);
        FormBody.Builder formBuilder = new FormBody.Builder();
        // A null map sends an empty form body.
        if (params != null) {
            YHLog.e(params.toString());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        
        Request.Builder requestBuilder = new Request.Builder()
                .url(baseUrl + url)
                .post(formBuilder.build());
        
        // 添加token
        String token = TokenManager.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.addHeader("Authorization", "Bearer " + token);
        }
        
        Request request = requestBuilder.build();
        executeRequest(request, callback);
    }

    /**
     * POST请求 - JSON Body
     */
    public void postJson(String url, JSONObject jsonBody, ApiCallback callback) {
        YHLog.e(baseUrl + url);
        // jsonBody must not be null, since it is dereferenced before any request is built.
        YHLog.e(jsonBody.toString());
        
        RequestBody body = RequestBody.create(JSON, jsonBody.toString());
        Request.Builder requestBuilder = new Request.Builder()
                .url(baseUrl + url)
                .post(body);
        
        // 添加token
        String token = TokenManager.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.addHeader("Authorization", "Bearer " + token);
        }
        
        Request request = requestBuilder.build();
        executeRequest(request, callback);
    }

    private void executeRequest(Request request, ApiCallback callback) {
        // Only the URL path, without host or query, labels this request's events.
        final String path = request.url().url().getPath();
        apiResponseEvent.postValue(new ApiResponse(0, "", null, path));
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                YHLog.e(e.toString());
                // Posted even when callback is null, unlike the response path below.
                apiResponseEvent.postValue(new ApiResponse(-1, e.toString(), null, path));
                // Delivered on the main thread via the main-looper handler.
                handler.post(() -> {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // With no callback the body is closed unread and no result event is posted after the
                // start event.
                if (callback != null) {
                    try {

                        String responseBody = response.body().string();
                        JSONObject resultObj = null;
                        YHLog.e(responseBody);
                        resultObj = new JSONObject(responseBody);
                        // A body that isn't a JSON object, or a missing or non-numeric code,
                        // throws JSONException into the catch below.
                        int code = resultObj.getInt("code");
                        String message = resultObj.optString("message", "");
                        Object data = null;
                        // Missing or JSON-null data leaves data null; otherwise it holds whatever
                        // value the server sent: object, array, string or number.
                        if (!resultObj.isNull("data")) {
                            data = resultObj.get("data");
                        }

                        ApiResponse apiResponse = new ApiResponse(code, message, data, path);
                        apiResponseEvent.postValue(apiResponse);

                        handler.post(() -> {
                            // 400 and 401 go to onUnauthorized, 200 to onSuccess and 500 to
                            // onError; any other code calls nothing, though its event was already
                            // posted.
                            if (code == 401 || code == 400) {
                                callback.onUnauthorized(apiResponse);
                            } else if (code == 200) {
                                callback.onSuccess(apiResponse);
                            } else if (code == 500) {
                                callback.onError(apiResponse);
                            }
                        });

                    } catch (JSONException e) {
                        apiResponseEvent.postValue(new ApiResponse(-1, e.toString(), null, path));
                        // Called directly on the OkHttp callback thread, not through the
                        // main-thread handler.
                        callback.onFailure(e);
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Returns the one shared event; the path in each ApiResponse tells its requests apart.
     */
    public MutableLiveData<ApiResponse> getApiResponseEvent() {
        return apiResponseEvent;
    }
}
