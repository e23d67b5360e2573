/*
 * Small helpers the device tests share for tapping views, reading labels, following started
 * activities and working the bottom dialogs found under the fragment tag "tag". Every tap idles
 * the main looper afterwards, and every lookup that depends on asynchronous work goes through
 * StandIns.waitFor with a lambda that gives null until the thing appears.
 */
package com.pelralia.teling.ui.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.support.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What a user of the device screens does and sees, for the tests here. */
final class Screens {

    private Screens() {
    }

    /**
     * Returns null rather than throwing when the id is not in the current layout, so wait lambdas
     * can poll a label that is not there yet.
     */
    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Waits for the activity the screen starts next, checks its class and sets it up. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call takes one started
        // screen, and two screens started in a row need two calls.
        Intent intent = StandIns.waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a view of the bottom dialog the screen shows (tag "tag"). */
    static void tapInDialog(FragmentActivity activity, int id) throws Exception {
        tap(StandIns.waitFor(() -> dialogView(activity, id)));
    }

    /** Picks a row of the list dialog the screen shows. */
    static void pick(FragmentActivity activity, int row) throws Exception {
        // The rows are the direct children of the dialog's view_layout, counted from 0.
        tap(StandIns.waitFor(() -> {
            View rows = dialogView(activity, R.id.view_layout);
            return rows == null ? null : ((ViewGroup) rows).getChildAt(row);
        }));
    }

    /** Clicks the view and lets the main thread run what that posts (a dismissed dialog goes). */
    static void tap(View view) {
        // performClick runs the listener at once; idle then runs whatever it posted, such as a
        // dialog dismissal, before the test reads the screen.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View dialogView(FragmentActivity activity, int id) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag");
        // Null until the fragment has been added and has built its view, which lets the waits
        // above retry.
        return dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(id);
    }

    /** Waits until the latest toast says this. */
    static void toast(Activity activity, int message) throws Exception {
        // Only the latest toast is compared, so an earlier toast with the same text still passes;
        // ShadowToast.reset clears it where that matters.
        StandIns.waitFor(() -> activity.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }
}
