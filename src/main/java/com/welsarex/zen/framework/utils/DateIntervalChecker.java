/*
 * Another per-slot limiter. checkInterval marks the current slot of the day as used and reports
 * whether it was free, and clearCurrentIntervalFlag unmarks it. Both first call checkDateChange,
 * which stores today's date and empties the flags when the date differs. They then read and
 * rewrite, under a shared lock, a BitSet kept in SharedPreferences as an ISO-8859-1 string. Writes
 * go through apply, so they are asynchronous and report no failure.
 */
package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.BitSet;
import java.util.Calendar;

/**
 * 日期间隔检查工具类，用于管理特定间隔内的操作执行频率
 */
public class DateIntervalChecker {
    /**
     * DateIntervalCheckerBak uses this same preferences file name, with keys of the form "date_N"
     * and "flags_N".
     */
    private static final String PREFS_NAME = "DateIntervalPrefs";
    private static final Object LOCK = new Object(); // 用于同步SharedPreferences访问的锁
    
    /**
     * 获取当前时间在指定间隔中的索引
     * @param intervalHours 小时间隔
     * @return 当前时间在间隔中的索引
     */
    private static int getCurrentIntervalIndex(float intervalHours) {
        Calendar now = Calendar.getInstance();
        float currentHour = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0f;
        // The index is fractional hours divided by the interval and truncated; e.g. 14:45 with 0.5
        // gives 14.75 / 0.5 = 29.
        return (int)(currentHour / intervalHours);
    }

    /**
     * 生成SharedPreferences键名
     * @param actionId 操作ID
     * @param intervalHours 时间间隔（单位为小时）
     * @return SharedPreferences键名
     */
    private static String getDateKey(String actionId, float intervalHours) {
        // The key uses Float's default text; e.g. "a" with 0.5 gives "a_date_0.5", and 1 becomes
        // "a_date_1.0".
        return actionId + "_date_" + intervalHours;
    }

    /**
     * 生成标志键名
     * @param actionId 操作ID
     * @param intervalHours 时间间隔（单位为小时）
     * @return 标志键名
     */
    private static String getFlagKey(String actionId, float intervalHours) {
        return actionId + "_flags_" + intervalHours;
    }

    /**
     * 获取当前日期字符串
     * @return 格式为"yyyy-M-d"的日期字符串
     */
    private static String getTodayString() {
        Calendar calendar = Calendar.getInstance();
        // MONTH is zero-based, hence the +1. Month and day are not zero-padded, and the string is
        // only compared for equality.
        return String.format("%d-%d-%d", 
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 检查并处理日期变更
     * @param context 上下文
     * @param actionId 操作ID
     * @param intervalHours 时间间隔（单位为小时）
     * @param today 当前日期字符串
     */
    private static void checkDateChange(Context context, String actionId, float intervalHours, String today) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String dateKey = getDateKey(actionId, intervalHours);
        
        // 如果日期变更，重置标志
        if (!today.equals(prefs.getString(dateKey, ""))) {
            // The first check outside the lock skips locking on the common path. The repeat check
            // inside LOCK keeps two threads from both resetting. An empty flags string decodes to
            // an empty BitSet.
            synchronized (LOCK) {
                // 双重检查，避免多线程重复操作
                if (!today.equals(prefs.getString(dateKey, ""))) {
                    prefs.edit()
                         .putString(dateKey, today)
                         .putString(getFlagKey(actionId, intervalHours), "") // 清空BitSet数据
                         .apply();
                }
            }
        }
    }

    /**
     * 检查当前时间间隔的操作是否可以执行
     * @param context 上下文
     * @param actionId 操作ID（用于区分不同操作）
     * @param intervalHours 时间间隔（单位为小时）
     * @return 当前间隔是否可以执行
     */
    public static boolean checkInterval(Context context, String actionId, float intervalHours) {
        // 参数校验：间隔必须有效且能均分一天时间，否则返回false表示不可执行
        if (!isValidInterval(intervalHours)) {
            return false; // 返回false表示不可执行
        }

        String today = getTodayString();
        checkDateChange(context, actionId, intervalHours, today);

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String flagKey = getFlagKey(actionId, intervalHours);
        int currentIntervalIndex = getCurrentIntervalIndex(intervalHours);


        // ISO-8859-1 maps each byte value to one char and back, so toByteArray's bytes survive
        // storage as a String; e.g. slot 29 alone is the bytes 0, 0, 0, 32.
        synchronized (LOCK) {
            // 获取并更新BitSet数据（按字节一一对应的字符集存取，保证字节不丢失）
            BitSet flags = BitSet.valueOf(prefs.getString(flagKey, "").getBytes(StandardCharsets.ISO_8859_1));
            
            if (!flags.get(currentIntervalIndex)) {  // 当前间隔未执行
                // 标记当前间隔为已执行
                flags.set(currentIntervalIndex);
                // apply updates the in-memory preferences at once, so the next call already sees
                // the bit, while the disk write happens later.
                prefs.edit().putString(flagKey, new String(flags.toByteArray(), StandardCharsets.ISO_8859_1)).apply();
                return true;  // 返回true表示可以执行
            }

            return false; // 返回false表示当前间隔已执行
        }
    }

    /**
     * 清除当前间隔的执行标志
     * @param context 上下文
     * @param actionId 操作ID（用于区分不同操作）
     * @param intervalHours 时间间隔（单位为小时）
     */
    public static void clearCurrentIntervalFlag(Context context, String actionId, float intervalHours) {
        // 参数校验：间隔必须有效且能均分一天时间，否则直接返回
        if (!isValidInterval(intervalHours)) {
            return;
        }
        String today = getTodayString();
        checkDateChange(context, actionId, intervalHours, today);

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String flagKey = getFlagKey(actionId, intervalHours);
        int currentIntervalIndex = getCurrentIntervalIndex(intervalHours);

        synchronized (LOCK) {
            // 获取并更新BitSet数据
            BitSet flags = BitSet.valueOf(prefs.getString(flagKey, "").getBytes(StandardCharsets.ISO_8859_1));
            
            if (flags.get(currentIntervalIndex)) {  // 当前间隔已执行
                // 清除当前间隔的标志
                flags.clear(currentIntervalIndex);
                prefs.edit().putString(flagKey, new String(flags.toByteArray(), StandardCharsets.ISO_8859_1)).apply();
            }
        }
    }

    /**
     * 获取当前时分秒及毫秒在一天中对应的小时数
     * @return 当前时间对应的小时数
     */
    public static float getCurrentHourOfDay(){
        Calendar calendar = Calendar.getInstance();
        float hours = calendar.get(Calendar.HOUR_OF_DAY) 
            + calendar.get(Calendar.MINUTE)/60.0f 
            + calendar.get(Calendar.SECOND)/3600.0f 
            + calendar.get(Calendar.MILLISECOND)/3600000.0f;
        return hours;
    }
    
    /**
     * 获取当前时分秒所在间隔描述
     * @param hoursInterval 小时间隔
     * @return 当前时间所在间隔的描述字符串
     */
    public static String toCurrentHourIntervalString(float hoursInterval){
        float curHours=getCurrentHourOfDay();
        // The interval is not validated here. The start is the interval multiple at or below the
        // current fractional hour; e.g. 14.76 with 0.5 gives [14.5, 15.0].
        float intervalStart = (float)(Math.floor(curHours/hoursInterval)*hoursInterval);
        float intervalEnd = intervalStart + hoursInterval;
        return String.format("current hour :%f interval[%f, %f]", curHours, intervalStart, intervalEnd);
    }

    /**
     * 检查时间间隔是否有效：必须在 [0.05, 24] 内且能均分一天24小时
     * @param intervalHours 小时间隔
     * @return 时间间隔是否有效
     */
    private static boolean isValidInterval(float intervalHours) {
        // 间隔不得小于0.05小时，也不得大于24小时
        if (intervalHours < 0.05 || intervalHours > 24) {
            return false;
        }
        // 24小时必须能被间隔整除
        return (24 / intervalHours) == (int)(24 / intervalHours);
    }
}
