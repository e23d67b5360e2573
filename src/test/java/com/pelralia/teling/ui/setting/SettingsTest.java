/*
 * Tests the system settings screen opened from the mine tab's setting icon: language, temperature
 * unit, push, log-out, changing the phone and changing the password. Choices that affect the whole
 * app start MainActivity again, so the tests build that intent and read labels from it. Account
 * changes end on LoginActivity, checked by assertLogin. Server steps are awaited through
 * StandIns.waitFor on their toasts, and a fresh settings() screen shows what was saved.
 */
package com.pelralia.teling.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.device.inter.InterDeviceControlActivity;
import com.pelralia.teling.ui.login.LoginActivity;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.ui.model.ClickDevice;
import com.pelralia.teling.ui.model.UserPreference;

import cn.jpush.android.api.JPushInterface;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Phone of the fresh account; the phone and password tests expect its password to be
     * "secret1".
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        StandIns.host();
        phone = StandIns.newAccount();
    }

    @Test
    public void languageChangesTheAppsTextAndKeepsItAfterARestart() throws Exception {
        SystemSettingActivity settings = settings();
        // item1_rl is the Chinese choice: the toast and the restarted main screen's mine tab both
        // come out in Chinese.
        MineTab.choose(settings, R.id.language_mv, R.id.item1_rl);
        assertEquals("语言设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("我的", mineTabLabel(shadowOf(settings).getNextStartedActivity()));

        // The system back on English: the application's start-up language code applies the saved Chinese again.
        Locale.setDefault(Locale.US);
        // Both the default locale and the qualifiers go to US English and the application is told
        // of a configuration change, so only the saved language can bring Chinese back.
        RuntimeEnvironment.setQualifiers("en-rUS");
        RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration());
        settings = settings();
        // A new settings screen shows its title and language row in Chinese.
        assertEquals("系统设置", ((TextView) settings.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("中文", ((MainMenuView) settings.findViewById(R.id.language_mv)).getListContent());

        // item3_rl switches to English, seen in the toast and the restarted main screen.
        MineTab.choose(settings, R.id.language_mv, R.id.item3_rl);
        assertEquals("Language changed", ShadowToast.getTextOfLatestToast());
        assertEquals("Me", mineTabLabel(shadowOf(settings).getNextStartedActivity()));
        assertEquals("", UserPreference.getInstance().getLanguage());
    }

    @Test
    public void temperatureUnitChangesWhatDeviceScreensShow() throws Exception {
        SystemSettingActivity settings = settings();
        // item2_rl picks Fahrenheit, with a toast and a fresh start of MainActivity.
        MineTab.choose(settings, R.id.temperature_mv, R.id.item2_rl);
        assertEquals(settings.getString(R.string.unit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // A device built locally with name, MAC and indoor id is enough for the control screen to
        // open.
        ClickDevice device = new ClickDevice();
        device.setName("Room");
        device.setMac("AABBCCDDEEFF");
        device.setInterId("1");
        InterDeviceControlActivity control = MineTab.open(InterDeviceControlActivity.class,
                new Intent().putExtra("content", device));
        // Nothing about the unit is passed in the intent, so the °F shown comes from the saved
        // setting.
        assertEquals("°F", ((TextView) control.findViewById(R.id.unit_tv)).getText().toString());
        settings = settings();
        assertEquals("°F", ((MainMenuView) settings.findViewById(R.id.temperature_mv)).getListContent());
    }

    @Test
    public void pushSwitchStopsAndResumesPush() {
        SystemSettingActivity settings = settings();
        ((Switch) settings.findViewById(R.id.message_switch)).setChecked(false);
        // Unchecking the switch stops JPush at once.
        assertTrue(JPushInterface.isPushStopped(settings));
        settings = settings();
        Switch push = settings.findViewById(R.id.message_switch);
        // A new settings screen shows the switch off while push is stopped.
        assertFalse(push.isChecked());
        push.setChecked(true);
        // Checking it again resumes push.
        assertFalse(JPushInterface.isPushStopped(settings));
    }

    @Test
    public void logOutReturnsToLoginAndForgetsTheSession() throws Exception {
        SystemSettingActivity settings = settings();
        settings.findViewById(R.id.exit_login_tv).performClick();
        // Log-out asks first; confirm() taps yes on that dialog.
        MineTab.confirm();
        assertLogin(settings);
        // Auto-login is off and the token cleared, so a restart does not sign in again.
        assertFalse(UserPreference.getInstance().getIsAutoLogin());
        assertEquals("", UserPreference.getInstance().getToken());
    }

    @Test
    public void changePhoneMovesTheAccountToTheNewPhone() throws Exception {
        SystemSettingActivity settings = settings();
        settings.findViewById(R.id.change_phone_mv).performClick();
        MineTab.confirm();
        // The screen started after confirming is awaited rather than read at once.
        Intent next = StandIns.waitFor(() -> shadowOf(settings).getNextStartedActivity());
        ChangePhoneActivity old = MineTab.open(ChangePhoneActivity.class, next);
        ((EditText) old.findViewById(R.id.code_et)).setText(StandIns.smsCode(phone));
        // The old phone is verified first with its SMS code.
        old.findViewById(R.id.sure_btn_tv).performClick();
        next = StandIns.waitFor(() -> shadowOf(old).getNextStartedActivity());

        String newPhone = StandIns.newPhone();
        CheckNewPhoneActivity check = MineTab.open(CheckNewPhoneActivity.class, next);
        ((EditText) check.findViewById(R.id.phone_et)).setText(phone);
        // The account's own phone is refused as already registered.
        check.findViewById(R.id.get_code_tv).performClick();
        StandIns.waitFor(() -> check.getString(R.string.user_has_exist).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) check.findViewById(R.id.phone_et)).setText(newPhone);
        // A new phone gets a code; entering it completes the move.
        check.findViewById(R.id.get_code_tv).performClick();
        StandIns.waitFor(() -> check.getString(R.string.send_code_success).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) check.findViewById(R.id.code_et)).setText(StandIns.smsCode(newPhone));
        check.findViewById(R.id.sure_btn_tv).performClick();
        StandIns.waitFor(() -> check.getString(R.string.phone_modify_success).equals(ShadowToast.getTextOfLatestToast()));
        assertLogin(check);

        // The new phone logs in with the unchanged password and is stored as the username.
        StandIns.logIn(newPhone, "secret1");
        assertEquals(newPhone, UserPreference.getInstance().getUsername());
    }

    @Test
    public void modifyPasswordChecksTheOldOneAndLogsOut() throws Exception {
        SystemSettingActivity settings = settings();
        settings.findViewById(R.id.change_password_mv).performClick();
        ModifyPasswordActivity modify = MineTab.open(ModifyPasswordActivity.class, shadowOf(settings).getNextStartedActivity());
        ((EditText) modify.findViewById(R.id.old_password_et)).setText("wrong12");
        ((EditText) modify.findViewById(R.id.new_password_et)).setText("secret2");
        // A wrong old password is refused with old_password_error.
        modify.findViewById(R.id.sure_btn_tv).performClick();
        StandIns.waitFor(() -> modify.getString(R.string.old_password_error).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) modify.findViewById(R.id.old_password_et)).setText("secret1");
        modify.findViewById(R.id.sure_btn_tv).performClick();
        StandIns.waitFor(() -> modify.getString(R.string.modify_password_success).equals(ShadowToast.getTextOfLatestToast()));
        // Success returns to login, and the new password then works for a fresh login.
        assertLogin(modify);
        StandIns.logIn(phone, "secret2");
    }

    private static SystemSettingActivity settings() {
        // Each call builds a fresh main screen and a fresh settings screen, so it shows the saved
        // state.
        return MineTab.open(SystemSettingActivity.class, MineTab.tap(R.id.setting_iv));
    }

    private static void assertLogin(Activity from) throws Exception {
        // Waits for whatever the screen starts next, which must be LoginActivity.
        Intent login = StandIns.waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    private static String mineTabLabel(Intent main) {
        // Builds the started MainActivity from its intent and reads the mine tab label, which
        // shows the app's language.
        return ((TextView) MineTab.open(MainActivity.class, main).findViewById(R.id.tab_menu_mine_rb)).getText().toString();
    }
}
