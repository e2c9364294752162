/*
 * Decides, separately for each string key, whether an ad may be shown right now, using per-key
 * settings read from channel config and timer flags kept in a static in-memory map. getInstance
 * caches one helper per key and rebuilds it while the ad config is still missing; init then loads
 * random, interval, delay, hoursLater and perHours. reachInterval applies its gates in order: app
 * config ready, hours since install, a delay counted from the first check in this process, and
 * then either a per-hours window through DailyIntervalLimiter or a minimum number of seconds since
 * the last success. reset and fallbackReach clear the success mark so the next check can pass.
 */
package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsarex.zen.framework.app.YHApplication;
import com.welsarex.zen.framework.config.AdConfigManager;

import java.util.HashMap;
import java.util.Map;

public class ShowCurrentAdHelper {

    public static final String TAG = "ShowCurrentAdHelper@@@";

    public static final int DEFAULT_AD_TIME_INTERVAL = 0;
    public static final float DEFAULT_AD_RANDOM = 1.0f;
    /**
     * A comma-separated list of whole seconds; getAppLoadValue picks one entry by appLoadCount, so
     * the default "0" means no delay.
     */
    public static final String DEFAULT_AD_TIME_DELAY = "0"; // in sec,

    /**
     * Each prefix is joined with the helper key to form an adFlagMap entry. Because that map is
     * static, the flags outlive helper rebuilds but not a process restart.
     */
    public static final String REACH_PAUSE_PREFIX = "reachPause_"; // 暂停距离时长
    public static final String REACH_TIME_DONE_FLAG_PREFIX = "reachTimeDoneFlag_"; // 以完成距离时长任务

    public static final String REACH_TIME_FLAG_PREFIX = "reachTimeFlag_"; // 时间间隔开始计时
    public static final String REACHING_TIME_PREFIX = "reachingTime_"; // 距离时长中
    public static final String DELAY_TIME_FLAG_PREFIX = "delayTimeFlag_"; // 达到延时时间开始计时

    /**
     * Also used as the default for perHours, where 0 turns window mode off and leaves interval
     * mode in charge.
     */
    public static final float DEFAULT_HOURS_LATER = 0;

    /**
     * Kept at 1 or more by setAppLoadCount; it selects which adTimeDelay entry applies.
     */
    private int appLoadCount;

    private static Map<String, ShowCurrentAdHelper> instanceMap = new HashMap<>();
    /**
     * Holds the Long timestamps and Boolean flags that reachInterval reads and writes for every
     * key.
     */
    private static Map<String, Object> adFlagMap = new HashMap<>();

    private String key;
    /**
     * While this is false, the next getInstance call builds a fresh helper, so the config values
     * are re-read once the ad config exists.
     */
    private boolean isReady; // 是否成功初始化

    private float adRandom;
    private int adTimeInterval;
    private String adTimeDelay;
    private float hoursLater;
    private float perHours;


    public static ShowCurrentAdHelper getInstance(String key) {
        // A null key shares the same cache slot and flag entries as the empty key.
        if (key == null) key = "";
        ShowCurrentAdHelper instance = instanceMap.get(key);
        if (instance == null || !instance.isReady) {
            // A rebuilt helper still sees the existing adFlagMap entries, so the delay and
            // interval timers keep running across rebuilds.
            instance = new ShowCurrentAdHelper(key);

            boolean spConfigReady = AdConfigManager.getInstance(YHApplication.getCurrentApplication())
                    .getAdConfig() != null;
            instance.isReady = spConfigReady;
            instanceMap.put(key, instance);
            instance.init();
        }

        YHLog.e("@@@", key + " ShowCurrentAdHelper.isReady:" + instance.isReady);
        return instance;
    }

    private Context context;

    private ShowCurrentAdHelper(String key) {
        context = YHApplication.getCurrentApplication();
        this.key = key;
        appLoadCount = YHUtils.getAppLoadCount(context, false);
        setAppLoadCount();
    }

    private void init() {
        // 初始化参数
        adRandom = YHUtils.getUmengChannelReserveValue(context, key,
                "random", ShowCurrentAdHelper.DEFAULT_AD_RANDOM);

        adTimeInterval = YHUtils.getUmengChannelReserveValue(context, key,
                "adTimeInterval", ShowCurrentAdHelper.DEFAULT_AD_TIME_INTERVAL);

        adTimeDelay = YHUtils.getUmengChannelReserveValue(context, key,
                "adTimeDelay", ShowCurrentAdHelper.DEFAULT_AD_TIME_DELAY);

        hoursLater = YHUtils.getUmengChannelReserveValue(context, key,
                "hoursLater", ShowCurrentAdHelper.DEFAULT_HOURS_LATER);

        perHours = YHUtils.getUmengChannelReserveValue(context, key,
                "perHours", ShowCurrentAdHelper.DEFAULT_HOURS_LATER);
        // Small positive windows are raised to 0.05 hours (3 minutes), for example 0.01 becomes
        // 0.05. Values of 0.0001 or less are left as they are, and any positive value still turns
        // window mode on.
        if(perHours > 0.0001f && perHours < 0.05f){
            perHours = 0.05f;
        }

        // Re-reads the load count, clamped to at least 1, after the config has been loaded.
        setAppLoadCount();
        YHLog.e(TAG, () -> " : " + ShowCurrentAdHelper.this.toString());
    }


    private void setAppLoadCount(){
        appLoadCount = YHUtils.getAppLoadCount(context, false);
        if (appLoadCount < 1) appLoadCount = 1;
    }

    /**
     * 获取某key的value
     */
    private <T> T getAdKeyValue(String prefix, String key, T value) {
        T result = (T) adFlagMap.get(prefix + key);
        if (result == null) {
            setAdKeyValue(prefix, key, value);
            result = value;
        } else {
            if (!value.getClass().isInstance(result)) {
                new ClassCastException(
                        "getAdKeyValue: T type is " + value.getClass().toString()
                                + " but value type is " + result.getClass().toString())
                        .printStackTrace();
                result = value;
            }
        }
        return result;
    }

    /**
     * 设置某key的value
     */
    private void setAdKeyValue(String prefix, String key, Object value) {
        adFlagMap.put(prefix + key, value);
    }

    /**
     * return false if not show at call time
     */
    public boolean reachInterval() {

        // no config, not show
        if (!YHApplication.getCurrentApplication().configReady())
            return false;

        // now is not the show time, not show
        if (!isHoursLaterAfterInstalled())
            return false;

        // reach ad delay
        long nowTime = System.currentTimeMillis();
        // The first call stores the current time, so the delay is counted from the first check in
        // this process. With adTimeDelay "10,20" and appLoadCount 1, checks fail for the first 10
        // seconds.
        long delayTime = getAdKeyValue(DELAY_TIME_FLAG_PREFIX, key, nowTime);
        long nowSec = (nowTime - delayTime) / 1000;

        int delaySec = getAppLoadValue(adTimeDelay);
        if (nowSec < delaySec) {
            YHLog.e(TAG, () -> key + " ad delay sec is :" + delaySec + ", now sec is " + nowSec);
            return false;
        }

        // Window mode takes precedence; when perHours is positive, the pause and interval logic
        // below never runs.
        if (perHours > 0){
            // 按时间段显示
            if(DailyIntervalLimiter.checkAndSet(context, key, perHours)){
                YHLog.e(TAG, () -> key + " once per " + perHours + " hours,"
                        + DailyIntervalLimiter.toCurrentHourIntervalString(perHours)
                        + ", is time to show");
                return true;
            } else{
                YHLog.e(TAG, () -> key + " once per " + perHours + " hours, "
                        + DailyIntervalLimiter.toCurrentHourIntervalString(perHours)
                        + ", waiting for next hours");
                return false;
            }
        }

        // 按间隔时长显示

        int ad_timer_length = adTimeInterval;
        // When paused, the last stored reachingTime is used instead of now, so the elapsed time
        // stops growing until the pause flag is cleared.
        boolean isPause = getAdKeyValue(REACH_PAUSE_PREFIX, key, false);
        long reachingTime = getAdKeyValue(REACHING_TIME_PREFIX, key, 0L);
        if (!isPause) {
            // 距离时长统计中--
            reachingTime = System.currentTimeMillis();
            setAdKeyValue(REACHING_TIME_PREFIX, key, reachingTime);
        } else {
            YHLog.e(TAG, () -> key + " reaching time is paused!");
        }

        // The flag starts at 0, so the first check sees a huge gap and passes. With an interval of
        // 30, each later pass needs 30 seconds after the previous success, and an interval of 0
        // always passes.
        long flagTime = getAdKeyValue(REACH_TIME_FLAG_PREFIX, key, 0L);
        long sec = (reachingTime - flagTime) / 1000;
        if (sec >= ad_timer_length) {
            setAdKeyValue(REACH_TIME_FLAG_PREFIX, key, System.currentTimeMillis());
            setAdKeyValue(REACH_TIME_DONE_FLAG_PREFIX, key, true);
            YHLog.e(TAG, () -> key + " reach time " + ad_timer_length + " interval: show");

            return true;
        } else {
            YHLog.e(TAG, () -> key + " not reach " + ad_timer_length + " time interval: not show, now is " + sec);

            return false;
        }
    }


    public boolean isHoursLaterAfterInstalled() {
        // Any value above 999 switches this key off entirely.
        if(hoursLater > 999) return false;
        float hours = DateUtils.hoursAfterInstalled(context);
        YHLog.e(TAG, () -> key
                + " show ad " + hoursLater + " hours later"
                + ", now are " + hours + " hours after installed");
        // The cast truncates, so hoursLater -0.5 becomes 0 and passes as soon as hours >= -0.5,
        // while -1 or lower never passes.
        return hours >= hoursLater && (int)hoursLater >= 0;
    }

    /**
     * 将 "10,20,30" 里第 n 个整数取出并返回。
     */
    private int getAppLoadValue(final String str) {
        String args[] = str.split(",");
        if (args != null) {
            int n = appLoadCount;
            if (n > args.length) {
                n = args.length;
            }
            n = n - 1;
            if (n < 0) {
                n = 0;
            }
            try {
                return Integer.parseInt(args[n]);
            } catch (NumberFormatException e) {
            }
        }
        return 0;
    }

    public void setAdTimeInterval(int adTimeInterval) {
        this.adTimeInterval = adTimeInterval;
    }



    /////////////////

    /**
     * 从头开始计时距离时长
     */
    public void reset(){
        fallbackReach();
    }

    /**
     * 重置某key的计时器，使其从头开始计时
     */
    public void fallbackReach() {
        // A zero mark makes the next interval check pass at once. In window mode, the current
        // window's flag is cleared as well, so that window can fire again.
        setAdKeyValue(REACH_TIME_FLAG_PREFIX, key, 0L);
        if(perHours > 0){
            DailyIntervalLimiter.clearCurrentIntervalFlag(context, key, perHours);
        }
    }



    /**
     * 重置广告时长间隔
     */
    public void restoreAdTimeInterval() {

        // Undoes any setAdTimeInterval override by reading the configured value again.
        adTimeInterval = YHUtils.getUmengChannelReserveValue(context, key,
                "adTimeInterval", ShowCurrentAdHelper.DEFAULT_AD_TIME_INTERVAL);
    }

    public void setHoursLater(float hoursLater) {
        this.hoursLater = hoursLater;
    }

    /**
     * Reads the config fresh with a default of 0, so it ignores any setHoursLater override.
     */
    public float getConfigHoursLater(){
        return YHUtils.getUmengChannelReserveValue(context, key,
                "hoursLater", 0.0f);
    }

    @Override
    public String toString() {
        return "ShowCurrentAdHelper{" +
                "key='" + key + '\'' +
                ", adRandom=" + adRandom +
                ", adTimeInterval=" + adTimeInterval +
                ", adTimeDelay='" + adTimeDelay + '\'' +
                ", appLoadCount=" + appLoadCount +
                ", hoursLater=" + hoursLater +
                ", perHours=" + perHours +
                ", isReady=" + isReady +
                '}';
    }


    public static class SP {
        private SharedPreferences sp;

        SP(Context context) {
            // Opens the app-private "Ad" preferences; no other member of SP is shown.
            sp = context.getSharedPreferences("Ad", Context.MODE_PRIVATE);
        }

    }
}
