/*
 * Exercises the account screens: registration by SMS code, password reset, login, auto-login from
 * the splash and the update offer at start. Each test calls StandIns.host first, then drives
 * activities built by Robolectric, filling fields with StandIns.text and following started
 * activities with StandIns.next. Server replies arrive asynchronously, so results are awaited with
 * StandIns.waitFor on a toast, a changed SMS code or a started intent, not checked right after a
 * click. The offered app version is set by writing a file under target/standins/data, which is
 * deleted in finally so later tests are not offered an update.
 */
package com.pelralia.teling.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.pelralia.teling.R;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.base.SplashActivity;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.sign.FindPasswordActivity;
import com.pelralia.teling.ui.sign.RegisterActivity;
import com.pelralia.teling.ui.sign.ResetPasswordActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: register, reset a password, auto-login at start, the update check. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        StandIns.host();
    }

    @Test
    public void registerWithSmsCodeThenMainScreen() throws Exception {
        String phone = StandIns.newPhone();
        // registerThroughScreens goes through the screens starting from the login activity.
        // Afterwards the stored username is the new phone.
        StandIns.registerThroughScreens(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "secret1");
        assertEquals(phone, UserPreference.getInstance().getUsername());
        // The password is kept encrypted only.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("mower_user", 0)
                .getAll().containsValue("secret1"));

        // Trying to register a phone that is already registered is refused at the get-code step
        // with the user_has_exist toast.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        text(again, R.id.phone_et, phone);
        again.findViewById(R.id.get_code_tv).performClick();
        StandIns.waitFor(() -> again.getString(R.string.user_has_exist).equals(ShadowToast.getTextOfLatestToast()));
        String other = StandIns.newPhone();
        text(again, R.id.phone_et, other);
        // The toast history is cleared so the next wait can only match the reply to this request.
        ShadowToast.reset();
        again.findViewById(R.id.get_code_tv).performClick();
        StandIns.waitFor(() -> again.getString(R.string.send_code_success).equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code that cannot match the one sent: if the sent code is "000000" it enters
        // "000001", otherwise "000000". This way verify_code_error is always the expected result.
        text(again, R.id.code_et, "000000".equals(StandIns.smsCode(other)) ? "000001" : "000000");
        again.findViewById(R.id.sure_btn_tv).performClick();
        StandIns.waitFor(() -> again.getString(R.string.verify_code_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resetForgottenPasswordThenNewOneLogsIn() throws Exception {
        String phone = StandIns.newPhone();
        StandIns.register(phone, "secret1");
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        text(find, R.id.phone_et, phone);
        // The registration code is recorded first. The wait then returns null until smsCode
        // changes, and at that point hands back the new reset code.
        String registerCode = StandIns.smsCode(phone);
        find.findViewById(R.id.get_code_tv).performClick();
        String code = StandIns.waitFor(() -> registerCode.equals(StandIns.smsCode(phone)) ? null : StandIns.smsCode(phone));
        text(find, R.id.code_et, code);
        find.findViewById(R.id.sure_btn_tv).performClick();
        // A correct code leads on to ResetPasswordActivity. Confirming the new password there goes
        // back to LoginActivity.
        ResetPasswordActivity reset = next(find, ResetPasswordActivity.class);
        text(reset, R.id.password_et, "newpass2");
        reset.findViewById(R.id.sure_btn_tv).performClick();
        next(reset, LoginActivity.class);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(login, R.id.phone_et, phone);
        text(login, R.id.password_et, "newpass2");
        // The old password has been replaced, so logging in with "newpass2" must reach
        // MainActivity.
        login.findViewById(R.id.login_btn_tv).performClick();
        next(login, MainActivity.class);
    }

    @Test
    public void savedAccountLogsInAtStartAndNewerVersionIsOffered() throws Exception {
        String phone = StandIns.newPhone();
        StandIns.register(phone, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(login, R.id.phone_et, phone);
        text(login, R.id.password_et, "secret1");
        // This login stores the account that the splash later uses to log in automatically.
        login.findViewById(R.id.login_btn_tv).performClick();
        next(login, MainActivity.class);

        Path offered = Paths.get("target/standins/data/app-version");
        // While this file exists, 9.0.0 is offered as the latest version, so the check at start
        // should propose an update.
        Files.write(offered, "9.0.0".getBytes());
        try {
            Intent start = new Intent().putExtra("com.pelralia.teling.ui.base.SplashActivity.CLOSE_ACTIVITY", false);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
            // With a saved account the splash goes to MainActivity, not LoginActivity. The wait
            // returns the first intent it starts.
            Intent main = StandIns.waitFor(() -> shadowOf(splash).getNextStartedActivity());
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            // The update dialog is built asynchronously after MainActivity starts, so the wait
            // returns it once it exists. Its message is update_msg formatted with the offered
            // version.
            AlertDialog update = StandIns.waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
            assertTrue(update.isShowing());
            assertTrue(mainActivity.getString(R.string.update_msg, "9.0.0").contentEquals(
                    ((android.widget.TextView) update.findViewById(android.R.id.message)).getText()));
        } finally {
            Files.delete(offered);
        }
    }

    private static void text(Activity activity, int id, String value) {
        StandIns.text(activity, id, value);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        return StandIns.next(from, type);
    }
}
