/*
 * Classifies the current moment. requestToday asks a remote holiday service for today's day type
 * and delivers it to a callback, while the other methods check the local clock against fixed
 * time-of-day windows and weekdays. request performs the blocking HTTP GET and returns the raw
 * body. requestToday runs it on an AsyncTask worker and reads the value stored under today's
 * yyyyMMdd key. The window checks build times of day and compare them through isEffectiveDate.
 */
package com.welsarex.zen.framework.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

public class HolidayAPI {

    /**
     * Named day-type values for comparing against the int handed to HolidayCallback.onResult.
     */
    public final static int WORKING_DAY = 0;
    public final static int WEEKEND = 1;
    public final static int HOLIDAY = 3;

    public interface HolidayCallback {
        void onResult(int holiday);
    }

    /**
     * Blocks on network I/O, so it must run off the main thread. Response lines are rejoined with
     * \r\n, so the returned text is the whole body; connection or read failures are thrown to the
     * caller.
     */
    private static String request(String param) throws Exception {
        StringBuffer sb = new StringBuffer();
        String URL = "http://www.easybots.cn/api/holiday.php?d=" + param;
        URL url = null;
        InputStream is;
        InputStreamReader isr;
        String temp;
        BufferedReader br = null;
        HttpURLConnection conn = null;
        url = new URL(URL);
        conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.connect();

        try {
            is = conn.getInputStream();
            isr = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(isr);
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
                sb.append("\r\n");
            }
        } finally {
            if (br != null) br.close();
            conn.disconnect();
        }
        String result = sb.toString();
        Map<String, Object> hashMap = JSON.parseObject(result, Map.class);
	/*
	返回日期对应的类型，如 {"20180101": 3}。
	*/
 Log.e("HolidayAPI", "request: "+result);

        return result;
    }

    public static void requestToday(final HolidayCallback callback) {
        // Date key in the service's format, e.g. 20180101, taken in the default time zone before
        // the task starts.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String day = simpleDateFormat.format(new Date());

        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                String result = null;
                try {
                    String holidayStr = request(params[0]);
                    Map<String,Object> hashMap = JSON.parseObject(holidayStr, Map.class);
                    // The response maps the requested date to its type, so the value under the
                    // same key is today's code; a missing key leaves result null.
                    result = Objects.toString(hashMap.get(params[0]), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                // A null result means the request, parse or lookup failed, and then the callback
                // is never called.
                if (callback != null && s != null) {
                    try {
                        int type = Integer.parseInt(s);
                        callback.onResult(type);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(day);
    }

 
    /**
     * Returns true only when isSwitch is set and the clock reads between 09:00:00 and 18:00:00
     * inclusive. With isSwitch false it returns false without reading the clock.
     */
    public static boolean isWorkingTime(boolean isSwitch) {
        boolean state = false;

        if (isSwitch) {
            try {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);
                String nowHour = String.format("%02d",hour);
                String nowMinute = String.format("%02d",minute);
                String nowSecond = String.format("%02d",second);
                // Reparsing the formatted clock time through the same HH:mm:ss pattern puts now
                // and both bounds on the same base day, so only the time of day is compared:
                // 18:00:00 equals the end bound and counts, while 18:00:01 does not.
                Date date = new SimpleDateFormat("HH:mm:ss").parse(nowHour+":"+nowMinute+":"+nowSecond);
                Date date1 = new SimpleDateFormat("HH:mm:ss").parse("09:00:00");
                Date date2 = new SimpleDateFormat("HH:mm:ss").parse("18:00:00");
                state = isEffectiveDate(date, date1, date2);
                if (state) {
                    return true;
                }

                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same check as isWorkingTime for the 20:00:00 to 21:00:00 window, inclusive at both ends,
     * with no switch.
     */
    public static boolean isGameTimeOfDay() {

            try {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);
                String nowHour = String.format("%02d",hour);
                String nowMinute = String.format("%02d",minute);
                String nowSecond = String.format("%02d",second);
                Date date = new SimpleDateFormat("HH:mm:ss").parse(nowHour+":"+nowMinute+":"+nowSecond);
                Date date1 = new SimpleDateFormat("HH:mm:ss").parse("20:00:00");
                Date date2 = new SimpleDateFormat("HH:mm:ss").parse("21:00:00");
                boolean state = isEffectiveDate(date, date1, date2);
                if (state) {
                    return true;
                }

                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        return false;
    }

  public static boolean isWeekend(){
        try {
          Calendar calendar = Calendar.getInstance();
          int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

          // DAY_OF_WEEK numbers SUNDAY 1 to SATURDAY 7 whatever day the locale's week starts on.
          //用0代表周日，1代表周一，2代表周二……
          weekDay--;
          if (weekDay == 0)
          {
            //如果是周日，为了方便计算将weekDay设为一周第7天
            weekDay = 7;
          }
          Log.e("@@@","dayOfWeek: "+weekDay);

          // 5, 6 and 7 are Friday, Saturday and Sunday.
          if (weekDay == 5 || weekDay == 6 || weekDay == 7) {
            return true;
          }

          return false;
        } catch (Exception e) {
          e.printStackTrace();
        }

      return false;
    }

    /**
     * Exact equality with the start or end returns true before the strict after/before test, so
     * both bounds count. If startTime is later than endTime, only those two exact instants match.
     */
    public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
        if (nowTime.getTime() == startTime.getTime()
                || nowTime.getTime() == endTime.getTime()) {
            return true;
        }

        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);

        Calendar begin = Calendar.getInstance();
        begin.setTime(startTime);

        Calendar end = Calendar.getInstance();
        end.setTime(endTime);

        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }
    }
}
