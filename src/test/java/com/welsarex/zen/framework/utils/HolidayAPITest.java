package com.welsarex.zen.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.HolidayServer;

/** HolidayAPI asks its plain-http service through the JVM proxy settings, which point at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HolidayAPITest {

    private HolidayServer server;
    private final List<Integer> results = new ArrayList<>();
    /**
     * Formatted once per test instance in the default time zone; the server entries are keyed by
     * this string.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

    @Before
    public void pointAtStandIn() throws Exception {
        server = HolidayServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Only the port comes from baseUrl; the proxy host is fixed to loopback.
        System.setProperty("http.proxyPort", String.valueOf(URI.create(server.baseUrl()).getPort()));
    }

    @After
    public void stop() {
        // Cleared so later tests in the same JVM do not route http through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Runs requestToday and waits until its background work is done and the main thread idle. */
    private void requestToday() throws InterruptedException {
        // Each callback value is appended; the tests expect either one value or none.
        HolidayAPI.requestToday(results::add);
        // requestToday's task runs on AsyncTask's serial executor, so this marker runs after it.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Idling runs anything the finished task posted to the main thread, such as the callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callsBackWithTodaysTypeFromTheService() throws Exception {
        server.put(today, "3");
        requestToday();
        assertEquals(List.of(HolidayAPI.HOLIDAY), results);
    }

    @Test
    public void callsBackWithANumericTypeFromTheService() throws Exception {
        server.putNumber(today, HolidayAPI.HOLIDAY);
        requestToday();
        assertEquals(List.of(HolidayAPI.HOLIDAY), results);
    }

    @Test
    public void aWeekStartingOnMondayKeepsFridayToSundayAsWeekend() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            // The German locale starts weeks on Monday.
            Locale.setDefault(Locale.GERMANY);
            // A zone a whole number of days ahead of UTC makes today the weekday wanted.
            int day = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_WEEK);
            // Worked example: if today in UTC is Monday (2), the offset is (5 - 2 + 7) % 7 = 3
            // days, so local time is Thursday (5). For Sunday (1) it is (1 - 2 + 7) % 7 = 6 days.
            // The offset never exceeds 6 days, which fits in an int of milliseconds.
            TimeZone.setDefault(new SimpleTimeZone((Calendar.THURSDAY - day + 7) % 7 * 86_400_000, "Thursday"));
            assertFalse(HolidayAPI.isWeekend());
            TimeZone.setDefault(new SimpleTimeZone((Calendar.SUNDAY - day + 7) % 7 * 86_400_000, "Sunday"));
            assertTrue(HolidayAPI.isWeekend());
        } finally {
            // Restoring both defaults keeps the changed locale and zone from leaking into other
            // tests.
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aDateTheServiceLacksCallsNothingBack() throws Exception {
        // A null entry for today gives HolidayAPI no type, so no callback is made.
        server.put(today, null);
        requestToday();
        assertEquals(List.of(), results);
    }
}
