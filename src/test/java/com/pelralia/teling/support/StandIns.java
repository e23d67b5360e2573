package com.pelralia.teling.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.login.LoginActivity;
import com.pelralia.teling.utils.EncryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What a test does in place of the phone and its user, with the stand-ins started by
 * build/standins.sh: the host's part (Paho's service bound, permissions granted), reading the SMS
 * code the server stand-in logs, and waiting while the main looper runs.
 */
public final class StandIns {

    private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);

    private StandIns() {
    }

    /**
     * Makes bindService hand Paho's real MqttService to MqttAndroidClient, grants permissions,
     * mounts external storage.
     */
    public static void host() {
        Application app = RuntimeEnvironment.getApplication();
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MqttService.class), service.onBind(new Intent(app, MqttService.class)));
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A phone number no test has used. */
    public static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
    }

    /** Runs the main looper until the condition holds, at most 20 s. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The latest SMS code the server stand-in logged for the phone. */
    public static String smsCode(String phone) throws Exception {
        return waitFor(() -> {
            String code = null;
            Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(
                    new String(Files.readAllBytes(Paths.get("target/standins/standins.log")), StandardCharsets.UTF_8));
            while (m.find()) {
                code = m.group(1);
            }
            return code;
        });
    }

    /** Registers an account with the server stand-in, as the register screens do. */
    public static void register(String phone, String password) throws Exception {
        call("GET", "https://server.example/app/api/user/account?phone=" + phone, null);
        call("PUT", "https://server.example/app/api/user/account", "phone=" + phone + "&code=" + smsCode(phone)
                + "&password=" + URLEncoder.encode(EncryptUtils.encrypt(password), "UTF-8"));
    }

    /** Logs in through the app's LoginActivity and waits until it opens MainActivity. */
    public static void logIn(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn_tv).performClick();
        waitFor(() -> shadowOf(login).getNextStartedActivity());
    }

    /** The body of a GET, or null when the stand-in answers 404. */
    public static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() == 404) {
            return null;
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Sends a form to the stand-in, failing unless it answers 200. */
    public static void call(String method, String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getResponseCode() != 200) {
            throw new AssertionError(method + " " + url + " " + c.getResponseCode());
        }
        c.getInputStream().close();
    }

}
