package com.zallanor.member;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.un.real.antiscreen.MyApplication;
import com.welsarex.zen.framework.R;
import com.zallanor.member.ui.auth.UserLoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.MemberStubServer;

/**
 * Starts the member server once per JVM and points the app's MemberConfig at it; keeps the log (where the
 * server's SMS codes appear); waits on the main looper; logs in through the real login screen.
 */
public class MemberTestSupport {

    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static MemberStubServer server;
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    public static void startServer() {
        if (server == null) {
            PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len);
                    synchronized (LOG) {
                        LOG.write(b, off, len);
                    }
                }
            }, true));
            server = MemberStubServer.start();
        }
        // The module's ApiClient reads it once, at its first request.
        MyApplication.MEMBER_BASE_URL = server.baseUrl();
    }

    /** Starts a screen; closeAll() destroys it, so no screen of an earlier test takes the module's events. */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller;
    }

    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        OPENED.clear();
    }

    public static String log() {
        synchronized (LOG) {
            return new String(LOG.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The last code the server sent to the phone, or null. */
    public static String smsCode(String phone) {
        Matcher m = Pattern.compile("SMS to " + phone + ": 验证码 (\\d{6})").matcher(log());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (requests are real). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Phone login on the real screen: agree, ask for a code, enter the code the server sent, log in. */
    public static void loginByPhone(String phone) {
        ActivityController<UserLoginActivity> login = open(UserLoginActivity.class, null);
        loginByPhone(login.get(), phone);
        login.pause().stop().destroy();
    }

    public static void loginByPhone(UserLoginActivity login, String phone) {
        login.findViewById(R.id.tvSwitchToPhone).performClick();
        if (!login.findViewById(R.id.btn_agree).isSelected()) {
            login.findViewById(R.id.btn_agree).performClick();
        }
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        String before = log();
        login.findViewById(R.id.btnSendCode).performClick();
        waitUntil("an SMS code", () -> log().substring(before.length()).contains("SMS to " + phone));
        ((EditText) login.findViewById(R.id.etCode)).setText(smsCode(phone));
        login.findViewById(R.id.btnPhoneLogin).performClick();
        waitUntil("the login to finish", login::isFinishing);
    }
}
