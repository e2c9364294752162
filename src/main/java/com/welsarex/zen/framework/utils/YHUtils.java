/*
 * Static helpers for an Android app: device and network checks, unit conversion, intents for
 * installing, viewing and rating, and readers over a remote ad configuration. The ad readers fetch
 * AdConfig from the AdConfigManager singleton and look up keys in its reserve map. Keys are often
 * built from a custom name, a base key and the channel from the UMENG_CHANNEL manifest meta-data,
 * falling back to shorter keys and finally to a caller default. Launch, load-count, upgrade,
 * privacy and permission-prompt state lives in shared preferences. Some answers are cached in
 * static fields, so the first call in a process fixes what later calls see.
 */
package com.welsarex.zen.framework.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.framework.app.OnPrivacyPolicyCallBack;
import com.welsarex.zen.framework.app.WebViewActivity;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.framework.ui.dialog.AgreePrivacyPolicyDialog;
import com.welsarex.zen.framework.ui.dialog.FeedbackDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YHUtils {

	/**
	 * Cached answer of isFirstOpenAppAfterUpgrade; null means not yet computed in this process,
	 * and clearIsFirstOpenAppAfterUpgradeFlag resets it to null.
	 */
	private static Boolean isFirstOpenAppAfterUpgrade;
	/**
	 * Cached answer of isAppFistLaunch, filled on the first call in the process and never reset
	 * afterwards.
	 */
	private static Boolean isAppFistLaunch;
	/**
	 * Set on the first call to shouldTryRequestPermission, so later calls in the same process
	 * return false without touching the stored counter.
	 */
	private static boolean applicationTryRequestPermission = false;
    /**
     * Name of the preference file opened by getMultiProcessSharedPreferences.
     */
    public static final String MULTI_PROCESS_PREF = "multi_process_pref";
	/**
	 * Prefix joined directly to the ad space name with no separator, e.g. "SwitchAd" + "splash"
	 * gives the preference key "SwitchAdsplash".
	 */
	private static final String SWITCH_AD_FLAG_PREFIX = "SwitchAd";

	/**
	 * Reports whether the Wi-Fi radio is switched on, not whether a Wi-Fi network is connected; a
	 * failed or null service lookup gives false.
	 */
	public static boolean isWiFiActive(Context context) {
		WifiManager wifiManager = null;
		try {
			wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (wifiManager == null)
			return false;
		if (wifiManager.isWifiEnabled()) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a file URI from the path and asks the system to open it with the package-archive MIME
	 * type; the context must be able to start an activity.
	 */
	public static void installAPK(String path, Context mContext) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * Instance method, so a YHUtils object is needed to call it; only the first 30 running
	 * services returned by the system are compared by exact class name.
	 */
	public boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().toString()
					.equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Matches the package name against process names exactly, so a process with a suffixed name
	 * such as "pkg:remote" is not counted; a null list gives false.
	 */
	public static boolean isAppRunning(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
				.getRunningAppProcesses();
		if (procInfos == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo pInfo : procInfos) {
			if (pInfo.processName.equals(packageName))
				return true;
		}
		return false;
	}

	/**
	 * Returns true when the given package has the latest last-used time among usage stats from the
	 * past ten seconds.
	 */
	public static boolean queryUsageStats(Context context,
										  String packageName)
	{
		// Sorts the most recently used entries first
		Comparator<UsageStats> recentUseComparator = new Comparator<UsageStats>()
		{
			public int compare(UsageStats stats1,
							   UsageStats stats2)
			{
				if (stats1.getLastTimeUsed() >
						stats2.getLastTimeUsed())
					return -1;
				if (stats1.getLastTimeUsed() ==
						stats2.getLastTimeUsed())
					return 0;
				return 1;
			}
		};
		// Ten-second window ending now; apps not used inside it are absent from the result.
		long endTime = System.currentTimeMillis();
		long beginTime = endTime - 10000L;
		UsageStatsManager usageStatsManager = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
		List<UsageStats> statsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime, endTime);
		String topPackageName = null;
		// An empty result can mean usage access is not granted, so the user is sent to the
		// usage-access settings with a toast before returning false.
		if ((statsList == null) || (statsList.size() == 0))
		{
			if (!havaPermissionForTest(context))
			{
				// NEW_TASK is required because the context may not be an activity.
				context.startActivity(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				Toast.makeText(context, "权限不够\n请打开手机设置，点击安全-高级，在有权查看使用情况的应用中，为这个App打上勾", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		// After sorting, index 0 holds the entry with the largest getLastTimeUsed value.
		Collections.sort(statsList, recentUseComparator);
		topPackageName = statsList.get(0).getPackageName();
		if (topPackageName.equals(packageName)) {
			return true;
		}
		return false;
	}


	/**
	 * Checks the GET_USAGE_STATS app-op for this app's own uid; only MODE_ALLOWED counts as
	 * granted.
	 */
	private static boolean havaPermissionForTest(Context context)
	{
		PackageManager packageManager;
		try
		{
			packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
			AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
			return mode == AppOpsManager.MODE_ALLOWED;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the app's own package info can't be found, it is treated as permitted, so
			// queryUsageStats does not open the settings screen.
			return true;
		}
	}

	/**
	 * Maps a telephony network type, plus a two-digit operator code for GPRS/EDGE, to a display
	 * label; unlisted types, and GPRS/EDGE with codes other than "00", "01" or "02", return null.
	 */
	public static String getNetWorkName(int networkType,
			String operatorCode) {
		String retName = null;
		if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
			retName = "Network type is unknown";
		} else if (networkType == TelephonyManager.NETWORK_TYPE_CDMA) {
			retName = "电信2G";
		} else if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0) {
			retName = "电信3G";
		} else if (networkType == TelephonyManager.NETWORK_TYPE_GPRS || networkType == TelephonyManager.NETWORK_TYPE_EDGE) {

			if ("00".equals(operatorCode) || "02".equals(operatorCode)) {
				retName = "移动2G";
			} else if ("01".equals(operatorCode)) {
				retName = "联通2G";
			}
		} else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS
				|| networkType == TelephonyManager.NETWORK_TYPE_HSDPA) {

			retName = "联通3G";
		}

		return retName;
	}

	/**
	 * True when there is an active network that reports itself available; it does not test that
	 * the internet is reachable.
	 */
	public static boolean checkNetworkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Only the GPS provider is checked; network-based location being on does not count.
	 */
	public static boolean checkGPSStatus(Context context) {
		LocationManager alm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (alm
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		}
		return false;
	}

	public static String makeLogTag(Class<?> clazz) {
		return clazz.getSimpleName();
	}

	/**
	 * Multiplies by display density and adds 0.5 before truncating, which rounds positive results
	 * to the nearest pixel, e.g. 10 dip at density 2.75 gives 27.5 + 0.5 = 28.
	 */
	public static int dip2px(Context context, float dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * Same rounding as the context overload but reads the system resources' density, so it works
	 * without a context.
	 */
	public static int dip2px(float dip) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * Divides by density and rounds positive values the same way, e.g. 28 px at density 2.75 gives
	 * 10.18 + 0.5, truncated to 10.
	 */
	public static int px2dip(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * Scales by display density with the same rounding as dip2px; font scale is not read.
	 */
	public static int sp2px(Context context, float dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * Inverse of sp2px, using display density only.
	 */
	public static int px2sp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * Detects the maps add-on by trying to load its activity class; any failure to load it gives
	 * false.
	 */
	public static boolean googleMapAvailable() {
		try {
			Class.forName("com.google.android.maps.MapActivity");
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Opens the asset stream and returns it to the caller, who must close it; if opening fails the
	 * error is printed and null is returned rather than thrown.
	 */
	public static InputStream getFromAssets(Context context, String filePath)
			throws FileNotFoundException {
		InputStream inputStream = null;
		try {
			inputStream = context.getResources().getAssets().open(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	// Runs "chmod 777" on the given path through a su shell
	public static boolean upgradeRootPermission(String pkgCodePath) {
		// Kept outside the try so the finally block can close and destroy them.
		Process process = null;
		DataOutputStream os = null;
		try {
			String cmd = "chmod 777 " + pkgCodePath;
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd + "\n");
			os.writeBytes("exit\n");
			os.flush();
			// Blocks until the shell exits; the return value reflects only whether the commands
			// could be sent and waited for, not the exit status.
			process.waitFor();
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				// If exec itself failed, process is still null and this throws; the surrounding
				// catch swallows it.
				process.destroy();
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * Compares the current thread's id with the main looper's thread id.
	 */
	public static boolean isUIThread() {
		return Looper.getMainLooper().getThread().getId() == Thread
				.currentThread().getId() ? true : false;
	}

	/**
	 * Hides the soft keyboard using the view's window token; a single view argument resolves to
	 * this overload rather than the varargs one.
	 */
	public static void hideSoftInputFromWindow(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Returns early for a null or empty array, otherwise hides the keyboard once per view's window
	 * token.
	 */
	public static void hideSoftInputFromWindow(Context context, View... view) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view == null || view.length <= 0) {
			return;
		}
		for (View v : view) {
			manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Reads an entry from the application's manifest meta-data; the cast is unchecked, so a type
	 * mismatch surfaces as a ClassCastException where the caller assigns the result, not here.
	 */
	public static <T> T getMetaData(Context context, String key) {

		T value = null;
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			if (ai.metaData != null) {
				value = (T) ai.metaData.get(key);
			}

		} catch (Exception e) {
			// A missing package or other failure is printed and null is returned; a missing key
			// also gives null through metaData.get.
			System.out.print("Couldn't find meta-data: " + key);
		}

		return value;
	}

	/**
	 * Tests the location against a fixed latitude/longitude rectangle with exclusive bounds, e.g.
	 * (30.0, 120.0) is inside, (10.0, 120.0) is not.
	 */
	public static boolean positionInChina(Location loc) {
		if (loc.getLatitude() > 18.1670 && loc.getLatitude() < 53.5500
				&& loc.getLongitude() > 73.6670
				&& loc.getLongitude() < 135.0330) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only when external storage is in the MEDIA_MOUNTED state; read-only mounts give false.
	 */
	public static boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			return true;
		} else {
			return false;
		}
	}

	public static int getAvailableProcessors() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * Checks only the write-external-storage permission for the given context.
	 */
	public static boolean verifyStoragePermissions(Context context) {
		return ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Asks the package manager whether the app's own package holds the given permission.
	 */
	public static boolean checkPermissions(Context context, String permission) {
		PackageManager pm = context.getApplicationContext()
				.getPackageManager();
		boolean hasPerm = pm.checkPermission(permission, context
				.getApplicationContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
		return hasPerm;
	}

	/**
	 * Finds the entry whose pid matches this process and returns its name; null when the list is
	 * null or no entry matches.
	 */
	public static String getProcessName(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = mActivityManager
				.getRunningAppProcesses();
		if (runningAppProcessInfos == null) {
			return null;
		}
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfos) {
			if (info != null && info.pid == myPid) {
				return info.processName;
			}
		}
		return null;
	}

	/**
	 * Free bytes on external storage as available blocks times block size, computed in long, e.g.
	 * 1000 blocks of 4096 bytes gives 4,096,000; unmounted storage or a StatFs failure gives 0.
	 */
	public static long getAvailableSD() {
		if (!hasSdcard()) {
			return 0;
		}
		String sdcard = Environment.getExternalStorageDirectory().toString();
		long blockSize;
		long availableBlocks;
		try {
			StatFs statFs = new StatFs(sdcard);
			availableBlocks = statFs.getAvailableBlocks();
			blockSize = statFs.getBlockSize();
		} catch (RuntimeException rte) {
			return 0;
		}

		return availableBlocks * blockSize;
	}

	/**
	 * Optionally shows the message, then opens this app's system details screen; any failure to
	 * start it is printed and ignored.
	 */
	public static void startApplicationDetailsSettings(Context context,
			String errorMsg) {
		try {
			if (!TextUtils.isEmpty(errorMsg)) {
				Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
			}
			Intent intent = new Intent(
					android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void viewPicture(Activity activity, String imageUrl) {

		Uri uri = Uri.fromFile(new File(imageUrl));
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "image/*");
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showShort(activity, "打开图片失败");
		}
	}
	/**
	 * The argument is parsed as a URI, so it may be a remote address or a local one; it is always
	 * opened as video/mp4, with a toast when no player handles it.
	 */
	public static void viewVideo(Activity activity, String videoUrl) {
		Uri uri = Uri.parse(videoUrl);                  
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setAction(Intent.ACTION_VIEW);
	
		intent.setDataAndType(uri, "video/mp4");

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showShort(activity, "没有可用播放器"); 
		}
	}

	public static ProgressDialog showProgressDialog(Context context, String message) {
		return showProgressDialog(context, message, false);
	}

	/**
	 * Creates, configures and shows a spinner dialog that the user can cancel by back or outside
	 * touch; the caller owns the returned dialog and must dismiss it.
	 */
	public static ProgressDialog showProgressDialog(Context context, String message, boolean transparentBackground) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setMessage(message);
		// Only the window background becomes transparent; the spinner and message are still drawn.
		if (transparentBackground) {
			Window window = progressDialog.getWindow();
			if(window != null)
				window.setBackgroundDrawableResource(android.R.color.transparent); 
		}
		progressDialog.show();
		return progressDialog;
	}

	// Calls the listener once on the next global layout, then unregisters itself
	public static void onGlobalLayout(final View view,
			final ViewTreeObserver.OnGlobalLayoutListener listener) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						listener.onGlobalLayout();
						// Removes through the view's current observer, since the observer obtained
						// at registration may no longer be alive; removing inside the callback
						// makes it fire once.
						view.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					}
				});
	}

	/**
	 * Replaces every dot in the name with a hyphen and places it as the host prefix of a fixed
	 * storage endpoint, e.g. "com.example.app" becomes "com-example-app"; a null argument throws.
	 */
	public static String createAliyunBaseURL(String str) {

		String temp = String.format("https://%s.oss-cn-shenzhen.aliyuncs.com", str.replaceAll("\\.", "-"));
		return temp;
	}

	/**
	 * Uses the package name reported by ResourceUtils as the name.
	 */
	public static String createAliyunBaseURL(Context context) {
		return createAliyunBaseURL(ResourceUtils.get(context).getPackageName());
	}

	/**
	 * Returns the reserve entry only when it is a String; a missing config, missing key or other
	 * type gives null.
	 */
	public static String getReserveStringValue(Context context, String key) {
		AdConfigManager adConfigManager = AdConfigManager.getInstance(context);
		AdConfig adConfig = adConfigManager.getAdConfig();
		if(adConfig != null && adConfig.reserve != null) {
			Object obj = adConfig.reserve.get(key);
			if(obj instanceof String)
				return (String) obj;
			else
				return null;
		} else {
			return null;
		}
	}

	/**
	 * Returns the entry only when it is a Boolean; any other type or a missing config falls back
	 * to the default.
	 */
	public static boolean getReserveBooleanValue(Context context, String key, boolean defaultValue) {
		AdConfigManager adConfigManager = AdConfigManager.getInstance(context);
		AdConfig adConfig = adConfigManager.getAdConfig();
		if(adConfig != null && adConfig.reserve != null) {
			Object obj = adConfig.reserve.get(key);
			if(obj instanceof Boolean)
				return (Boolean) obj;
			else
				return defaultValue;
		}
		return defaultValue;
	}

	/**
	 * Only Integer entries are returned; a Long or BigDecimal value under the key gives the
	 * default.
	 */
	public static int getReserveIntValue(Context context, String key, int defaultValue) {
		AdConfigManager adConfigManager = AdConfigManager.getInstance(context);
		AdConfig adConfig = adConfigManager.getAdConfig();
		if(adConfig != null && adConfig.reserve != null) {
			Object obj = adConfig.reserve.get(key);
			if(obj instanceof Integer)
				return (Integer) obj;
			else
				return defaultValue;
		}
		return defaultValue;
	}

	/**
	 * Only BigDecimal entries are recognised and narrowed to float; an Integer or Float value
	 * under the key gives the default.
	 */
	public static float getReserveFloatValue(Context context, String key, float defaultValue) {
		AdConfigManager adConfigManager = AdConfigManager.getInstance(context);
		AdConfig adConfig = adConfigManager.getAdConfig();
		if(adConfig != null && adConfig.reserve != null) {
			Object obj = adConfig.reserve.get(key);
			if(obj instanceof BigDecimal)
				return ((BigDecimal) obj).floatValue();
			else
				return defaultValue;
		}
		return defaultValue;
	}

	/**
	 * Looks up a modulo count, most specific key first, and returns 1 when nothing usable is
	 * found.
	 */
	public static int getModulo(Context context, String customName, String channel) {

		AdConfigManager adConfigManager = AdConfigManager.getInstance(context);
		AdConfig adConfig = adConfigManager.getAdConfig();
		if(adConfig != null && adConfig.reserve != null) {
			// Key is "modulo" + customName + channel, e.g. customName "Splash" and channel "Store"
			// give "moduloSplashStore", then "moduloSplash", then "modulo".
			String key = "modulo";
			if(customName != null)
				key = key + customName;
			if(channel != null) {
				key = key + channel;
			}
			YHLog.e("@@@", "getReserveModulo: key="+key);
			Object value = adConfig.reserve.get(key);

			// Fall back to less specific keys
			if(value == null) {
				key = "modulo"+customName;
				value = adConfig.reserve.get(key);
			}
			if (value == null) {
				key = "modulo";
				value = adConfig.reserve.get(key);
			}
			// A value of any type other than Integer is ignored and 1 is returned.
			if(value != null && value instanceof Integer) {
				int mod = (int) value;
				YHLog.e("@@@", "getReserveModulo: value="+mod);
				return mod;
			}
		}

		return 1;
	}

	/**
	 * Passes the argument as the channel part with an empty custom name, so lookups are "modulo" +
	 * key and then "modulo".
	 */
	public static int getModulo(Context context, String key) {
		return getModulo(context, "", key);
	}

	/**
	 * Capitalises the first letter of the custom name and of the manifest channel before joining
	 * them, so lowercase channel names form camel-case keys.
	 */
	public static int getUmengChannelModulo(Context context, String customName) {

		String channel = YHUtils.getMetaData(context, "UMENG_CHANNEL");
		int mod = YHUtils.getModulo(context, YHUtils.toSimpleCamelCase(customName), YHUtils.toSimpleCamelCase(channel));
		return mod;
	}

	/**
	 * Uses an empty custom name, so the keys tried are "modulo" + channel and then "modulo".
	 */
	public static int getUmengChannelModulo(Context context) {
		return getUmengChannelModulo(context, "");
	}

	/**
	 * Resolves a typed reserve value with channel-specific keys taking priority; defaultValue must
	 * be non-null because its runtime class decides whether a found value is accepted.
	 */
	public static <T> T getReserveValue(Context context, String customName, String key, String channel, T defaultValue) {
		AdConfigManager adConfigManager = AdConfigManager.getInstance(context);
		AdConfig adConfig = adConfigManager.getAdConfig();
		if(adConfig != null && adConfig.reserve != null) {
			if(customName == null)
				customName = "";
			String keyEx = customName;
			// With a custom name the key is capitalised, e.g. "splash" + "interval" + "store"
			// gives "splashIntervalStore"; with no custom name the key stays as is, giving
			// "intervalStore".
			if(TextUtils.isEmpty(customName)) {
				keyEx = keyEx + key;
			} else {
				keyEx = keyEx + toSimpleCamelCase(key);
			}
			if(!TextUtils.isEmpty(channel)) {
				keyEx = keyEx + toSimpleCamelCase(channel);
			}
			Object value = adConfig.reserve.get(keyEx);
			// Without a channel-specific value, try the key without the channel suffix, then the plain key
			if(value == null && !TextUtils.isEmpty(channel)) {
				// toSimpleCamelCase keeps the length of the channel, so cutting channel.length()
				// characters from the end removes exactly the appended suffix, e.g.
				// "splashIntervalStore" becomes "splashInterval".
				String lowPriorityKeyEx = keyEx.substring(0, keyEx.length()-channel.length());
				value = adConfig.reserve.get(lowPriorityKeyEx);
			}
			if(value == null) {
				value = adConfig.reserve.get(key);
			}
			if(value != null) {
				// BigDecimal values become Float, so a decimal setting is returned only when the
				// default is a Float; Integer values are compared as Integer.
				if(value instanceof BigDecimal)
					value = ((BigDecimal) value).floatValue();

				Class cla = defaultValue.getClass();
				if(cla.isInstance(value)) {
					return (T) value;
				} else {
					// A type mismatch only prints a stack trace and the default is returned.
					new ClassCastException("getReserveValue: T type is "+cla.toString()+" but value type is "+value.getClass().toString()).printStackTrace();
				}
			}
		}

		return defaultValue;
	}

	/**
	 * Passes null as the custom name, so the given name serves as the base key.
	 */
	public static <T> T getUmengChannelReserveValue(Context context, String customName, T defaultValue) {
		return getUmengChannelReserveValue(context, null, customName, defaultValue);
	}

	/**
	 * Resolves using the manifest channel; a null channel skips the channel-specific keys.
	 */
	public static <T> T getUmengChannelReserveValue(Context context, String customName, String key, T defaultValue) {
		String channel = YHUtils.getMetaData(context, "UMENG_CHANNEL");
		return getReserveValue(context, customName, key, channel, defaultValue);
	}

	/**
	 * Upper-cases only the first character and leaves the rest unchanged, e.g. "store" becomes
	 * "Store"; null or empty input gives an empty string.
	 */
	private static String toSimpleCamelCase(String str) {
		String camelCaseString = "";
		if(str != null && str.length() > 0) {
			camelCaseString = camelCaseString + str.substring(0, 1).toUpperCase();
			if(str.length() > 1) {
				camelCaseString = camelCaseString + str.substring(1);
			}
		}
		return camelCaseString;
	}

	/**
	 * Picks the channel list for the ad group and checks whether this app's channel is in it; an
	 * unknown group, missing config or missing channel gives false.
	 */
	public static boolean isCurrentChannelOpened(Context context, int adGroup) {
		boolean currentChannelOpened = false;

		AdConfigManager adConfigManager = AdConfigManager.getInstance(context);
		AdConfig adConfig = adConfigManager.getAdConfig();
		if(adConfig == null)
			return currentChannelOpened;

		String channelStr = null;
		switch (adGroup) {
			case AdConfig.BANNER:
				channelStr = adConfig.bannerEnableChannels;
				break;
			case AdConfig.AD_GM:
				channelStr = adConfig.adGmEnableChannels;
				break;
			case AdConfig.INTERSTITIAL:
				channelStr = adConfig.interstitialEnableChannels;
				break;
			case AdConfig.VIDEO:
				channelStr = adConfig.videoEnableChannels;
				break;
			case AdConfig.NATIVE:
				channelStr = adConfig.nativeEnableChannels;
				break;
			case AdConfig.AD_GDT:
				channelStr = adConfig.adGdtEnableChannels;
				break;
			case AdConfig.SPLASH:
				channelStr = adConfig.splashEnableChannels;
				break;
			case AdConfig.SECOND_INTERSTITIAL:
				channelStr = adConfig.secondInterstitialChannels;
				break;
		}

		String channel = YHUtils.getChannel(context);
		if(channel == null || channelStr == null)
			return currentChannelOpened;
		// The list is pipe-separated and compared after trimming and lower-casing both sides, e.g.
		// "A | Store" matches channel "store".
		String[] channels = channelStr.split("\\|");
		List<String> channelList = Arrays.asList(channels);
		List<String> channelListEx = new ArrayList<>();
		for(String str : channelList) {
			channelListEx.add(str.trim().toLowerCase());
		}
		currentChannelOpened = channelListEx.contains(channel.trim().toLowerCase());

		return currentChannelOpened;
	}

	public static boolean isCurrentChannelOpened(Context context) {
		// AD_OPPO has no case in the switch, so that check always returns false.
		if(isCurrentChannelOpened(context, AdConfig.AD_GM) || isCurrentChannelOpened(context, AdConfig.AD_GDT) || isCurrentChannelOpened(context, AdConfig.AD_OPPO))
			return true;
		else
			return false;
	}

	/**
	 * Returns the UMENG_CHANNEL meta-data as a String, or null when it is absent.
	 */
	public static String getChannel(Context context) {
		String channel = YHUtils.getMetaData(context, "UMENG_CHANNEL");
		return channel;
	}

	/**
	 * This and the following channel tests match a fixed prefix of the manifest channel, so any
	 * channel that starts with it counts; a null channel gives false.
	 */
	public static boolean isHuaweiChannel(Context context) {
		String channel = YHUtils.getMetaData(context, "UMENG_CHANNEL");
		if(channel != null && channel.startsWith("huawei")) {
			return true;
		}
		return false;
	}

	public static boolean isVivoChannel(Context context) {
		String channel = YHUtils.getMetaData(context, "UMENG_CHANNEL");
		if(channel != null && channel.startsWith("vivo")) {
			return true;
		}
		return false;
	}

	public static boolean isSamsungChannel(Context context) {
		String channel = YHUtils.getMetaData(context, "UMENG_CHANNEL");
		if(channel != null && channel.startsWith("ss")) {
			return true;
		}
		return false;
	}

	public static boolean isXiaomiChannel(Context context) {
		String channel = YHUtils.getMetaData(context, "UMENG_CHANNEL");
		if(channel != null && channel.startsWith("xiaomi")) {
			return true;
		}
		return false;
	}

	public static boolean isMomoChannel(Context context) {
		String channel = YHUtils.getMetaData(context, "UMENG_CHANNEL");
		if(channel != null && channel.startsWith("momo")) {
			return true;
		}
		return false;
	}

	/**
	 * Defaults to true; a missing key or non-Boolean value throws during the cast or unboxing, and
	 * the catch keeps the default.
	 */
	public static boolean isNeedUnlock(Context context) {
		boolean bResult = true;

		AdConfigManager adConfigManager = AdConfigManager.getInstance(context);
		AdConfig adConfig = adConfigManager.getAdConfig();
		if(adConfig != null && adConfig.reserve != null) {
			try {
				Object obj = adConfig.reserve.get("needUnlock");
				bResult = (Boolean) obj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bResult;
	}

	/**
	 * Same pattern as isNeedUnlock with the "supportPay" key and a default of true.
	 */
	public static boolean isSupportPay(Context context) {
		boolean bResult = true;

		AdConfigManager adConfigManager = AdConfigManager.getInstance(context);
		AdConfig adConfig = adConfigManager.getAdConfig();
		if(adConfig != null && adConfig.reserve != null) {
			try {
				Object obj = adConfig.reserve.get("supportPay");
				bResult = (Boolean) obj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bResult;
	}

	/**
	 * Reads the key "multiAd" + adSpace; a missing or non-Boolean value leaves the result false.
	 */
	public static boolean multiAdEnable(Context context, String adSpace) {
		boolean bResult = false;

		AdConfigManager adConfigManager = AdConfigManager.getInstance(context);
		AdConfig adConfig = adConfigManager.getAdConfig();
		if(adConfig != null && adConfig.reserve != null) {
			try {
				Object obj = adConfig.reserve.get("multiAd"+adSpace);
				bResult = (Boolean) obj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bResult;
	}

	/**
	 * The channel argument must be non-null; returns false unless it equals the manifest channel,
	 * then reads the key channel + "MonkeyTesting".
	 */
	public static boolean isMonkeyTesting(Context context, String channel) {
		String currentChannel = YHUtils.getMetaData(context, "UMENG_CHANNEL");
		if(!channel.equals(currentChannel))
			return false;

		boolean bResult = false;

		AdConfigManager adConfigManager = AdConfigManager.getInstance(context);
		AdConfig adConfig = adConfigManager.getAdConfig();
		if(adConfig != null && adConfig.reserve != null) {
			try {
				Object obj = adConfig.reserve.get(channel+"MonkeyTesting");
				bResult = (Boolean) obj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bResult;
	}

	/**
	 * Checks one fixed channel name.
	 */
	public static boolean isMonkeyTesting(Context context) {
		return isMonkeyTesting(context, "xiaomi");
	}

	/**
	 * Reads the debuggable flag from the installed application info, so it follows the build type
	 * of the installed package.
	 */
	public static boolean isDebug(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void rateUs(Context context) {
		rateUs(context, 2, "如果您喜欢这个应用，请给我们一个五星好评吧！");
	}

	/**
	 * Counts entries in preferences and opens the store listing when the count stored before this
	 * entry equals enterCount, 20 or 30.
	 */
	public static void rateUs(Context context, int enterCount, String tipsText) {

		SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(context);
		List<String> valueList = new ArrayList<>();
		// A non-positive enterCount leaves only 20 and 30 as prompt points.
		if(enterCount > 0)
			valueList.add(enterCount+"");
		valueList.add("20");
		valueList.add("30");
		try {
			// The check uses the count stored by earlier calls, e.g. with enterCount 2 the first
			// call stores "1", the second stores "2", and the third sees "2", prompts and stores
			// "3".
			if (!"".equals(preferencesUtils.get("enterCount"))) {
				if (valueList.contains(preferencesUtils.get("enterCount"))) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
					context.startActivity(intent);
					Toast.makeText(context, tipsText, Toast.LENGTH_LONG).show();
				}
				// A stored value that is not a number makes parseInt throw; the catch prints it
				// and the count is not updated.
				int count = Integer.parseInt(preferencesUtils.get("enterCount")) + 1;
				Map<String, String> param = new HashMap<String, String>();
				param.put("enterCount", String.valueOf(count));
				preferencesUtils.add(param);
			} else {
				Map<String, String> param = new HashMap<String, String>();
				param.put("enterCount", "1");
				preferencesUtils.add(param);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void vivoFeedback(Activity activity) {
		FeedbackDialog feedbackDialog = new FeedbackDialog(activity);
		feedbackDialog.show();
	}

	/**
	 * Opens the store listing restricted to one store package; a missing store app makes
	 * startActivity throw to the caller.
	 */
	public static void vivoRate(Context context) throws Exception {
		Uri uri = Uri.parse(
				"market://details?id=" + context.getPackageName() + "&th_name=need_comment");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage("com.bbk.appstore");
		context.startActivity(intent);
	}

	/**
	 * Opens the listing through any market handler; failure to start is silently ignored.
	 */
	public static void rateUsNow(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
			context.startActivity(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * The first call in a process reads the stored flag (default true) and immediately writes
	 * false, so only the first process ever sees true; later calls in the same process reuse the
	 * cached value.
	 */
	public static boolean isAppFistLaunch(Context context) {
		if(isAppFistLaunch == null) {
			SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(context);
			isAppFistLaunch = preferencesUtils.getBoolean("isAppFistLaunch", true);

			preferencesUtils.addBoolean("isAppFistLaunch", false);
		}

		return isAppFistLaunch.booleanValue();
	}

	/**
	 * Reads the load count without increasing it, so it is true only after exactly one increasing
	 * call of getAppLoadCount has been stored.
	 */
	public static boolean isAppFistLoad(Context context) {
		int loadCount = getAppLoadCount(context, false);
		if(loadCount == 1)
			return true;
		else
			return false;
	}

	/**
	 * Returns the stored "loadCount"; with increase set, it adds one and saves the new value
	 * before returning it.
	 */
	public static int getAppLoadCount(Context context, boolean increase) {

		int loadCount = 0;

		SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(context);

		String key = "loadCount";

		loadCount = preferencesUtils.getInt(key);
		if(increase) {
			loadCount = loadCount + 1;
			preferencesUtils.addInt(key, loadCount);
		}
		return loadCount;
	}

	/**
	 * Calling this also increments the view's counter through getViewLoadCount, so a second call
	 * for the same view returns false.
	 */
	public static boolean isViewFistLoad(Context context, String viewName) {
		int loadCount = getViewLoadCount(context, viewName);
		if(loadCount == 1)
			return true;
		else
			return false;
	}

	/**
	 * Each call adds one to the counter stored under the view name and returns the new value; the
	 * view name is used directly as the preference key.
	 */
	public static int getViewLoadCount(Context context, String viewName) {

		int loadCount = 0;

		SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(context);

		String key = viewName;

		loadCount = preferencesUtils.getInt(key);
		loadCount = loadCount + 1;
		preferencesUtils.addInt(key, loadCount);
		return loadCount;
	}

	/**
	 * Opens the shared multi-process preference file; MODE_MULTI_PROCESS is deprecated on the
	 * platform, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	public static SharedPreferences getMultiProcessSharedPreferences(Context mContext) {
		return mContext.getSharedPreferences(MULTI_PROCESS_PREF, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
	}

	/**
	 * Reads the "advance" flag from default preferences; it is false until setAdvanceApp writes
	 * it.
	 */
	public static boolean isAdvanceApp(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean("advance", false);
	}

	/**
	 * commit writes synchronously, so a following isAdvanceApp in another component sees true.
	 */
	public static void setAdvanceApp(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putBoolean("advance", true).commit();
	}

	/**
	 * Turns off the show flags for six ad kinds in AdProxyManager.
	 */
	public static void hideAllAd() {
		AdProxyManager.setShouldShowBanner(false);
		AdProxyManager.setShouldShowInterstitial(false);
		AdProxyManager.setShouldShowSplash(false);
		AdProxyManager.setShouldShowNative(false);
		AdProxyManager.setShouldShowVideo(false);
		AdProxyManager.setShouldShowFullscreenVideo(false);
	}

	/**
	 * True when the package's last update time is later than its first install time; a missing
	 * package gives false.
	 */
	public static boolean isUpgradeUser(Context context) {
		PackageManager manager = context.getPackageManager();
		boolean bResult = false;
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
			if(info.lastUpdateTime > info.firstInstallTime) {
				bResult = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return bResult;
	}

	/**
	 * The first computation in a process saves the current version name, so a second process or a
	 * call after clearing the cache compares against the new name and gets false.
	 */
	public static boolean isFirstOpenAppAfterUpgrade(Context context) {
		if(isFirstOpenAppAfterUpgrade != null) {
			return isFirstOpenAppAfterUpgrade.booleanValue();
		} else {
			final SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			PackageManager manager = context.getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
				String prevVersionName = preferences.getString("versionName", null);
				preferences.edit().putString("versionName", info.versionName).commit();
				// No stored version name is treated as a first open, so a fresh install also gives
				// true.
				if(prevVersionName == null) {
					isFirstOpenAppAfterUpgrade = true;
				} else {
					// Versions are compared part by part, so going from "1.9" to "1.10" is an upgrade.
					isFirstOpenAppAfterUpgrade = compareVersionNames(prevVersionName, info.versionName) < 0? true : false;
				}
				return isFirstOpenAppAfterUpgrade.booleanValue();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	// Compares dotted version names part by part, as numbers where both parts are numbers.
	private static int compareVersionNames(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			int c = p.matches("\\d+") && q.matches("\\d+") ? new java.math.BigInteger(p).compareTo(new java.math.BigInteger(q)) : p.compareTo(q);
			if (c != 0) return c;
		}
		return 0;
	}

	/**
	 * Only the in-memory cache is cleared; the stored version name is kept.
	 */
	public static void clearIsFirstOpenAppAfterUpgradeFlag() {
		isFirstOpenAppAfterUpgrade = null;
	}

	/**
	 * Shows the agreement dialog until the policy has been accepted; once accepted, the callback
	 * is invoked at once with onAgree(false) and no dialog appears.
	 */
	public static void checkAgreePrivacyPolicy(final Activity activity, String titleText, String hintText, final String privacyPolicyUrl, int agreePrivacyPolicyKey, OnPrivacyPolicyCallBack privacyPolicyCallBack) {
		if(!hasAgreePrivacyPolicy(activity)) {
			AgreePrivacyPolicyDialog dialog = new AgreePrivacyPolicyDialog(
					activity,
					titleText,
					hintText,
					privacyPolicyUrl,
					agreePrivacyPolicyKey,
					privacyPolicyCallBack);
			dialog.show();
		} else {
			if(privacyPolicyCallBack != null) {
				privacyPolicyCallBack.onAgree(false);
			}
		}
	}

	/**
	 * Shares the "agreePrivacyPolicy" key with agreePrivacyPolicy; false until that method has
	 * run.
	 */
	public static boolean hasAgreePrivacyPolicy(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean("agreePrivacyPolicy", false);
	}

	public static void agreePrivacyPolicy(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putBoolean("agreePrivacyPolicy", true).commit();
	}

	/**
	 * Allows at most one request per process and, across processes, one in three: stored counts 1,
	 * 4, 7 give true and 2, 3, 5, 6 give false.
	 */
	public static boolean shouldTryRequestPermission(Context context) {
		if(applicationTryRequestPermission) {
			return false;
		}
		applicationTryRequestPermission = true;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		int count = preferences.getInt("shouldTryRequestPermission", 0);
		count = count + 1;
		// apply writes asynchronously; the count incremented here is used for the decision
		// regardless of when it reaches disk.
		preferences.edit().putInt("shouldTryRequestPermission", count).apply();
		if(count % 3 == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns how many times add1SwitchAdFlag has run for this ad space, starting from 0.
	 */
	public static int getSwitchAdFlag(Context context, String adSpace) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getInt(SWITCH_AD_FLAG_PREFIX+adSpace, 0);
	}

	/**
	 * Reads the current count, adds one and commits it under the same prefixed key that
	 * getSwitchAdFlag reads.
	 */
	public static void add1SwitchAdFlag(Context context, String adSpace) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		int switchAdFlag = preferences.getInt(SWITCH_AD_FLAG_PREFIX+adSpace, 0);
		preferences.edit().putInt(SWITCH_AD_FLAG_PREFIX+adSpace, switchAdFlag+1).commit();
	}

	/**
	 * Increments the switch counter for the ad space only when the channel is enabled for the
	 * AD_GDT group and multi-ad is enabled for that space.
	 */
	public static void switchAdBetweenGdtAndCsj(Context context, String adSpace) {
		boolean double_ads = YHUtils.isCurrentChannelOpened(context, AdConfig.AD_GDT)
				&& YHUtils.multiAdEnable(context, adSpace);
		if(double_ads) {
			add1SwitchAdFlag(context, adSpace);
		} else {
			String defaultAdName = getReserveStringValue(context, "multiAdDefaultAd");
			if("GDT".equals(defaultAdName)) {
				isCurrentChannelOpened(context, AdConfig.AD_GDT);
			}
		}
	}

	/**
	 * Starts WebViewActivity with the address under the "url" extra; failures to start are printed
	 * and ignored.
	 */
	public static void startWebView(Activity context, String url) {
		try {
			Log.e("@@@", "startWebView: url "+url );
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", url);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the installed version name, or an empty string if the package info can't be read.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getApplicationContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("", e.getMessage());
		}
		return versionName;
	}

	/**
	 * Reads a pipe-separated channel list from "workingTimeNoAdsChannels" and checks the manifest
	 * channel against it after trimming and lower-casing; a non-String value throws, is caught and
	 * gives false.
	 */
	public static boolean isWorkingTimeNoAds(Context context) {
		boolean bResult = false;

		AdConfigManager adConfigManager = AdConfigManager.getInstance(context);
		AdConfig adConfig = adConfigManager.getAdConfig();
		if(adConfig != null && adConfig.reserve != null) {
			try {
				Object obj = adConfig.reserve.get("workingTimeNoAdsChannels");
				String channelStr = (String) obj;

				String currentChannel = getChannel(context);
				if(currentChannel == null || channelStr == null)
					return bResult;
				String[] channels = channelStr.split("\\|");
				List<String> channelList = Arrays.asList(channels);
				List<String> channelListEx = new ArrayList<>();
				for(String str : channelList) {
					channelListEx.add(str.trim().toLowerCase());
				}
				bResult = channelListEx.contains(currentChannel.trim().toLowerCase());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bResult;
	}

	/**
	 * Same matching as isWorkingTimeNoAds, against the "baseAdChannels" list.
	 */
	public static boolean usingBaseAd(Context context) {
		boolean bResult = false;
		AdConfigManager adConfigManager = AdConfigManager.getInstance(context);
		AdConfig adConfig = adConfigManager.getAdConfig();
		if(adConfig != null && adConfig.reserve != null) {
			try {
				Object obj = adConfig.reserve.get("baseAdChannels");
				String channelStr = (String) obj;

				String currentChannel = getChannel(context);
				if(currentChannel == null || channelStr == null)
					return bResult;
				String[] channels = channelStr.split("\\|");
				List<String> channelList = Arrays.asList(channels);
				List<String> channelListEx = new ArrayList<>();
				for(String str : channelList) {
					channelListEx.add(str.trim().toLowerCase());
				}
				bResult = channelListEx.contains(currentChannel.trim().toLowerCase());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bResult;
	}

	/**
	 * Stores today's date as yyyyMMdd text and the current time in milliseconds, each with its own
	 * commit.
	 */
	public static void setInstallDate(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		preferences.edit().putString("installDate", df.format(new Date())).commit();
		preferences.edit().putLong("installMills", System.currentTimeMillis()).commit();
	}

	/**
	 * Returns the stored install date text, or null if setInstallDate has never run.
	 */
	public static String getInstallDate(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String strDate = preferences.getString("installDate", null);
		return strDate;
	}

	/**
	 * Prefers the package manager's first install time; only if the package can't be found does it
	 * use the stored "installMills", or the current time if that was never saved.
	 */
	public static long getInstallMills(Context context) {
		long mills = 0;
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
			mills = pkgInfo.firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			mills = preferences.getLong("installMills", System.currentTimeMillis());
		}
		return mills;
	}


	/**
	 * This and each version check below return true unconditionally, so callers branching on them
	 * always take the newer-platform path.
	 */
	public static boolean isFroyoOrHigher() {
		return true;
	}

	public static boolean isGingerbreadOrHigher() {
		return true;
	}

	public static boolean isHoneycombOrHigher() {
		return true;
	}

	public static boolean isICSOrHigher() {
		return true;
	}

	public static boolean isJellyBeanOrHigher() {
		return true;
	}

	public static boolean isJellyBeanMR1OrHigher() {
		return true;
	}

	public static boolean isJellyBeanMR2OrHigher() {
		return true;
	}

	public static boolean isKitkatOrHigher() {
		return true;
	}

	public static boolean isKitkatWatchOrHigher() {
		return true;
	}

	public static boolean isLOrHigher() {
		return true;
	}

	public static boolean isLMR1OrHigher() {
		return true;
	}

	public static boolean isMOrHigher() {
		return true;
	}

	/**
	 * Same exclusive latitude/longitude rectangle as the Location overload, taking the coordinates
	 * directly.
	 */
	public static boolean positionInChina(double latitude, double longitude) {
		if (latitude > 18.1670 && latitude < 53.5500 && longitude > 73.6670 && longitude < 135.0330) {
			return true;
		} else {
			return false;
		}

	}
}
