package com.un.real.antiscreen.wxapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welsarex.zen.framework.app.YHApplication;

import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GETs off the main thread for the WeChat OpenAPI and avatar images. Each answers the handler with
 * one message of the given what: "result" holds the body as text, "imgdata" the body as bytes. A
 * failed request still answers, with "" as result or no imgdata, so the handler takes its error path.
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    static final OkHttpClient client = new OkHttpClient();

    /**
     * The body is handed over as ISO-8859-1 text, one char a byte: VipInfoActivity finds that
     * charset for the nickname and decodes its bytes again as UTF-8.
     */
    public static void sendWxAPI(Handler handler, String url, int what) {
        YHApplication.getExecutorService().execute(() -> {
            byte[] body = get(url);
            Bundle data = new Bundle();
            data.putString("result", body == null ? "" : new String(body, StandardCharsets.ISO_8859_1));
            send(handler, what, data);
        });
    }

    public static void getImage(Handler handler, String url, int what) {
        YHApplication.getExecutorService().execute(() -> {
            Bundle data = new Bundle();
            data.putByteArray("imgdata", get(url));
            send(handler, what, data);
        });
    }

    private static byte[] get(String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                return response.body().bytes();
            }
            Log.e(TAG, "GET failed: " + response.code());
        } catch (Exception e) {
            Log.e(TAG, "GET failed: " + e);
        }
        return null;
    }

    private static void send(Handler handler, int what, Bundle data) {
        Message msg = handler.obtainMessage(what);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
