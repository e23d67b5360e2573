/*
 * Checks password login against a phone registered through StandIns. A correct password reaches
 * MainActivity and becomes the stored username. A wrong one produces the user_name_password_error
 * toast, which is awaited because the reply is asynchronous.
 */
package com.pelralia.teling.ui.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.pelralia.teling.R;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.ui.model.UserPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        StandIns.host();
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        String phone = StandIns.newPhone();
        StandIns.register(phone, "secret1");
        // StandIns.logIn returns the intent started once login succeeds.
        Intent main = StandIns.logIn(phone, "secret1");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(phone, UserPreference.getInstance().getUsername());
    }

    @Test
    public void wrongPasswordShowsItsMessage() throws Exception {
        String phone = StandIns.newPhone();
        StandIns.register(phone, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.password_et)).setText("wrong12");
        login.findViewById(R.id.login_btn_tv).performClick();
        // The login activity stays open; only the toast tells the failure apart.
        StandIns.waitFor(() -> login.getString(R.string.user_name_password_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
