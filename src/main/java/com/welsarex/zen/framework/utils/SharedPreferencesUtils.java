/*
 * Reads and writes string, boolean and int values in one private preferences file shared by every
 * instance. Writes use apply, so reads see them at once while the disk write happens in the
 * background.
 */
package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 应用计数等少量键值的存储
 */
public class SharedPreferencesUtils {
    private static final String PREFERENCES_NAME = "yh_preferences";
    private final SharedPreferences preferences;

    public SharedPreferencesUtils(Context context) {
        // Using the application context lets an instance outlive the Activity that made it.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的字符串，没有时返回 ""
     */
    public String get(String key) {
        return preferences.getString(key, "");
    }

    /**
     * All entries go through one editor and one apply, so the batch is written together. A null
     * value removes its key.
     */
    public void add(Map<String, String> values) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void addBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * @return 保存的整数，没有时返回 0
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void addInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
