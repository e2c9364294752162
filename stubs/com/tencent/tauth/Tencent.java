// Stand-in for the QQ login SDK (not served by any registry). login opens the stand-in sign-in
// screen (AuthActivity) for result; the caller hands that result back through handleResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    /** The answer arrives at the activity's onActivityResult with Constants.REQUEST_LOGIN. */
    public int login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra(AuthActivity.KEY_APP_ID, qqToken.getAppId());
        activity.startActivityForResult(intent, Constants.REQUEST_LOGIN);
        return 0;
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    /** Reads the sign-in screen's answer and hands it to the listener. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra(AuthActivity.KEY_RESPONSE);
        if (response == null) {
            listener.onError(new UiError(-6, "no sign-in response", null));
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
            return true;
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad sign-in response", e.getMessage()));
            return false;
        }
    }
}
