/*
 * Keeps the current membership state in memory and persists it as a small JSON string in shared
 * preferences, so it survives restarts. The singleton loads the stored value once on creation;
 * after that, saveMemberInfo, clearMemberInfo and a successful refreshMemberInfo change memory and
 * storage together. refreshMemberInfo asks the backend for member info, updates UserManager with
 * any user object in the reply, and then saves the member part, which may post an expiry event and
 * hide ads. Static helpers decide lifetime membership from an expiry date string or from a package
 * length.
 */
package com.zallanor.member.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallanor.member.api.ApiManager;
import com.zallanor.member.common.APIConstants;
import com.zallanor.member.common.MemberConfig;
import com.zallanor.member.model.MemberInfo;
import com.zallanor.member.model.MemberPackage;
import com.zallanor.member.network.ApiCallback;
import com.zallanor.member.network.ApiCallbackAdapter;
import com.zallanor.member.network.ApiResponse;
import com.welsarex.zen.framework.core.SingleLiveEvent;
import com.welsarex.zen.framework.utils.YHUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MembershipManager {

    private static final String PREF_NAME = "membership_prefs";

    private static final String KEY_MEMBER_INFO = "member_info";


    private static MembershipManager instance;

    private Context context;

    private MemberInfo memberInfo;

    /**
     * Posted only on the change from an active in-memory membership to an expired one, not on
     * every save of expired data.
     */
    private SingleLiveEvent<String> expiredLiveEvent = new SingleLiveEvent<>();


    /**
     * Keeps the application context, since the singleton lives beyond any single screen, and fills
     * memberInfo from storage before first use.
     */
    private MembershipManager(Context context) {

        this.context = context.getApplicationContext();
        loadMemberInfo();
    }

    /**
     * The context given on the first call creates the instance; the argument is ignored on every
     * later call.
     */
    public static synchronized MembershipManager getInstance(Context context) {

        if (instance == null) {

            instance = new MembershipManager(context);
        }
        return instance;
    }

    public SingleLiveEvent<String> getExpiredLiveEvent() {

        return expiredLiveEvent;
    }

    public MemberInfo getMemberInfo() {

        return memberInfo;
    }

    /**
     * True for any stored record, expired or not, so pair it with isExpired to test for an active
     * membership.
     */
    public boolean isMember() {

        return memberInfo != null;
    }

    /**
     * Having no record at all counts as expired, so this returns false only for a record whose
     * flag says it is active.
     */
    public boolean isExpired() {

        return memberInfo == null || memberInfo.isExpired();
    }

    public void saveMemberInfo(MemberInfo memberInfo) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        if (memberInfo != null) {

            // Compares against the previous in-memory value, so this must run before the field is
            // replaced below. For example, an old record with isExpired false and a new one with
            // true posts the event, while two expired records in a row post nothing.
            if (this.memberInfo != null && this.memberInfo.isExpired() == false && memberInfo.isExpired() == true) {

                expiredLiveEvent.postValue("会员已过期");
            }

            try {
                JSONObject jsonObject = memberInfo2LocalJson(memberInfo);
                editor.putString(KEY_MEMBER_INFO, jsonObject.toString());
            } catch (JSONException e) {

                // On a JSONException nothing is written for the key, so storage keeps its earlier
                // value while memory still takes the new one.
                e.printStackTrace();
            }
        } else {

            // A null argument wipes the stored record, as clearMemberInfo does.
            editor.remove(KEY_MEMBER_INFO);
        }
        editor.apply();
        this.memberInfo = memberInfo;
        // Reads the field just assigned, so hideAllAd runs only for a non-null record that is not
        // expired.
        if (isExpired() == false) {

            YHUtils.hideAllAd();
        }
    }

    private void loadMemberInfo() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing or empty string leaves memberInfo null, and a corrupt string is logged and
        // also gives null.
        String memberJson = sharedPreferences.getString(KEY_MEMBER_INFO, null);
        if (memberJson != null && !memberJson.isEmpty()) {

            try {
                JSONObject jsonObject = new JSONObject(memberJson);
                memberInfo = localJson2MemberInfo(jsonObject);
            } catch (JSONException e) {

                e.printStackTrace();
                memberInfo = null;
            }
        } else {

            memberInfo = null;
        }
    }

    /**
     * Only the expiry flag and the expiry time are stored, and the argument must be non-null.
     */
    public JSONObject memberInfo2LocalJson(MemberInfo memberInfo) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(APIConstants.LOCAL_KEY_IS_EXPIRED, memberInfo.isExpired());
        jsonObject.put(APIConstants.LOCAL_KEY_EXPIRE_TIME, memberInfo.getExpireTime());
        return jsonObject;
    }

    public MemberInfo localJson2MemberInfo(JSONObject jsonObject) throws JSONException {

        MemberInfo memberInfo = new MemberInfo();
        // Missing keys fall back to not expired and a null expiry time.
        memberInfo.setExpired(jsonObject.optBoolean(APIConstants.LOCAL_KEY_IS_EXPIRED, false));
        memberInfo.setExpireTime(jsonObject.optString(APIConstants.LOCAL_KEY_EXPIRE_TIME, null));
        return memberInfo;
    }

    /**
     * Same shape as the local reader, but it uses the server's snake_case key names.
     */
    public MemberInfo serverJson2MemberInfo(JSONObject jsonObject) throws JSONException {

        MemberInfo memberInfo = new MemberInfo();
        memberInfo.setExpired(jsonObject.optBoolean(APIConstants.SERVER_KEY_IS_EXPIRED, false));
        memberInfo.setExpireTime(jsonObject.optString(APIConstants.SERVER_KEY_EXPIRE_TIME, null));
        return memberInfo;
    }

    /**
     * Unlike saveMemberInfo(null), this posts no expiry event and leaves ads untouched.
     */
    public void clearMemberInfo() {

        this.memberInfo = null;
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(KEY_MEMBER_INFO);
        editor.apply();
    }

    /**
     * Needs a configured WeChat app id. The callback, if given, receives each outcome only after
     * local state has been updated.
     */
    public void refreshMemberInfo(final ApiCallback callback) {

        ApiManager.getInstance(context).getMemberApi().getMemberInfo(MemberConfig.getConfig().getWxAppId(), new ApiCallbackAdapter() {

            @Override
            public void onSuccess(ApiResponse response) {

                try {
                    // A non-object payload or null data throws here, and the catch below reports
                    // it through onFailure.
                    JSONObject jsonObject = (JSONObject) response.getData();

                    if (jsonObject.has(APIConstants.KEY_USER)) {

                        JSONObject jsonUser = jsonObject.optJSONObject(APIConstants.KEY_USER);
                        if (jsonUser != null) {

                            UserManager userManager = UserManager.getInstance(context);
                            // Keeps the current login type, so only the profile fields are
                            // replaced.
                            userManager.saveUserInfo(userManager.serverJson2UserInfo(jsonUser), userManager.getLoginType());
                        }
                    }

                    JSONObject jsonMember = jsonObject.optJSONObject(APIConstants.KEY_MEMBER);
                    // If the reply has no member object, the in-memory and stored membership stay
                    // as they were.
                    if (jsonMember != null) {

                        MemberInfo memberInfo = serverJson2MemberInfo(jsonMember);
                        saveMemberInfo(memberInfo);
                    }
                    if (callback != null) {

                        callback.onSuccess(response);
                    }
                } catch (Exception e) {

                    if (callback != null) {

                        callback.onFailure(e);
                    }
                }
            }

            @Override
            public void onError(ApiResponse response) {

                // An error whose message contains the fixed disabled-account text logs the user
                // out, clearing token, user and member data, before the error is passed on.
                if (response.getMessage().indexOf("用户已被禁用") >= 0) {

                    UserManager.getInstance(context).logout();
                }
                if (callback != null) {

                    callback.onError(response);
                }
            }

            @Override
            public void onFailure(Exception e) {

                if (callback != null) {

                    callback.onFailure(e);
                }
            }

            @Override
            public void onUnauthorized(ApiResponse response) {

                if (callback != null) {

                    callback.onUnauthorized(response);
                }
            }
        });
    }

    /**
     * Returns false when there is no record or no expiry time.
     */
    public boolean isLifeMember() {

        if (memberInfo != null && memberInfo.getExpireTime() != null) {

            return isAfter2070(memberInfo.getExpireTime());
        }
        return false;
    }

    /**
     * The threshold is inclusive: a package of 20000 days counts, and one of 19999 days does not.
     */
    public static boolean isLifeMemberPackage(MemberPackage memberPackage) {

        return memberPackage != null && memberPackage.getDays() >= 20000;
    }

    public static boolean isAfter2070(String expireTime) {

        try {

            // The pattern is year, month and day followed by Chinese unit characters, with no zero
            // padding. A string in another form, such as a dashed date, throws and yields false.
            // The comparison is strict, so an expiry that parses to exactly 2070年1月1日 returns
            // false, while 2071年1月1日 returns true.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());

            // 将 expireTime 字符串转换为 Date
            Date expireDate = sdf.parse(expireTime);

            // 创建一个表示 2070 年 1 月 1 日的 Date 对象
            Date targetDate = sdf.parse("2070年1月1日");

            // 比较日期
            if (expireDate != null && expireDate.after(targetDate)) {

                return true;  // expireTime 在 2070 年以后
            } else {

                return false; // expireTime 不在 2070 年以后
            }
        } catch (ParseException e) {

            e.printStackTrace();

            return false; // 解析错误时返回 false
        }
    }
}
