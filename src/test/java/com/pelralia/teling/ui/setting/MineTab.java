/*
 * Helpers shared by the profile and settings tests for driving the mine tab and the dialogs its
 * screens show. tap() opens a fresh main screen and returns the intent a row starts, which open()
 * builds with its extras. choose(), pick() and confirm() answer the bottom choice dialog, the
 * wheel picker and the two-button dialog. Each relies on the looper being idled after a click so
 * the dialog exists before it is searched.
 */
package com.pelralia.teling.ui.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.pelralia.teling.R;
import com.pelralia.teling.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the user does on the mine tab and in its screens' dialogs. */
final class MineTab {

    private MineTab() {
    }

    /** Opens the main screen on the mine tab and taps a row; returns the screen it starts. */
    static Intent tap(int rowId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_menu_mine_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every activity the main screen started while opening, so the intent returned
        // below is the one the row tap started; null means the row started nothing.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started on its own
        }
        main.findViewById(rowId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the lifecycle through resume, so the views and their first loads exist on
        // return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a view, then the row (item1_rl..item3_rl) of the bottom choice dialog it shows. */
    static void choose(FragmentActivity screen, int viewId, int rowId) {
        screen.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by the tag "tag" and its rows are in getDialog(); a missing
        // fragment throws here.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("tag");
        dialog.getDialog().findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the options picker shown last: centres the wheels on the given items and confirms. */
    static void pick(String confirm, int... items) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        // The whole window is flattened depth first, so wheels are met in view tree order.
        collect(dialog.getWindow().getDecorView(), views);
        int wheel = 0;
        for (View v : views) {
            // The n-th WheelView gets items[n]; extra wheels keep their place and extra items are
            // ignored, so pick(label, 0, 2) sets only the first two wheels.
            if (v instanceof WheelView && wheel < items.length) {
                ((WheelView) v).setCurrentItem(items[wheel++]);
            }
        }
        for (View v : views) {
            // Every TextView whose text equals confirm is clicked, so the caller passes the
            // button's exact label.
            if (v instanceof TextView && confirm.equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
    }

    /** Confirms the two-button dialog shown last. */
    static void confirm() {
        // Taps yes_tv in the latest dialog; throws if that dialog has no such view.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv).performClick();
    }

    private static void collect(View view, List<View> into) {
        // Each view is added before its children, giving pre-order.
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
