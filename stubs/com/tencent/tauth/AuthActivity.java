// Stand-in for the QQ login SDK's sign-in screen (the SDK and the QQ app are not to be had here).
// It signs in its one stand-in account at once and answers the caller with a fresh token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.common.Constants;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthActivity extends Activity {
    static final String KEY_APP_ID = "client_id";
    static final String KEY_RESPONSE = "key_response";

    /** The stand-in account. */
    public static final String OPEN_ID = "5A3B0C9E7F1D42A8B6C4E2F0A1B3C5D7";
    public static final String UNION_ID = "UID_8E2F4A6C0B1D3E5F7A9C2B4D6E8F0A1C";
    public static final String NICKNAME = "QQ测试用户";
    public static final String GENDER = "男";
    public static final String PROVINCE = "广东";
    public static final String CITY = "深圳";
    static final long EXPIRES_IN_SECONDS = 7776000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put(Constants.PARAM_OPEN_ID, OPEN_ID);
            response.put(Constants.PARAM_ACCESS_TOKEN, UUID.randomUUID().toString().replace("-", ""));
            response.put(Constants.PARAM_EXPIRES_IN, String.valueOf(EXPIRES_IN_SECONDS));
            setResult(RESULT_OK, new Intent().putExtra(KEY_RESPONSE, response.toString()));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
