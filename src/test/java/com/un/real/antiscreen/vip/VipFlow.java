package com.un.real.antiscreen.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.tauth.AuthActivity;
import com.un.real.antiscreen.R;
import com.un.real.antiscreen.TestConfig;
import com.welsarex.zen.framework.config.AdConfigManager;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.VipServer;

/**
 * Steps the VIP tests share: the config, waiting for background work, the QQ sign-in, the server.
 */
public final class VipFlow {

    /**
     * Puts the config (reserve values changed) where the app keeps it, and has the app read it. The
     * config manager is a singleton that keeps the first test's application (and its files dir) for
     * the whole class: it is made again for this test's application.
     */
    public static void installConfig(Application app, Map<String, Object> reserve) throws Exception {
        TestConfig.install(app, reserve);
        Field instance = AdConfigManager.class.getDeclaredField("sAdConfigManager");
        instance.setAccessible(true);
        instance.set(null, null);
        AdConfigManager.getInstance(app).loadAdConfig(config -> { });
    }

    /** Runs the main looper while background work (OkHttp, executors) answers, up to 5 s. */
    public static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the QQ sign-in screen the login screen started and hands its answer back, as Android does.
     * (Robolectric keeps one record of started activities for the whole app: each step clears it.)
     */
    public static void answerQQSignIn(Activity login) {
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AuthActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(login).clearNextStartedActivities();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, request.intent).setup().get();
        shadowOf(login).receiveResult(request.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
    }

    /** A QQ login from a fresh login screen, up to the VIP info screen it opens, its server check answered. */
    public static VipInfoActivity qqLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.qq_view).performClick();
        answerQQSignIn(login);
        waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(VipInfoActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(login).clearNextStartedActivities();
        VipInfoActivity vip = Robolectric.buildActivity(VipInfoActivity.class, next).setup().get();
        waitUntil(() -> ((android.widget.TextView) vip.findViewById(R.id.vip_label)).length() > 0 || vip.isFinishing());
        return vip;
    }

    /** A form POST to the VIP server; returns its plain-text answer. */
    public static String post(VipServer server, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
