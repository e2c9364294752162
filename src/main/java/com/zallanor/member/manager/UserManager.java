/*
 * Holds the signed-in user's profile and login type in memory and mirrors them to shared
 * preferences, the profile as a JSON string and the type as an int. The singleton loads both once
 * on creation, and saveUserInfo and clearUserInfo keep memory and storage in step. Separate
 * converters map between the profile object and the server and local JSON shapes, whose key names
 * differ. logout clears token, user and member data together and then posts a logout event.
 */
package com.zallanor.member.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zallanor.member.common.APIConstants;
import com.zallanor.member.model.UserInfo;
import com.welsarex.zen.framework.core.SingleLiveEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

    private static final String PREF_NAME = "user_prefs";

    private static final String KEY_USER_INFO = "user_info";

    private static final String KEY_LOGIN_TYPE = "login_type";

    public static final int LOGIN_TYPE_NONE = 0; // 未登录

    public static final int LOGIN_TYPE_WECHAT = 2; // 微信登录

    public static final int LOGIN_TYPE_PHONE = 1; // 手机号登录


    private static UserManager instance;

    private Context context;

    private UserInfo userInfo;

    private int loginType = LOGIN_TYPE_NONE;

    /**
     * Typed as MutableLiveData so this class can post to it, but handed out as LiveData so
     * observers can only read.
     */
    private MutableLiveData<Boolean> logoutEvent = new SingleLiveEvent<>();


    private UserManager(Context context) {

        this.context = context.getApplicationContext();
        loadUserInfo();
    }

    public static synchronized UserManager getInstance(Context context) {

        if (instance == null) {

            instance = new UserManager(context);
        }
        return instance;
    }

    public UserInfo getUserInfo() {

        return userInfo;
    }

    public int getLoginType() {

        return loginType;
    }

    /**
     * Requires both a stored token and a loaded profile; either one alone gives false.
     */
    public boolean isLoggedIn() {

        return TokenManager.isLoggedIn(context) && userInfo != null;
    }

    /**
     * Memory is updated before storage. A null profile removes the stored JSON, but the login type
     * is still written.
     */
    public void saveUserInfo(UserInfo userInfo, int loginType) {

        this.userInfo = userInfo;
        this.loginType = loginType;
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        if (userInfo != null) {

            try {
                JSONObject jsonObject = userInfo2LocalJson(userInfo);
                editor.putString(KEY_USER_INFO, jsonObject.toString());
            } catch (JSONException e) {
                // On a JSONException the stored profile keeps its previous value while memory
                // holds the new one.
                e.printStackTrace();
            }
        } else {

            editor.remove(KEY_USER_INFO);
        }
        editor.putInt(KEY_LOGIN_TYPE, loginType);
        editor.apply();
    }

    private void loadUserInfo() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String userString = sharedPreferences.getString(KEY_USER_INFO, null);
        // The login type is read even when no profile is stored, and it defaults to
        // LOGIN_TYPE_NONE.
        loginType = sharedPreferences.getInt(KEY_LOGIN_TYPE, LOGIN_TYPE_NONE);
        if (!TextUtils.isEmpty(userString)) {

            try {
                JSONObject jsonObject = new JSONObject(userString);
                userInfo = localJson2UserInfo(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                userInfo = null;
            }
        } else {

            userInfo = null;
        }
    }

    /**
     * All five fields are written under the local camelCase keys, and the argument must be
     * non-null.
     */
    public JSONObject userInfo2LocalJson(UserInfo userInfo) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(APIConstants.LOCAL_KEY_USER_ID, userInfo.getUserId());
        jsonObject.put(APIConstants.LOCAL_KEY_UNION_ID, userInfo.getUnionId());
        jsonObject.put(APIConstants.LOCAL_KEY_PHONE, userInfo.getPhone());
        jsonObject.put(APIConstants.LOCAL_KEY_NICKNAME, userInfo.getNickname());
        jsonObject.put(APIConstants.LOCAL_KEY_AVATAR, userInfo.getAvatar());
        return jsonObject;
    }

    public UserInfo localJson2UserInfo(JSONObject jsonObject) throws JSONException {

        UserInfo userInfo = new UserInfo();
        // A missing id becomes 0 and missing strings become null.
        userInfo.setUserId(jsonObject.optInt(APIConstants.LOCAL_KEY_USER_ID, 0));
        userInfo.setUnionId(jsonObject.optString(APIConstants.LOCAL_KEY_UNION_ID, null));
        userInfo.setPhone(jsonObject.optString(APIConstants.LOCAL_KEY_PHONE, null));
        userInfo.setNickname(jsonObject.optString(APIConstants.LOCAL_KEY_NICKNAME, null));
        userInfo.setAvatar(jsonObject.optString(APIConstants.LOCAL_KEY_AVATAR, null));
        return userInfo;
    }

    /**
     * Produces the same object as the local reader but from the server's key names; a missing id
     * again gives 0.
     */
    public UserInfo serverJson2UserInfo(JSONObject jsonObject) throws JSONException {

        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(jsonObject.optInt(APIConstants.SERVER_KEY_USER_ID, 0));
        userInfo.setPhone(jsonObject.optString(APIConstants.SERVER_KEY_PHONE, null));
        userInfo.setUnionId(jsonObject.optString(APIConstants.SERVER_KEY_UNION_ID, null));
        userInfo.setNickname(jsonObject.optString(APIConstants.SERVER_KEY_NICK_NAME, null));
        userInfo.setAvatar(jsonObject.optString(APIConstants.SERVER_KEY_AVATAR, null));
        return userInfo;
    }

    /**
     * Removing both keys means the next load sees no profile and LOGIN_TYPE_NONE.
     */
    public void clearUserInfo() {

        this.userInfo = null;
        this.loginType = LOGIN_TYPE_NONE;
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(KEY_USER_INFO);
        editor.remove(KEY_LOGIN_TYPE);
        editor.apply();
    }

    /**
     * Clears the token first so isLoggedIn turns false at once, then the profile and membership.
     * The event is posted last, after all state is gone, and reaches observers on the main thread.
     */
    public void logout() {

        TokenManager.clearToken(context);
        UserManager.getInstance(context).clearUserInfo();
        MembershipManager.getInstance(context).clearMemberInfo();
        logoutEvent.postValue(true);
    }

    public LiveData<Boolean> getLogoutEvent() {

        return logoutEvent;
    }
}
