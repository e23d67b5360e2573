/*
 * Runs the app from its launcher entry under Robolectric. The host setup comes first, then the
 * splash screen, then the login screen it opens. A full registration then goes through the screens
 * with a fresh phone number, and each screen is printed as it appears.
 */
package com.pelralia.teling.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (build/start.sh, not part of the test run): opens the launcher activity under
 * Robolectric against the running stand-ins, doing only the host's part, prints each screen that
 * shows, and as a user registers a new account, which logs in and shows the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandIns.host();
        // The launcher intent comes from the package manager, so the activity the manifest marks
        // as launcher is the one opened; asSubclass throws ClassCastException if that class is not
        // an Activity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(first, launcher).setup().get();
        System.out.println("screen: " + first.getSimpleName());
        // Fails unless the splash screen's next started activity is LoginActivity.
        LoginActivity login = StandIns.next(splash, LoginActivity.class);
        String phone = StandIns.newPhone();
        System.out.println("registering " + phone + " (its SMS code is in target/standins/standins.log)");
        StandIns.registerThroughScreens(login, phone, "secret1");
        System.out.println("logged in as " + phone);
    }
}
