/*
 * Stores, reads and removes the login token in its own shared-preferences file through static
 * methods, and treats a stored token as meaning the user is logged in.
 */
package com.zallanor.member.manager;

import android.content.Context;

public class TokenManager {

    private static final String PREF_NAME = "member_prefs";

    public static final String LOCAL_KEY_TOKEN = "user_token";

    public static final String SERVER_KEY_TOKEN = "token";

    /**
     * apply writes to disk in the background, but the in-memory preferences hold the new token at
     * once, so a following getToken returns it.
     */
    public static void saveToken(Context context, String token) {

        context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(LOCAL_KEY_TOKEN, token)
                .apply();
    }

    public static String getToken(Context context) {

        return context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(LOCAL_KEY_TOKEN, null);
    }

    public static void clearToken(Context context) {

        context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .remove(LOCAL_KEY_TOKEN)
                .apply();
    }

    /**
     * Only checks that some token is stored; UserManager.isLoggedIn additionally needs a loaded
     * profile.
     */
    public static boolean isLoggedIn(Context context) {

        return getToken(context) != null;
    }
}
