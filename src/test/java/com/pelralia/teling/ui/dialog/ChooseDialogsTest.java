/*
 * Drives the mode and wind choice dialogs inside a Robolectric-built UsingHelpActivity, clicking
 * one option in each and recording what each listener receives. The shared list keeps values in
 * call order, so the final assertion checks both the handed-back values and that the mode dialog
 * answered before the wind dialog.
 */
package com.pelralia.teling.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.device.UsingHelpActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mode and wind dialogs of the control screen hand back the option the user taps. */
@RunWith(RobolectricTestRunner.class)
public class ChooseDialogsTest {

    @Test
    public void modeAndWindDialogsHandBackTheTappedOptionAndClose() {
        FragmentActivity host = Robolectric.buildActivity(UsingHelpActivity.class).setup().get();
        List<Integer> chosen = new ArrayList<>();
        ChooseModelDialog mode = new ChooseModelDialog();
        mode.setListener((model, needDismiss) -> chosen.add(model));
        tap(host, mode, R.id.wet_tv);
        ChooseWindDialog wind = new ChooseWindDialog();
        wind.setListener((position, needDismiss) -> chosen.add(position));
        tap(host, wind, R.id.high_wind_tv);
        assertEquals(Arrays.asList(3, 2), chosen);
    }

    /**
     * Shows the dialog under the tag "choose" and idles so its view exists before findViewById. It
     * then clicks the option and idles again so the dismissal commits, and finally requires the
     * tag to be gone. Reusing one tag for both dialogs works only because each is removed before
     * the next is shown.
     */
    private static void tap(FragmentActivity host, DialogFragment dialog, int option) {
        dialog.show(host.getSupportFragmentManager(), "choose");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("choose"));
    }
}
