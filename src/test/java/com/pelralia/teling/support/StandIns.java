/*
 * Helpers that let Robolectric tests drive the app end to end. host sets up the device side, while
 * newPhone and mac name fresh accounts and units. register, logIn and loggedIn create sessions,
 * and unit, newUnit, unitState and unitTimers steer and read the unit service over HTTP through
 * call. Screen flows advance with next, which consumes the next started intent and builds that
 * activity. waitFor idles the main looper until asynchronous work finishes. host must run before
 * anything binds MQTT, and the log file must already exist when smsCode or log is called.
 */
package com.pelralia.teling.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.ui.login.LoginActivity;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.ui.sign.RegisterActivity;
import com.pelralia.teling.ui.sign.SetPasswordActivity;
import com.pelralia.teling.utils.EncryptUtils;
import com.pelralia.teling.utils.StreamUtils;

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

import okio.Okio;

import org.eclipse.paho.android.service.MqttService;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What a test does in place of the phone and its user, with the stand-ins started by
 * build/standins.sh: the host's part (Paho's service bound, permissions granted), reading the SMS
 * code the server stand-in logs, and waiting while the main looper runs.
 */
public final class StandIns {

    /**
     * Starting from the clock modulo 10^8 makes separate runs start from different numbers; the
     * counter is static, so each call within one JVM takes the next number.
     */
    private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);

    private StandIns() {
    }

    /**
     * Makes bindService hand Paho's real MqttService to MqttAndroidClient, grants permissions,
     * mounts external storage.
     */
    public static void host() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its onCreate; its binder from onBind is what
        // the shadow application then returns to any bindService for that component, so
        // MqttAndroidClient gets a working service.
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MqttService.class), service.onBind(new Intent(app, MqttService.class)));
        // Granting these up front makes the app's runtime checks for them succeed.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ButterKnife takes one click per main-looper pass; an earlier test's last click must not
        // leave its static switch off.
        try {
            // A renamed or missing field becomes an AssertionError, failing the test at once.
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A phone number no test has used. */
    public static String newPhone() {
        // Worked example: a counter of 42 gives "139" + "00000042" = "13900000042"; the modulo and
        // %08d always give exactly 8 digits, so every number has 11 characters.
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
    }

    /** Runs the main looper until the condition holds, at most 20 s. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        // 400 passes of 50 ms give the 20 s limit. A value counts as met unless it is null or
        // Boolean.FALSE, so a condition can return the object it found and get it back. An
        // exception from the condition is not retried; it leaves waitFor at once.
        for (int i = 0; i < 400; i++) {
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // Each pass moves the main looper's clock 50 ms and runs what became due, then sleeps
            // 50 ms of real time so work on other threads, such as HTTP and MQTT replies, can
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** A command callback for commands whose result a test reads from the unit stand-in. */
    public static final DeviceCommands.ResultCallback NONE = new DeviceCommands.ResultCallback() {
        @Override
        public void onSuccess(String topic) {
        }

        @Override
        public void onData(String topic, String data) {
        }
    };

    /** What the stand-ins have logged so far. */
    public static String log() throws Exception {
        // Read whole on every call, relative to the working directory; a missing file throws
        // rather than yielding nothing.
        return new String(Files.readAllBytes(Paths.get("target/standins/standins.log")), StandardCharsets.UTF_8);
    }

    /** The latest SMS code the server stand-in logged for the phone. */
    public static String smsCode(String phone) throws Exception {
        return waitFor(() -> {
            String code = null;
            // The loop keeps the last match, so when several codes were logged for the phone the
            // newest wins; returning null until one appears makes waitFor try again.
            Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(log());
            while (m.find()) {
                code = m.group(1);
            }
            return code;
        });
    }

    /** Registers an account with the server stand-in, as the register screens do. */
    public static void register(String phone, String password) throws Exception {
        // The GET comes first; smsCode then waits for the code logged for this phone before the
        // PUT sends it with the password.
        call("GET", "https://server.example/app/api/user/account?phone=" + phone, null);
        call("PUT", "https://server.example/app/api/user/account", "phone=" + phone + "&code=" + smsCode(phone)
                + "&password=" + URLEncoder.encode(EncryptUtils.encrypt(password), "UTF-8"));
    }

    /**
     * Registers an account, logs it in through LoginActivity and sets up the MainActivity it opens
     * (pause() then resume() is the user coming back to it).
     */
    public static ActivityController<MainActivity> loggedIn(String phone) throws Exception {
        register(phone, "secret1");
        // logIn returns the intent LoginActivity started, so MainActivity is built with the extras
        // the app gave it, and setup() takes it through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, logIn(phone, "secret1")).setup();
    }

    /** The MAC of the outdoor unit the server stand-in installs for a new account. */
    public static String mac(String phone) {
        // Takes the phone's last 10 characters: "13900000042" gives "A4" + "3900000042" =
        // "A43900000042", a 12-character MAC.
        return "A4" + phone.substring(phone.length() - 10);
    }

    /**
     * Sets the unit stand-in's world for an outdoor unit (or its indoor unit id): "online" 0|1 cuts
     * or restores its link, "answer" 0|1 makes it stop or go on answering, "apply" is how many ms it
     * takes to apply a setting.
     */
    public static void unit(String mac, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder("mac=" + mac);
        // Pairs are read two at a time, and the i + 1 bound drops an odd trailing key. For
        // example, ("id", "2", "online", "0") makes "mac=M&id=2&online=0". Values are sent as
        // given, not URL-encoded.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.append('&').append(pairs[i]).append('=').append(pairs[i + 1]);
        }
        call("POST", "https://server.example/standin/unit", form.toString());
    }

    /**
     * Puts a new unit with this many indoor units in reach of the Wi-Fi network ssid: it answers a
     * smartlink send naming that network with this password, once.
     */
    public static void newUnit(String ssid, String password, int inners) throws Exception {
        // Both strings are URL-encoded because an SSID or a password may hold form-reserved
        // characters.
        call("POST", "https://server.example/standin/newunit", "ssid=" + URLEncoder.encode(ssid, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8") + "&inners=" + inners);
    }

    /** The state of an indoor unit as the unit stand-in keeps it (its in_status). */
    public static JSONObject unitState(String mac, int id) throws Exception {
        return new JSONObject(call("GET", "https://server.example/standin/unit?mac=" + mac + "&id=" + id, null));
    }

    /** The timers the unit stand-in keeps for an indoor unit (its in_timers list). */
    public static JSONArray unitTimers(String mac, int id) throws Exception {
        // Uses the same endpoint as unitState; the extra timers parameter makes the reply an
        // object whose timers field holds the list.
        return new JSONObject(call("GET", "https://server.example/standin/unit?mac=" + mac + "&id=" + id + "&timers=1", null))
                .getJSONArray("timers");
    }

    /** A new account, registered and logged in through LoginActivity; returns its phone. */
    public static String newAccount() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        // The intent logIn returns is dropped, so no MainActivity is built here; only the login
        // itself has happened.
        logIn(phone, "secret1");
        return phone;
    }

    /** Logs in through the app's LoginActivity and waits until it opens MainActivity; returns that intent. */
    public static Intent logIn(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn_tv).performClick();
        // getNextStartedActivity returns null until the click leads to a start, and it takes the
        // intent off the queue, so a later call sees the following one.
        return waitFor(() -> shadowOf(login).getNextStartedActivity());
    }

    /** The body of a GET, or null when the stand-in answers 404. */
    public static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Only 404 maps to null; other error codes make getInputStream throw an IOException.
        if (c.getResponseCode() == 404) {
            return null;
        }
        try (InputStream in = c.getInputStream()) {
            return Okio.buffer(Okio.source(in)).readByteArray();
        }
    }

    /** Sends a form to the stand-in, failing unless it answers 200; returns the reply. */
    public static String call(String method, String url, String form) throws Exception {
        return call(method, url, form, null);
    }

    /** Sends a form to the stand-in as the account the token names (none when null), as call does. */
    public static String call(String method, String url, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        if (form != null) {
            // setDoOutput must precede getOutputStream; the body is written and closed before
            // getResponseCode, which is where the reply is read.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails, with the method, URL and code in the message.
        if (c.getResponseCode() != 200) {
            throw new AssertionError(method + " " + url + " " + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream()) {
            return StreamUtils.readAll(in);
        }
    }

    public static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** The screen the activity opened, built from the intent it started with. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Consumes one started intent; if the activity started some other screen first, that one
        // is checked and the mismatch names both classes.
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("opened " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        System.out.println("screen: " + type.getSimpleName());
        // setup() runs the new activity through create, start and resume so its views are ready to
        // tap.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Registers as a user does: agreement, phone and SMS code, password; returns the main screen. */
    public static MainActivity registerThroughScreens(LoginActivity login, String phone, String password) throws Exception {
        login.findViewById(R.id.register_now_tv).performClick();
        // The register link shows a dialog fragment; waiting until it is added makes
        // getFragments().get(0) the dialog whose agree button is clicked next.
        waitFor(() -> login.getSupportFragmentManager().getFragments().size() > 0);
        ((DialogFragment) login.getSupportFragmentManager().getFragments().get(0)).getDialog()
                .findViewById(R.id.agree_tv).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        text(register, R.id.phone_et, phone);
        register.findViewById(R.id.get_code_tv).performClick();
        // Waiting for the send_code_success toast means the code request has been answered, so
        // smsCode looks for a code the server has already logged.
        waitFor(() -> register.getString(R.string.send_code_success).equals(ShadowToast.getTextOfLatestToast()));
        text(register, R.id.code_et, smsCode(phone));
        register.findViewById(R.id.sure_btn_tv).performClick();
        SetPasswordActivity setPassword = next(register, SetPasswordActivity.class);
        text(setPassword, R.id.password_et, password);
        setPassword.findViewById(R.id.sure_btn_tv).performClick();
        return next(setPassword, MainActivity.class);
    }
}
