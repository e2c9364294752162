/*
 * Lazily created singleton that loads the ad config local-first: a cached JSON file is published
 * at once, and the server is asked when there is no cache or the saved download time is missing or
 * older than the expiry window. Each path ends in endLoad, so one loadAdConfig call can notify
 * twice (cache, then server) or pass null when both sources fail.
 */
package com.welsarex.zen.framework.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.welsarex.zen.framework.Constants;
import com.welsarex.zen.framework.utils.IOUtils;
import com.welsarex.zen.framework.utils.ResourceUtils;
import com.welsarex.zen.framework.utils.YHLog;
import com.welsarex.zen.framework.utils.YHUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileInputStream;

import okhttp3.Call;

/**
 * 广告秘钥管理类
 * <p>
 * 1、如果本地有配置信息，优先使用，如果本地没有配置信息，适从网络获取。
 * 本地配置信息过期或者本地没有配置信息，一定会重新从网络获取
 * 2、从网络获取配置信息时，会超时
 */
public class AdConfigManager {

    public static final String TAG = "AdConfigManager@@@";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile AdConfigManager sAdConfigManager;

    /**
     * The context from the first getInstance call is kept for the singleton's lifetime; contexts
     * passed later are ignored.
     */
    private Context mContext;
    private AdConfig mAdConfig;
    /**
     * Only the latest callback is kept; a second loadAdConfig replaces it, so a server response
     * still in flight reports to the newer one.
     */
    private AdConfigLoadCallback mAdConfigLoadCallback;
    //配置过期时间，单位：毫秒。默认12小时
    private long mConfigExpiryTime;
    private long startTime;

    public static final long DEBUG_CONFIG_EXPIRY_MILLIS = 10 * 1000; // 10秒
    public static final long DEFAULT_CONFIG_EXPIRY_MILLIS = 12L * 60 * 60 * 1000; // 12小时
    public static final long READ_TIMEOUT = 3 * 1000; // 3秒
    public static final long CONNECT_TIMEOUT = 3 * 1000; // 3秒
    public static final long WRITE_TIMEOUT = 3 * 1000; // 3秒

    private AdConfigManager(Context context) {
        this.mContext = context;
        setConfigExpiryTime(DEFAULT_CONFIG_EXPIRY_MILLIS);
    }

    public static AdConfigManager getInstance(Context context) {
        if (sAdConfigManager == null) {
            synchronized (AdConfigManager.class) {
                if (sAdConfigManager == null) {
                    sAdConfigManager = new AdConfigManager(context);
                }
            }
        }
        return sAdConfigManager;
    }

    /**
     * 返回广告秘钥
     */
    public synchronized AdConfig getAdConfig() {
        return mAdConfig;
    }

    private synchronized void setAdConfig(AdConfig adConfig) {
        mAdConfig = adConfig;
    }

    /**
     * 设置配置过期时间
     */
    public void setConfigExpiryTime(long configExpiryTime) {
        // Debug builds ignore the argument: setConfigExpiryTime(3600000) still leaves a 10000 ms
        // window.
        if (YHUtils.isDebug(mContext)) {
            mConfigExpiryTime = DEBUG_CONFIG_EXPIRY_MILLIS;
        } else {
            mConfigExpiryTime = configExpiryTime;
        }
    }

    /**
     * 从本地文件获取配置信息。文件不存在获取失败时返回null
     */
    private AdConfig getFromLocal() {
        AdConfig localConfig = null;
        try {
            // A missing file, bad JSON, or a null parse result failing at the isLocal write is
            // caught, leaving localConfig null.
            localConfig = JSON.parseObject(
                    IOUtils.inputStream2String(mContext.openFileInput(getFileName())), AdConfig.class);
            localConfig.isLocal = true;
            YHLog.e(TAG, "localConfig getFileName() " + localConfig.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return localConfig;
    }

    /**
     * 加载广告秘钥
     */
    public void loadAdConfig(AdConfigLoadCallback adConfigLoadCallback) {
        mAdConfigLoadCallback = adConfigLoadCallback;

        AdConfig localConfig = getFromLocal();
        if (localConfig == null) {
            YHLog.e(TAG, "localConfig null exception");
            getFromServer();
        } else {
            YHLog.e(TAG, "Use localConfig");
            setAdConfig(localConfig);
            endLoad();

            //获取上次下载时间，如果超过一定时间则重新获取广告配置
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            // 0 stands for never downloaded and forces a refresh.
            long lastDownloadTime = sp.getLong(Constants.KEY_LAST_DOWNLOAD_TIME, 0);
            //本地配置过期，重新下载配置
            if (lastDownloadTime == 0 || System.currentTimeMillis() - lastDownloadTime > mConfigExpiryTime) {
                YHLog.e(TAG, "localConfig过期, 更新...");
                getFromServer();
            }
        }
    }

    /**
     * 从服务器获取广告秘钥
     */
    private void getFromServer() {
        String url = getUrl();

        startTime = System.currentTimeMillis();
        YHLog.e(TAG, "getFromServer: config url " + url);
        // Connect, read and write timeouts are 3 seconds each; the body goes to <fileName>.tmp in
        // the files directory, not straight over the cache.
        OkHttpUtils.get()
                .url(url)
                .build()
                .connTimeOut(CONNECT_TIMEOUT)
                .readTimeOut(READ_TIMEOUT)
                .writeTimeOut(WRITE_TIMEOUT)
                .execute(new FileCallBack(mContext.getFilesDir().getAbsolutePath(),
                        getFileName() + ".tmp") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        YHLog.e(TAG, "getFromServer error: " + (System.currentTimeMillis() - startTime));
                        e.printStackTrace();

                        // mAdConfig is left as it was, so the callback gets the cached config if
                        // one loaded, otherwise null.
                        endLoad();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        try {
                            // A null parse result throws at serverConfig.toString(), before the
                            // timestamp, config or cache file are touched.
                            AdConfig serverConfig = JSON.parseObject(
                                    IOUtils.inputStream2String(new FileInputStream(response)), AdConfig.class);

                            YHLog.e(TAG, "getFromServer response cost: " + (System.currentTimeMillis() - startTime));
                            YHLog.e(TAG, "serverConfig " + getFileName() + " " + serverConfig.toString());

                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                            // Committed synchronously; the expiry check in loadAdConfig reads this
                            // value.
                            sp.edit().putLong(Constants.KEY_LAST_DOWNLOAD_TIME, System.currentTimeMillis()).commit();

                            setAdConfig(serverConfig);
                            // Only a config that parsed replaces the cached file.
                            response.renameTo(new File(mContext.getFilesDir(), getFileName()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // In finally, so the callback fires whether or not parsing succeeded.
                            endLoad();
                        }
                    }
                });
    }

    /**
     * Package name and version name joined with no separator, e.g. com.example.app and 1.2 give
     * com.example.app1.2, so a new version name starts without a cache.
     */
    private String getFileName() {
        return ResourceUtils.get(mContext).getPackageName() +
                ResourceUtils.get(mContext).getVersionName();
    }

    private String getUrl() {
        String packageName = ResourceUtils.get(mContext).getPackageName();
        String versionName = ResourceUtils.get(mContext).getVersionName();

        // Example: base B, package p and version 1.0 give B/p1.0?1=1, the same p1.0 used as the
        // cache file name.
        return String.format("%s/%s%s?1=1",
                YHUtils.createAliyunBaseURL(packageName),
                packageName,
                versionName);
    }

    private void endLoad() {
        YHLog.e(TAG, "endLoad: " + (System.currentTimeMillis() - startTime));

        // Passes whatever mAdConfig holds now; the callback is never cleared, so every later
        // endLoad reaches it too.
        if (mAdConfigLoadCallback != null) {
            mAdConfigLoadCallback.onAdConfigLoaded(getAdConfig());
        }
    }
}
