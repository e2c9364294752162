/*
 * Keeps the login source under "loginBy" in the private "AntistressVip" preferences, which
 * MyWxHandler also uses for tokens. Success stores the source. Logout and login failure write
 * null, which SharedPreferences treats as removing the key, so getPreferenceLoginBy then returns
 * null. Each change is written synchronously with commit.
 */
package com.un.real.antiscreen.vip;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class VipUtil {

    public static String getPreferenceLoginBy(Context context){
        SharedPreferences sp = context.getSharedPreferences("AntistressVip",Context.MODE_PRIVATE);
        return sp.getString("loginBy", null);
    }

    public static void handleLoginFail(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AntistressVip",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("loginBy", null);
        edit.commit();
        Toast.makeText(context, "登录失败！请检查网络",Toast.LENGTH_SHORT).show();
    }

    public static void handleLogout(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AntistressVip",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("loginBy", null);
        edit.commit();
    }

    public static void handleLoginSuccess(Context context, String source) {
        SharedPreferences sp = context.getSharedPreferences("AntistressVip",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("loginBy", source);
        edit.commit();
    }
}
