/*
 * Keeps login details, device settings and per-account values in one private Android
 * SharedPreferences file, reached through a lazily created process-wide singleton. Callers must
 * run getInstance().init(Context) before any save or get, because mSp and mEditor stay null until
 * then. Every save puts one value through the single shared editor and then persists it, either
 * with commit, which writes synchronously, or with apply, which writes in the background. Several
 * keys are built by prefixing the stored user name, or a mac or device string, so each account or
 * device keeps its own entry, and every getter returns a fixed default when its key is absent.
 */
package com.pelralia.teling.ui.model;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreference {
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_PASSWORD_ENCRYPT = "password_encrypt";
    private static final String KEY_USERNAME = "userName";
    /**
     * Name of the preferences file opened in init, not a key inside it.
     */
    private static final String MOVER_USER = "mower_user";
    private static final String KEY_IS_AUTO_LOGIN = "isAutoLogin";
    private static final String KEY_FIRST_INSTRALL = "first_instrall";
    private static final String IS_AP = "IS_AP";
    private static final String KEY_RING = "KEY_RING";
    private static final String KEY_RING_NAME = "KEY_RING_NAME";
    private static final String KEY_RING_VOLUME = "KEY_RING_VOLUME";
    private static final String KEY_VIB = "KEY_VIB";
    /**
     * Public constants serve as plain keys, or as suffixes appended to a user name, mac or device
     * string (IMAGE, NICK_NAME, DEVICE, GROUP_CONTROL, UPDATE, MODE, USE_HELP).
     */
    public static final String TOKEN = "token";
    public static final String PIN = "pin";
    public static final String MAC = "mac";
    public static final String IS_PUSH = "isPush";
    public static final String ALIAS = "alias";
    public static final String IMAGE = "image";
    public static final String NICK_NAME = "nickName";
    public static final String THIRD_TYPE = "third_type";
    public static final String THIRD_ACCOUNT = "third_account";
    public static final String THIRD_NAME = "thirdName";
    public static final String LOCAL_IMG = "local_image";
    public static final String SYSTEM_LANGUAGE = "system_language";
    public static final String LIST_MODEL = "list_model";
    public static final String TEMP_UNIT = "temp_unit";
    public static final String DEVICE = "device";
    public static final String GROUP_CONTROL = "group_control";
    public static final String POINT = "point";
    public static final String MODE = "mode";
    public static final String USE_HELP = "use_help";
    public static final String TAG = "UserPreference";
    public static final String LOCAL_LANGUAGE = "local_language";
    public static final String UPDATE = "update";
    public static final String MQTT_NAME = "mqtt_name";
    public static final String OUT_ONLINE = "out_online";

    /**
     * Both handles are assigned only in init, and the one editor is reused by every save method.
     */
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    public volatile static UserPreference mInstance;

    private UserPreference() {

    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * threads that both passed the first check from creating two instances.
     */
    public static UserPreference getInstance() {
        if (null == mInstance) {
            synchronized (UserPreference.class) {
                if (null == mInstance) {
                    mInstance = new UserPreference();
                }
            }
        }
        return mInstance;
    }

    /**
     * Calling init again replaces both handles, so later saves go through the new editor.
     */
    public void init(Context context) {
        mSp = context.getSharedPreferences(MOVER_USER, Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        mEditor.apply();
    }

    /**
     * The stored name prefixes the image, nick name, unread count, device and group keys, so
     * changing it switches which account's entries those getters read.
     */
    public synchronized void saveUsername(String username) {
        mEditor.putString(KEY_USERNAME, username);
        mEditor.commit();
    }

    public synchronized void savePassword(String password) {
        mEditor.putString(KEY_PASSWORD, password);
        mEditor.apply();
    }

    public synchronized void saveToken(String token) {
        mEditor.putString(TOKEN, token);
        mEditor.apply();
    }
    public synchronized void saveIsAp(boolean isAp) {
        mEditor.putBoolean(IS_AP, isAp);
        mEditor.apply();
    }
    public synchronized void saveRing(int ring) {
        mEditor.putInt(KEY_RING, ring);
        mEditor.commit();
    }
    public synchronized void saveRingName(String ringName) {
        mEditor.putString(KEY_RING_NAME, ringName);
        mEditor.commit();
    }
    public synchronized void saveRingVolume(float ringVolume) {
        mEditor.putFloat(KEY_RING_VOLUME, ringVolume);
        mEditor.commit();
    }
    public synchronized void saveVib(boolean isVib) {
        mEditor.putBoolean(KEY_VIB, isVib);
        mEditor.commit();
    }
    public synchronized void savePin(String pin) {
        mEditor.putString(PIN, pin);
        mEditor.commit();
    }
    public synchronized void saveMac(String mac) {
        mEditor.putString(MAC, mac);
        mEditor.commit();
    }

    public synchronized void savePush(boolean isPush) {
        mEditor.putBoolean(IS_PUSH, isPush);
        mEditor.commit();
    }
    public synchronized void saveAlias(String alias) {
        mEditor.putString(ALIAS, alias);
        mEditor.commit();
    }
    public synchronized void saveImage(String image) {
        // The literal text "null" is stored as an empty string, so getImage then returns ""
        // exactly as if nothing had been saved.
        if ("null".equals(image)) image = "";
        // For user name "alice" the key is "aliceimage", and with no user name it is just "image".
        mEditor.putString(getUsername() + IMAGE, image);
        mEditor.commit();
    }
    public synchronized void saveNickName(String nickName) {
        if ("null".equals(nickName)) nickName = "";
        mEditor.putString(getUsername() + NICK_NAME, nickName);
        mEditor.commit();
    }
    public synchronized void saveThirdType(String thirdType) {
        mEditor.putString(THIRD_TYPE, thirdType);
        mEditor.commit();
    }
    public synchronized void saveThirdAccount(String thirdAccount) {
        mEditor.putString(THIRD_ACCOUNT, thirdAccount);
        mEditor.commit();
    }
    public synchronized void saveUnReadNum(int num) {
        // Reads the user name directly from mSp, which gives the same value as getUsername, so
        // "alice" gives the key "alice_num".
        String str = mSp.getString(KEY_USERNAME,"") + "_num";
        mEditor.putInt(str, num);
        mEditor.commit();
    }
    public synchronized void saveThirdName(String name) {
        mEditor.putString(THIRD_NAME, name);
        mEditor.commit();
    }
    public void saveLoacalImage(String image) {
        mEditor.putString(LOCAL_IMG, image);
        mEditor.commit();
    }
    public void saveLanguage(String language) {
        mEditor.putString(SYSTEM_LANGUAGE, language);
        mEditor.commit();
    }
    public void saveListModel(int model) {
        mEditor.putInt(LIST_MODEL, model);
        mEditor.commit();
    }
    public void saveTempUnit(int model) {
        mEditor.putInt(TEMP_UNIT, model);
        mEditor.commit();
    }
    public void saveDevice(boolean has) {
        // The flag is kept per account under the user name plus "device", for example
        // "alicedevice".
        String str = mSp.getString(KEY_USERNAME,"") + DEVICE;
        mEditor.putBoolean(str, has);
        mEditor.commit();
    }

    public void saveDeviceUpdate(String mac, boolean update) {
        // The key is the mac followed by "update", so each device keeps its own flag.
        mEditor.putBoolean(mac + UPDATE, update);
        mEditor.commit();
    }
    public void saveGroup(String group) {
        String str = mSp.getString(KEY_USERNAME,"") + GROUP_CONTROL;
        mEditor.putString(str, group);
        mEditor.commit();
    }

    /**
     * The phone number alone is the key, with no prefix or suffix added, and getGroupPower returns
     * 1 when it is absent.
     */
    public synchronized void saveGroupPower(String phoneNum, int power) {
        mEditor.putInt(phoneNum, power);
        mEditor.commit();
    }

    public void savePoint(int point) {
        mEditor.putInt(POINT, point);
        mEditor.commit();
    }
    /**
     * getMode returns -1 for a mac that has no stored mode.
     */
    public void saveMode(String mac, int mode) {
        mEditor.putInt(mac + MODE, mode);
        mEditor.commit();
    }
    public void saveUserHelp(String device, String help) {
        mEditor.putString(device + USE_HELP, help);
        mEditor.commit();
    }

    public String getUserHelp(String device) {
        return mSp.getString(device + USE_HELP,"");
    }
    public int getMode(String mac) {
        return mSp.getInt(mac + MODE,-1);
    }

    public int getPoint() {
        return mSp.getInt(POINT, 0);
    }
    public int getGroupPower(String phoneNum) {
        // Defaults to 1 when nothing is stored for this phone number.
        return mSp.getInt(phoneNum, 1);
    }
    public String getGroupControl() {
        // Builds the same per-account key that saveGroup writes, so both must keep the same
        // suffix.
        String str = mSp.getString(KEY_USERNAME, "") + GROUP_CONTROL;
        return mSp.getString(str, "");
    }
    public boolean getDeviceUpdate(String mac) {
        return mSp.getBoolean(mac + UPDATE, false);
    }
    public boolean getDevice() {
        String str = mSp.getString(KEY_USERNAME, "") + DEVICE;
        return mSp.getBoolean(str, false);
    }
    public int getTempUnit() {
        // Defaults to 1 until saveTempUnit stores another value.
        return mSp.getInt(TEMP_UNIT, 1);
    }
    public int getListModel() {
        return mSp.getInt(LIST_MODEL, 0);
    }
    public String getLanguage() {
        return mSp.getString(SYSTEM_LANGUAGE, "");
    }
    public void saveLocalLanguage(String language) {
        mEditor.putString(LOCAL_LANGUAGE, language);
        mEditor.commit();
    }
    public String getLoaclLanguage() {
        return mSp.getString(LOCAL_LANGUAGE, "");
    }
    public String getLocalImg() {
        return mSp.getString(LOCAL_IMG, "");
    }
    public String getThirdName() {
        return mSp.getString(THIRD_NAME, "");
    }
    public int getUnReadNum() {
        String str = mSp.getString(KEY_USERNAME, "") + "_num";
        return mSp.getInt(str, 0);
    }
    public String getThirdAccount() {
        return mSp.getString(THIRD_ACCOUNT, "");
    }
    public String getThirdType() {
        return mSp.getString(THIRD_TYPE, "");
    }
    public String getNickName() {
        return mSp.getString(getUsername() + NICK_NAME, "");
    }
    public String getImage() {
        return mSp.getString(getUsername() + IMAGE, "");
    }
    public String getAlias() {
        return mSp.getString(ALIAS, "");
    }
    public boolean IsPush() {
        // Defaults to true, so push counts as on until savePush(false) is called.
        return mSp.getBoolean(IS_PUSH, true);
    }
    public String getMac() {
        return mSp.getString(MAC, "");
    }
    public String getPin() {
        return mSp.getString(PIN, "");
    }
    public float getRingVolume() {
        // Defaults to 1.0f when no volume has been saved.
        return mSp.getFloat(KEY_RING_VOLUME, 1.0f);
    }

    public boolean getVib() {
        return mSp.getBoolean(KEY_VIB, false);
    }

    /**
     * Kept under a separate key from savePassword, so the two values are stored and cleared
     * independently.
     */
    public synchronized void savePasswordEncrypt(String password) {
        mEditor.putString(KEY_PASSWORD_ENCRYPT, password);
        mEditor.apply();
    }

    /**
     * 是否自动登录
     */
    public synchronized void saveIsAutoLogin(boolean isAutoLongin) {
        mEditor.putBoolean(KEY_IS_AUTO_LOGIN, isAutoLongin);
        mEditor.apply();
    }

    public int getFirstInstrall() {
        return mSp.getInt(KEY_FIRST_INSTRALL, 0);
    }

    public synchronized void setFirstInstrall(int first) {
        mEditor.putInt(KEY_FIRST_INSTRALL, first);
        mEditor.apply();
    }

    /**
     * The boolean is autoboxed, and because the default is false the result is never null.
     */
    public Boolean getIsAutoLogin() {
        return mSp.getBoolean(KEY_IS_AUTO_LOGIN, false);
    }

    public String getPassword() {
        return mSp.getString(KEY_PASSWORD, "");
    }

    public String getPasswordEncrypt() {
        return mSp.getString(KEY_PASSWORD_ENCRYPT, "");
    }

    /**
     * Returns "" when no user name is stored, and the per-account keys then reduce to their bare
     * suffix.
     */
    public String getUsername() {
        return mSp.getString(KEY_USERNAME, "");
    }

    public String getToken() {
        return mSp.getString(TOKEN, "");
    }
    public boolean getISAp() {
        return mSp.getBoolean(IS_AP, false);
    }


    /**
     * The key is used exactly as given, so removing a per-account or per-device entry needs the
     * full prefixed key.
     */
    public void removeValue(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }

    /**
     * Removes every entry in the file, including the user name and the per-account entries of
     * every user.
     */
    public void clear() {
        mEditor.clear();
        mEditor.commit();
    }
}
