/*
 * Lets an action run at most once per equal slot of the day, where the slot length is given in
 * hours. checkAndSet validates the interval and maps the current minute of day to a slot index.
 * Then, under one shared lock, it reads a date string and a Base64-encoded BitSet of used slots
 * from a private SharedPreferences file, discarding the bits when the stored date is not today.
 * clearCurrentIntervalFlag unsets the current slot's bit so the action can run again in that slot.
 * Keys join spKey with the interval formatted to four decimals, so each key and interval pair
 * keeps separate state.
 */
package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日间隔执行限制器静态工具类，使用 Base64 高效存储 BitSet。
 */
public final class DailyIntervalLimiter {

    private static final String PREFS_NAME = "DailyIntervalLimiterPrefs";
    private static final String TAG = "@@@";

    // 用于将 Calendar 转换为 "yyyy-MM-dd" 格式的字符串
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    // 用于同步访问 SharedPreferences 的锁
    private static final Object LOCK = new Object();
    // 浮点数比较的精度
    private static final float EPSILON = 0.0001f;

    // 私有构造函数，防止被实例化
    private DailyIntervalLimiter() {
    }

    /**
     * 生成用于存储日期字符串的 SharedPreferences 键名。
     * @param spKey     用户指定的基础键。
     * @param interval  有效的时间间隔（小时）。
     * @return SharedPreferences 中用于存储日期的键名。
     */
    private static String getDateSpKey(String spKey, float interval) {
        // Four-decimal formatting gives equal intervals the same key; e.g. spKey "k" with 0.5
        // gives "k_date_0.5000". Locale.US keeps the decimal separator a dot on any device.
        return spKey + "_date_" + String.format(Locale.US, "%.4f", interval);
    }

    /**
     * 生成用于存储表示时间间隔标志的 Base64 字符串的 SharedPreferences 键名。
     * @param spKey     用户指定的基础键。
     * @param interval  有效的时间间隔（小时）。
     * @return SharedPreferences 中用于存储标志的键名。
     */
    private static String getFlagsSpKey(String spKey, float interval) {
        return spKey + "_flags_" + String.format(Locale.US, "%.4f", interval);
    }

    /**
     * 验证给定的时间间隔（小时）是否有效。
     * <p>
     * 有效条件是：
     * 1. 间隔为正数。
     * 2. 间隔小于或等于24小时。
     * 3. 间隔转换为分钟后是一个整数，且能被 1440 (24 * 60) 整除。
     * </p>
     * @param interval 要验证的时间间隔（小时）。
     * @return 如果间隔有效，返回 true；否则返回 false。
     */
    public static boolean isValidInterval(float interval) {
        if (interval <= 0 || interval > 24) {
            YHLog.e(TAG, "Interval " + interval + " is out of range (0, 24].");
            return false;
        }

        // 将间隔转换为分钟数，以规避浮点数精度问题
        float intervalInMinutesFloat = interval * 60.0f;
        // Minutes must be a whole number that divides 1440. For example, 0.25 h is 15 minutes and
        // valid; 7 h is 420 minutes and fails because 1440 % 420 = 180; 0.01 h is 0.6 minutes,
        // which rounds to 1 with error 0.4 and fails. A tiny interval such as 1e-7 h rounds to 0
        // minutes with error under EPSILON, which is why the zero test precedes the modulo.
        int intervalInMinutes = Math.round(intervalInMinutesFloat);

        // 检查是否为整数
        if (Math.abs(intervalInMinutesFloat - intervalInMinutes) > EPSILON) {
            YHLog.e(TAG, "Interval " + interval + " hours does not correspond to an integer number of minutes.");
            return false;
        }

        // 防止除以零并检查是否能整除一天的分钟数
        if (intervalInMinutes == 0 || 1440 % intervalInMinutes != 0) {
            YHLog.e(TAG, "Interval " + intervalInMinutes + " minutes does not evenly divide 1440 minutes.");
            return false;
        }

        return true;
    }

    /**
     * 根据当前时间和给定的时间间隔，计算当前所属的间隔索引。
     * @param interval 有效的时间间隔（小时）。
     * @return 当前时刻对应的间隔索引。
     */
    private static int getCurrentIntervalIndex(float interval) {
        if (interval <= 0) {
            return -1; // 返回无效索引
        }
        // The index is the minute of day divided by the slot minutes, with seconds ignored; e.g.
        // 14:45 with 0.5 h gives 885 / 30 = 29. The largest index is 1440 / slotMinutes - 1, which
        // is 47 for half hours.
        final Calendar now = Calendar.getInstance();
        final int hour = now.get(Calendar.HOUR_OF_DAY);
        final int minute = now.get(Calendar.MINUTE);
        final int minutesOfDay = hour * 60 + minute;

        int intervalInMinutes = Math.round(interval * 60.0f);
        if (intervalInMinutes <= 0) {
            return -1;
        }

        return minutesOfDay / intervalInMinutes;
    }

    /**
     * 获取以 "yyyy-MM-dd" 格式表示的今日日期字符串。
     * @return 今日日期字符串。
     */
    private static synchronized String getTodayString() {
        // DATE_FORMAT is shared and SimpleDateFormat is not thread-safe, so formatting is
        // serialized by synchronizing on the class. The date uses the device's default time zone.
        return DATE_FORMAT.format(Calendar.getInstance().getTime());
    }

    /**
     * 从 Base64 字符串解码并重构 BitSet。
     * <p>
     * 健壮性: 如果输入的 Base64 字符串为 null、为空或格式不正确，
     * 此方法不会抛出异常，而是安全地返回一个新的、空的 BitSet。
     * </p>
     * @param base64String 代表 BitSet 的 Base64 字符串。
     * @return 一个解码后的、可安全使用的 BitSet 对象。
     */
    private static BitSet decodeBitSet(String base64String) {
        // An empty string is also what encodeBitSet writes for a set with no bits, so "no slots
        // used" round-trips as an empty BitSet. NO_WRAP matches the encoder.
        if (base64String == null || base64String.isEmpty()) {
            return new BitSet();
        }
        try {
            byte[] bytes = Base64.decode(base64String, Base64.NO_WRAP);
            return BitSet.valueOf(bytes);
        } catch (IllegalArgumentException e) {
            // Base64 字符串格式不正确，打印错误日志并返回空 BitSet
            YHLog.e(TAG, "Failed to decode BitSet from Base64 string. Returning empty BitSet.");
            return new BitSet();
        }
    }

    /**
     * 将 BitSet 压缩并编码为一个 Base64 字符串。
     * <p>
     * 健壮性: 如果输入的 BitSet 为 null 或为空，此方法不会抛出 NullPointerException，
     * 而是安全地返回一个空字符串。
     * </p>
     * @param bitSet 需要编码的 BitSet。
     * @return 代表 BitSet 的 Base64 字符串。
     */
    private static String encodeBitSet(BitSet bitSet) {
        if (bitSet == null) {
            return "";
        }
        // toByteArray drops trailing zero bytes, so an all-clear set has length zero; e.g. only
        // slot 29 set gives 4 bytes, with bit 5 of byte 3 set.
        byte[] bytes = bitSet.toByteArray();
        if (bytes.length == 0) {
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 检查当前时间间隔是否可以执行。
     * <p>
     * 如果当前时间间隔尚未执行，则此方法会将其标记为已执行，并返回 true。
     * 如果在同一间隔内后续调用此方法，或者传入了无效的时间间隔，将返回 false。
     * 方法内置了同步机制，以确保在多线程环境下的操作安全。
     * </p>
     * @param context 应用的上下文，必须是非空。
     * @param spKey   用于区分不同限制场景的唯一 key。开发者需确保该 key 的唯一性。
     * @param intervalHours 执行时间间隔（小时）。例如，1.0表示每小时，0.5表示每半小时。
     * @return 如果当前间隔可以执行，返回 true；否则返回 false。
     */
    public static boolean checkAndSet(Context context, String spKey, float intervalHours) {
        if (!isValidInterval(intervalHours)) {
            return false; // isValidInterval 已经打印了具体错误
        }

        final String today = getTodayString();
        final int intervalIndex = getCurrentIntervalIndex(intervalHours);

        if (intervalIndex < 0) {
            // 此场景理论上不应发生，但作为防御代码
            YHLog.e(TAG, "Invalid interval index calculated for interval: " + intervalHours);
            return false;
        }

        final String dateSpKey = getDateSpKey(spKey, intervalHours);
        final String flagsSpKey = getFlagsSpKey(spKey, intervalHours);

        // The read, test and write of date and flags stay inside LOCK, so two threads of this
        // process cannot both find a slot free and both return true.
        synchronized (LOCK) {
            final SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            final String lastRecordedDate = sp.getString(dateSpKey, "");
            final String base64Flags = sp.getString(flagsSpKey, "");

            final boolean isNewDay = !today.equals(lastRecordedDate);
            // On a new day the stored bits are not decoded at all, so earlier days never block
            // today's slots. The date key is written only in that case.
            final BitSet flags = isNewDay ? new BitSet() : decodeBitSet(base64Flags);

            if (isNewDay) {
                YHLog.e(TAG, "Date changed for key '" + spKey + "', interval " + intervalHours +". Resetting flags.");
            }

            if (flags.get(intervalIndex)) {
                return false; // 当前间隔已执行
            }

            flags.set(intervalIndex);
            String newBase64Flags = encodeBitSet(flags);

            SharedPreferences.Editor editor = sp.edit();
            if (isNewDay) {
                editor.putString(dateSpKey, today);
            }
            editor.putString(flagsSpKey, newBase64Flags);

            // commit is synchronous and reports success. Returning false on failure keeps the
            // caller from running the action for a slot that was not recorded.
            if (editor.commit()) {
                return true;
            } else {
                YHLog.e(TAG, "Failed to commit SharedPreferences changes for key '" + spKey + "'.");
                return false;
            }
        }
    }
    
    /**
     * 清除与当前时间对应的间隔执行标志。
     * @param context 应用的上下文。
     * @param spKey   用于区分不同限制场景的唯一 key。
     * @param intervalHours 执行时间间隔（小时）。
     */
    public static void clearCurrentIntervalFlag(Context context, String spKey, float intervalHours) {
        if (!isValidInterval(intervalHours)) {
            return;
        }

        final String today = getTodayString();
        final int intervalIndex = getCurrentIntervalIndex(intervalHours);
        if (intervalIndex < 0) return;

        final String dateSpKey = getDateSpKey(spKey, intervalHours);
        final String flagsSpKey = getFlagsSpKey(spKey, intervalHours);

        synchronized (LOCK) {
            final SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Clearing applies only when the stored date is today. A record from an earlier day is
            // left alone, since checkAndSet discards it anyway.
            final String lastRecordedDate = sp.getString(dateSpKey, "");

            if (!today.equals(lastRecordedDate)) {
                return; // 如果不是当天记录，则无需清除
            }

            final String base64Flags = sp.getString(flagsSpKey, "");
            final BitSet flags = decodeBitSet(base64Flags);

            // A write happens only when the bit was set, so repeated clears in the same slot
            // change nothing.
            if (flags.get(intervalIndex)) {
                flags.clear(intervalIndex);
                
                String newBase64Flags = encodeBitSet(flags);
                if (sp.edit().putString(flagsSpKey, newBase64Flags).commit()) {
                    YHLog.e(TAG, "Cleared flag for interval " + intervalIndex + " for key '" + spKey + "'.");
                } else {
                    YHLog.e(TAG, "Failed to commit flag clearing for key '" + spKey + "'.");
                }
            }
        }
    }

    /** 获取当前时分秒在一天中对应的小时数 */
    public static float getCurrentHourOfDay(){
        Calendar calendar = Calendar.getInstance();
        // Fractional hours; e.g. 14:45:36.000 gives 14 + 0.75 + 0.01 = 14.76.
        float hours = calendar.get(Calendar.HOUR_OF_DAY) 
                + calendar.get(Calendar.MINUTE)/60.0f 
                + calendar.get(Calendar.SECOND)/3600.0f 
                + calendar.get(Calendar.MILLISECOND)/3600000.0f;
        return hours;
    }
    
    /** 获取当前时分秒所在 间隔 描述 */
    public static String toCurrentHourIntervalString(float hoursInterval){
        if(!isValidInterval(hoursInterval))return "Invalid interval: " + hoursInterval;
        float curHours = getCurrentHourOfDay();
        int intervalIndex = getCurrentIntervalIndex(hoursInterval);
        if (intervalIndex < 0) return "Cannot determine interval index for " + hoursInterval;
        // Bounds come from the minute-based index; e.g. 14:45 with 0.5 gives index 29 and [14.5,
        // 15.0]. The %f values use the default locale's decimal separator.
        float intervalStart = intervalIndex * hoursInterval;
        float intervalEnd = intervalStart + hoursInterval;
        
        return String.format("Current hour: %.6f, Interval: [%.4f, %.4f]", 
                curHours, intervalStart, intervalEnd);
    }
}
