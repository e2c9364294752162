/*
 * Limits how many times a feature may be used per calendar day. For each feature key it stores the
 * last day seen and a count in one private SharedPreferences file. Callers check canUseFeature or
 * getRemainingUsage before acting and call recordUsage afterwards. The count resets whenever the
 * stored day differs from today's default-locale yyyy-MM-dd string.
 */
package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeatureLimiter {

    private static final String PREF_NAME = "FeatureLimiterPrefs";
    private static final String LAST_USAGE_DATE_PREFIX = "last_date_";
    private static final String USAGE_COUNT_PREFIX = "usage_count_";

    private final SharedPreferences sharedPreferences;


    public FeatureLimiter(Context context) {
        this.sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }


    /**
     * On a new day this writes a count of 0 and allows use without looking at maxUses. On the same
     * day it allows use while the count is below maxUses: with maxUses 3, a count of 2 returns
     * true and a count of 3 returns false.
     */
    public boolean canUseFeature(String featureKey, int maxUses) {
        String today = getCurrentDate();
        String lastDateKey = LAST_USAGE_DATE_PREFIX + featureKey;
        String usageCountKey = USAGE_COUNT_PREFIX + featureKey;

        String lastDate = sharedPreferences.getString(lastDateKey, "");

        if (!today.equals(lastDate)) {
            sharedPreferences.edit()
                    .putString(lastDateKey, today)
                    .putInt(usageCountKey, 0)
                    .apply();
            return true;
        } else {
            int currentUses = sharedPreferences.getInt(usageCountKey, 0);
            return currentUses < maxUses;
        }
    }

    public void recordUsage(String featureKey) {
        String today = getCurrentDate();
        String lastDateKey = LAST_USAGE_DATE_PREFIX + featureKey;
        String usageCountKey = USAGE_COUNT_PREFIX + featureKey;

        String lastDate = sharedPreferences.getString(lastDateKey, "");
        int currentUses = sharedPreferences.getInt(usageCountKey, 0);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        // A missing or stale date starts today's count at 1 rather than adding to the previous
        // day's count.
        if (!today.equals(lastDate)) {
            editor.putString(lastDateKey, today)
                    .putInt(usageCountKey, 1);
        } else {
            editor.putInt(usageCountKey, currentUses + 1);
        }

        editor.apply();
    }

  
    /**
     * Reads without writing. The result drops below zero if recordUsage ran more than maxUses
     * times today, e.g. 3 - 4 = -1.
     */
    public int getRemainingUsage(String featureKey, int maxUses) {
        String today = getCurrentDate();
        String lastDateKey = LAST_USAGE_DATE_PREFIX + featureKey;
        String usageCountKey = USAGE_COUNT_PREFIX + featureKey;

        String lastDate = sharedPreferences.getString(lastDateKey, "");

        if (!today.equals(lastDate)) {
            return maxUses;
        } else {
            int currentUses = sharedPreferences.getInt(usageCountKey, 0);
            return maxUses - currentUses;
        }
    }

    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date());
    }
}
