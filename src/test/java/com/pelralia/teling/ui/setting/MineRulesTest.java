/*
 * Checks local rules of the mine-tab screens that need no server reply: version comparison,
 * temperature conversion and unit name, nickname length, and the password and phone formats.
 * Nothing calls StandIns here, and each rule shows in a toast or result right after a click and a
 * looper idle.
 */
package com.pelralia.teling.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.TelingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineRulesTest {

    /** A tap, then the main looper runs (ButterKnife takes the next tap only after that). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void versionsCompareMajorThenMinorThenPatch() {
        // Built without setup(); isUpdateAvailable is called directly, so no lifecycle is needed.
        AboutTelingActivity about = Robolectric.buildActivity(AboutTelingActivity.class).get();
        assertTrue(about.isUpdateAvailable("1.0.0", "1.0.1"));
        // Parts compare as numbers: 2 is below 10, so 1.2.10 to 1.10.0 is an update even though
        // "2" sorts after "1" as text.
        assertTrue(about.isUpdateAvailable("1.2.10", "1.10.0"));
        assertFalse(about.isUpdateAvailable("2.0.0", "1.9.9"));
        assertFalse(about.isUpdateAvailable("1.0.0", "1.0.0"));
        // A shorter version string is not taken as an update, even with a higher minor part.
        assertFalse(about.isUpdateAvailable("1.0.0", "1.1"));
    }

    @Test
    public void temperaturesShowInTheUnitSet() {
        // 16 °C is 16 × 9 / 5 + 32 = 60.8 °F, and 30 °C is 86 °F, both exact.
        assertEquals(60.8, TelingUtils.celsiusToFahrenheit(16), 0);
        assertEquals(86.0, TelingUtils.celsiusToFahrenheit(30), 0);
        // Every whole Celsius from 16 to 30 must come back unchanged through Fahrenheit, so any
        // rounding has to land on the same integer.
        for (int c = 16; c <= 30; c++) {
            assertEquals(c, TelingUtils.fahrenheitToCelsius(TelingUtils.celsiusToFahrenheit(c)));
        }
        assertEquals("°C", TelingUtils.getTempUnitName(RuntimeEnvironment.getApplication()));
        // Saving unit 2 switches the shown name to °F; before any save it is °C.
        UserPreference.getInstance().saveTempUnit(2);
        assertEquals("°F", TelingUtils.getTempUnitName(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void nicknameHasAtMostSixteenCharacters() {
        NickEditActivity nick = Robolectric.buildActivity(NickEditActivity.class).setup().get();
        ((EditText) nick.findViewById(R.id.information_et)).setText("abcdefghijklmnopq");
        // 17 characters: refused with the content error toast, and the screen stays open.
        click(nick.findViewById(R.id.title_right_tv));
        assertEquals(nick.getString(R.string.content_error), ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        ((EditText) nick.findViewById(R.id.information_et)).setText("abcdefghijklmnop");
        // Exactly 16 are accepted and returned as the "content" extra with RESULT_OK.
        click(nick.findViewById(R.id.title_right_tv));
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        assertEquals("abcdefghijklmnop", shadowOf(nick).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void newPasswordNeedsSixCharactersAndNewPhoneAValidNumber() {
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.old_password_et)).setText("secret1");
        ((EditText) modify.findViewById(R.id.new_password_et)).setText("12345");
        // A five-character new password fails the format check at once.
        click(modify.findViewById(R.id.sure_btn_tv));
        assertEquals(modify.getString(R.string.password_format_error), ShadowToast.getTextOfLatestToast());

        CheckNewPhoneActivity check = Robolectric.buildActivity(CheckNewPhoneActivity.class).setup().get();
        ((EditText) check.findViewById(R.id.phone_et)).setText("12345");
        // A five-digit number is refused before any code is requested.
        click(check.findViewById(R.id.get_code_tv));
        assertEquals(check.getString(R.string.phone_not_format), ShadowToast.getTextOfLatestToast());
    }
}
