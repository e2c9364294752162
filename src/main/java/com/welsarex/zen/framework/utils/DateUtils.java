/*
 * Install-date checks built on values from YHUtils, plus a per-key "done today" marker stored as a
 * timestamp in the default SharedPreferences. setTodayIsDone writes the current time or 0, and
 * todayIsDone compares that time's yyyyMMdd date with today's.
 */
package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	
	//是否安装日期是今天
	public static boolean todayIsInstallDate(Context context){
		DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String today = sdf.format(new Date());
		// This matches only if YHUtils.getInstallDate returns the same yyyyMMdd form as the string
		// built here.
		if (today.equals(YHUtils.getInstallDate(context))){
			return true;
		}else {
			return false;
		}
		
	}
	
	
	//安装到目前为止共多少小时
	public static float hoursAfterInstalled (Context context){
		long installMills = YHUtils.getInstallMills(context);
		long curMills = System.currentTimeMillis();
		long diff = curMills - installMills;
		// Milliseconds become fractional hours; e.g. 5,400,000 ms gives 1.5.
		return  diff/3600000.0f;
	}
	
	public static boolean todayIsDone(Context context, String keyId){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// 判断今天是否已经记录   -- 此处是  今天是否走过
		SimpleDateFormat dateFormat= new SimpleDateFormat("yyyyMMdd");// 设置日期格式
		String date = dateFormat.format(new Date()); // new Date()为获取当前系统时间
		long t = prefs.getLong(keyId+"TodayIsDone", 0);
		// Zero means the marker was never set or was cleared through setTodayIsDone with false.
		if (t == 0) {
			return false;
		}else {
			Calendar cal = Calendar.getInstance();
	        cal.setTimeInMillis(t);
			
	        if (date.equals(dateFormat.format(cal.getTime()))) {
				return true;
			}
			else {
				return false;
			}
			
		}
	}
	
	public static void setTodayIsDone(Context context, String keyId, boolean todayIsDone){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long t = todayIsDone ? System.currentTimeMillis(): 0;
		prefs.edit().putLong(keyId+"TodayIsDone", t).commit();
	}
}
