/*
 * Static helpers shared across screens. Server replies are read with org.json and fall back to
 * false or -1 on any parse error; temperatures convert between °C and °F using the unit from
 * UserPreference; mode and wind codes are single bits that are checked, named and built from list
 * indexes; device online state comes from the OutDeviceDB row stored for its mac.
 */
package com.pelralia.teling.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Vibrator;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.OutDeviceDB;
import com.pelralia.teling.ui.login.LoginActivity;
import com.pelralia.teling.ui.model.UserPreference;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's shared helpers: server replies, temperatures, mode and wind codes, names and icons.
 * Mode codes: 1 cool, 2 dry, 4 fan, 8 heat, 16 auto. Wind codes: 1 low, 2 medium, 4 high, 8 auto.
 * Temperatures travel in °C, 16 to 30; the unit setting is 1 for °C, 2 for °F.
 */
public class TelingUtils {

    /**
     * Indexed [tag][state]: 13 rows for tags 0 to 12 and three columns for blue, red and grey.
     */
    private static final int[][] ROOM_ICONS = {
            {R.drawable.room_0_blue, R.drawable.room_0_red, R.drawable.room_0_grey},
            {R.drawable.room_1_blue, R.drawable.room_1_red, R.drawable.room_1_grey},
            {R.drawable.room_2_blue, R.drawable.room_2_red, R.drawable.room_2_grey},
            {R.drawable.room_3_blue, R.drawable.room_3_red, R.drawable.room_3_grey},
            {R.drawable.room_4_blue, R.drawable.room_4_red, R.drawable.room_4_grey},
            {R.drawable.room_5_blue, R.drawable.room_5_red, R.drawable.room_5_grey},
            {R.drawable.room_6_blue, R.drawable.room_6_red, R.drawable.room_6_grey},
            {R.drawable.room_7_blue, R.drawable.room_7_red, R.drawable.room_7_grey},
            {R.drawable.room_8_blue, R.drawable.room_8_red, R.drawable.room_8_grey},
            {R.drawable.room_9_blue, R.drawable.room_9_red, R.drawable.room_9_grey},
            {R.drawable.room_10_blue, R.drawable.room_10_red, R.drawable.room_10_grey},
            {R.drawable.room_11_blue, R.drawable.room_11_red, R.drawable.room_11_grey},
            {R.drawable.room_12_blue, R.drawable.room_12_red, R.drawable.room_12_grey},
    };

    /** Where uploaded files (avatars) are fetched from, by the name they were uploaded under. */
    private static final String FILE_URL = "https://api.example/app/api/other/file?fileName=";

    /**
     * Malformed JSON, a missing "success", or a value that is neither a boolean nor the string
     * "true" or "false" all give false.
     */
    public static boolean isSuccess(String json) {
        try {
            return new JSONObject(json).getBoolean("success");
        } catch (JSONException e) {
            return false;
        }
    }

    /** The reply's error code, or -1 when it has none. */
    public static int getCode(String json) {
        try {
            // getInt also accepts numeric strings and truncates decimals, so "5" and 5.9 both give
            // 5; a body that is not JSON also gives -1.
            return new JSONObject(json).getInt("code");
        } catch (JSONException e) {
            return -1;
        }
    }

    /**
     * Forgets the saved login and token, closes every screen and opens the login screen.
     */
    public static void logout(Activity activity) {
        UserPreference preference = UserPreference.getInstance();
        // The username stays; only auto-login, both password forms and the token are cleared.
        preference.saveIsAutoLogin(false);
        preference.savePassword("");
        preference.savePasswordEncrypt("");
        preference.saveToken("");
        // The restart intent carries NEW_TASK and CLEAR_TASK, so the old screens are gone and Back
        // cannot return to them.
        activity.startActivity(Intent.makeRestartActivityTask(
                new ComponentName(activity, LoginActivity.class)));
    }

    public static String getFileUrl(String fileName) {
        // fileName is appended without URL encoding, so it must already be a valid query value.
        return FILE_URL + fileName;
    }

    /** °C to °F, to one decimal: 16 gives 60.8. */
    public static double celsiusToFahrenheit(double celsius) {
        // 21 °C: 21 × 9 / 5 + 32 = 69.8, times 10 is 698, and rounding and dividing gives 69.8.
        return Math.round((celsius * 9 / 5 + 32) * 10) / 10.0;
    }

    /** °F to the nearest whole °C: 60.8 gives 16. */
    public static int fahrenheitToCelsius(double fahrenheit) {
        // 70 °F gives 38 × 5 / 9 = 21.1, rounded to 21; each one-decimal value from
        // celsiusToFahrenheit maps back to the whole °C it came from.
        return (int) Math.round((fahrenheit - 32) * 5 / 9);
    }

    /**
     * True while the unit setting is 1, the °C the devices send, which the screens then show as
     * they are; false means they convert to °F for display.
     */
    public static boolean isCelsius() {
        // Any value other than 1, an unset one included, counts as not Celsius.
        return UserPreference.getInstance().getTempUnit() == 1;
    }

    /** The label of the unit set: °C or °F. */
    public static String getTempUnitName(Context context) {
        // Only 2 selects the °F label; every other value gives °C.
        return context.getString(UserPreference.getInstance().getTempUnit() == 2 ? R.string.unit_fahrenheit : R.string.unit_celsius);
    }

    public static boolean isValidTemperature(int temperature) {
        // Both bounds are inclusive and in °C, so a °F value goes through fahrenheitToCelsius
        // first.
        return temperature >= 16 && temperature <= 30;
    }

    /** True for a mode code: the screens check the mode they read with this one. */
    public static boolean isValidMode(int mode) {
        // Codes are single bits, so a sum such as 3 (cool plus dry) is rejected.
        return mode == 1 || mode == 2 || mode == 4 || mode == 8 || mode == 16;
    }

    /** True for a wind code: the screens check the wind speed they read with this one. */
    public static boolean isValidWind(int speed) {
        return speed == 1 || speed == 2 || speed == 4 || speed == 8;
    }

    /** The code for the index-th choice of a list: 0 gives 1, 3 gives 8. */
    public static int bitFlag(int index) {
        // Index order must follow code order: 0 to 4 give the mode codes cool to auto, and 0 to 3
        // give the wind codes low to auto. Index 31 gives a negative number and 32 wraps back to
        // 1, because Java masks the shift count.
        return 1 << index;
    }

    public static String getModeName(Context context, int mode) {
        switch (mode) {
            case 1:
                return context.getString(R.string.mode_cool);
            case 2:
                return context.getString(R.string.mode_dry);
            case 4:
                return context.getString(R.string.mode_fan);
            case 8:
                return context.getString(R.string.mode_heat);
            case 16:
                return context.getString(R.string.mode_auto);
            default:
                // An unknown code gives an empty label, not an error.
                return "";
        }
    }

    public static String getWindName(Context context, int speed) {
        switch (speed) {
            case 1:
                return context.getString(R.string.wind_low);
            case 2:
                return context.getString(R.string.wind_medium);
            case 4:
                return context.getString(R.string.wind_high);
            case 8:
                return context.getString(R.string.wind_auto);
            default:
                return "";
        }
    }

    /**
     * The icon of a room tag (0 none, 1 to 12 the rooms of the tag screen) in a state: 0 on (blue),
     * 1 heating (red), 2 off (grey). An unknown tag shows as no room.
     */
    public static int getRoomIcon(int tag, int state) {
        // Only tag is range-checked; a state outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        if (tag < 0 || tag >= ROOM_ICONS.length) {
            tag = 0;
        }
        return ROOM_ICONS[tag][state];
    }

    /** Every device model the app knows (deviceType.json) is an outdoor unit. */
    public static int getDeviceIcon(String model) {
        return R.drawable.device_outdoor;
    }

    public static String getDeviceNameByType(Context context, String model) {
        // Only TXR00 has a localized name; any other model, null included, is returned unchanged.
        if ("TXR00".equals(model)) {
            return context.getString(R.string.device_type_txr00);
        }
        return model;
    }

    /**
     * Whether the outdoor unit with this mac last reported itself online, from its stored net
     * status {"online":1}.
     */
    public static boolean isDeviceOnline(Context context, String mac) {
        try {
            Dao<OutDeviceDB, Integer> dao = DatabaseHelper.getInstance(context).getCachedDao(OutDeviceDB.class);
            // mac is unique in the table, so at most one row comes back.
            List<OutDeviceDB> devices = dao.queryForEq("mac", mac);
            // No row or an empty net string counts as offline.
            if (devices.size() > 0 && !TextUtils.isEmpty(devices.get(0).getNet())) {
                // A malformed net string or a missing "online" throws and is caught below, also
                // giving false; "1" as a string counts as 1.
                return new JSONObject(devices.get(0).getNet()).getInt("online") == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** "longitude,latitude" of the last known location, or "" when there is none or no permission. */
    public static String getLocationString(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // The network fix is preferred, and GPS is used only when there is none; both are
            // cached fixes that may be old, and no new fix is requested.
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location != null) {
                return location.getLongitude() + "," + location.getLatitude();
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean objectEquals(Object a, Object b) {
        // Gives the same result as Objects.equals: two nulls are equal, and null never equals a
        // non-null value.
        return a == null ? b == null : a.equals(b);
    }

    public static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrating needs the VIBRATE permission in the manifest; without it the call throws
        // SecurityException.
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }
}
