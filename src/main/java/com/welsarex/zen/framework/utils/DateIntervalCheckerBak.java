/*
 * Whole-hour slot limiter that keeps one int per interval, with one bit per slot. Keys hold only
 * the interval, so every caller using the same interval shares one set of flags. checkInterval
 * zeroes the bits when the stored date is not today and then sets the current slot's bit.
 * clearCurrentIntervalFlag clears that bit only on the same day. No lock is taken, and writes use
 * apply.
 */
package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * 日期间隔检查工具类（支持整数小时且均分24小时）
 */
public class DateIntervalCheckerBak {
    private static final String PREFS_NAME = "DateIntervalPrefs";

    /**
     * 检查当前时间间隔的操作是否可以执行
     * @param context 上下文
     * @param intervalHours 时间间隔（单位为小时）
     * @return 是否可以执行当前间隔的操作
     */
    public static boolean checkInterval(Context context, int intervalHours) {
        // 参数校验
        if (intervalHours == 0 || (24 % intervalHours) != 0) {
            return false;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        String dateKey = "date_" + intervalHours;
        String flagsKey = "flags_" + intervalHours;
        String today = currentYear + "-" + currentMonth + "-" + currentDay;

        // 日期变更检测
        if (!today.equals(prefs.getString(dateKey, ""))) {
            // A new day resets every slot to unused before the current slot is tested.
            prefs.edit()
                 .putString(dateKey, today)
                 .putInt(flagsKey, 0)
                 .apply();
        }

        // 获取当前间隔信息（直接取整）
        int currentIntervalIndex = calendar.get(Calendar.HOUR_OF_DAY) / intervalHours;
        // The index is the whole hour divided by the interval; e.g. 14:xx with 3 gives 4 and mask
        // 1 << 4 = 16. With interval 1 the highest mask is 1 << 23, which fits in an int. Zero is
        // rejected before the modulo above, and 5 is rejected because 24 % 5 = 4.
        int flag = 1 << currentIntervalIndex;

        // 执行检查逻辑
        int currentFlags = prefs.getInt(flagsKey, 0);
        // The test and the set are separate reads and writes of the same int, with no lock between
        // them.
        if ((currentFlags & flag) == 0) {
            prefs.edit()
                 .putInt(flagsKey, currentFlags | flag)
                 .apply();
            return true;
        }
        return false;
    }

    /**
     * 清除当前间隔的执行标志
     * @param context 上下文
     * @param intervalHours 时间间隔（单位为小时）
     */
    public static void clearCurrentIntervalFlag(Context context, int intervalHours) {
        // 参数校验
        if (intervalHours == 0 || (24 % intervalHours) != 0) {
            return;
        }
        
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        String dateKey = "date_" + intervalHours;
        String flagsKey = "flags_" + intervalHours;
        String today = currentYear + "-" + currentMonth + "-" + currentDay;

        // 日期变更检测
        if (!today.equals(prefs.getString(dateKey, ""))) {
            return; // 新的一天，无需清除
        }

        // 获取当前间隔信息（直接取整）
        int currentIntervalIndex = calendar.get(Calendar.HOUR_OF_DAY) / intervalHours;
        int flag = 1 << currentIntervalIndex;

        // 执行清除逻辑
        int currentFlags = prefs.getInt(flagsKey, 0);
        if ((currentFlags & flag) != 0) {
            prefs.edit()
                 .putInt(flagsKey, currentFlags & ~flag)
                 .apply();
        }
    }
}
