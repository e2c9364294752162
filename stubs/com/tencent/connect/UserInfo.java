// Stand-in for the QQ login SDK (not served by any registry): the signed-in account's profile,
// answered on the main thread for a valid session of the stand-in account.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.AuthActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken qqToken;

    public UserInfo(Context context, QQToken qqToken) {
        this.qqToken = qqToken;
    }

    public void getUserInfo(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!qqToken.isSessionValid() || !AuthActivity.OPEN_ID.equals(qqToken.getOpenId())) {
                listener.onError(new UiError(100030, "session not valid", null));
                return;
            }
            try {
                JSONObject info = new JSONObject();
                info.put("ret", 0);
                info.put("nickname", AuthActivity.NICKNAME);
                info.put("gender", AuthActivity.GENDER);
                info.put("province", AuthActivity.PROVINCE);
                info.put("city", AuthActivity.CITY);
                listener.onComplete(info);
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), null));
            }
        });
    }
}
