/*
 * Shared steps for the group tests, each acting through the UI or the server as a user would, then
 * waiting until the result is visible. row and check poll RecyclerView children, because items
 * exist only after binding and layout. make chains check, next_tv and name, then waits for the
 * choose screen to finish, so the group exists when it returns. nameUnits and answers reach the
 * server and the unit log directly through StandIns.
 */
package com.pelralia.teling.ui.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.ChooseInterDeviceActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What a user of the group screens does and sees, for the tests here. */
final class Groups {

    private Groups() {
    }

    /**
     * Returns null when no view has this id, so callers can compare with
     * "expected".equals(text(...)) without a null check.
     */
    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Clicks the view and lets the main thread run and lay out what that brings. */
    static void tap(View view) {
        view.performClick();
        // Advancing the paused main looper by 100 ms runs the posted callbacks and short delays
        // that a plain performClick leaves pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row of the group list (GroupFragment1 or GroupFragment) showing this group. */
    static View row(Fragment list, String name) throws Exception {
        // Rows are matched by name, not position; null makes waitFor retry until the row is bound.
        return StandIns.waitFor(() -> {
            RecyclerView grid = list.getView().findViewById(R.id.group_rl);
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (name.equals(text(grid.getChildAt(i), R.id.group_name_tv))) {
                    return grid.getChildAt(i);
                }
            }
            return null;
        });
    }

    /** Checks the first outdoor unit's indoor units at these rows on the choose screen. */
    static void check(Activity choose, int... rows) throws Exception {
        // Only the first card's inner list (device_lv) is used, and row indices refer to its
        // children. Each tap toggles a checkbox, so a row passed again in a later call ends up
        // unchecked.
        RecyclerView cards = choose.findViewById(R.id.device_rl);
        RecyclerView units = StandIns.waitFor(() -> cards.getChildCount() > 0
                ? (RecyclerView) cards.getChildAt(0).findViewById(R.id.device_lv) : null);
        for (int row : rows) {
            tap(StandIns.waitFor(() -> units.getChildAt(row)).findViewById(R.id.device_cb));
        }
    }

    /** Types the name into the group name dialog and confirms it. */
    static void name(String name) {
        // Assumes the name dialog is the most recently shown dialog, which holds right after
        // next_tv is tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name_et)).setText(name);
        tap(dialog.findViewById(R.id.yes_tv));
    }

    /** Makes a group of the indoor units at these rows, as the group tab's add button does. */
    static void make(String name, int... rows) throws Exception {
        // Built outside MainActivity, so an open group tab shows the new group only after it
        // reloads.
        ChooseInterDeviceActivity choose = Robolectric.buildActivity(ChooseInterDeviceActivity.class,
                new Intent().putExtra("type", 1001)).setup().get();
        check(choose, rows);
        tap(choose.findViewById(R.id.next_tv));
        name(name);
        StandIns.waitFor(choose::isFinishing);
    }

    /** Names the account's indoor units Room1, Room2, ... on the server, as the unit name screen does. */
    static void nameUnits() throws Exception {
        // Only the first entry of datas, the first outdoor unit, is read; each of its indoor units
        // is named Room plus its innerId.
        JSONArray inners = api("GET", "https://api.example/app/api/device/deviceList", null)
                .getJSONArray("datas").getJSONObject(0).getJSONArray("innerDevices");
        for (int i = 0; i < inners.length(); i++) {
            JSONObject inner = inners.getJSONObject(i);
            api("POST", "https://api.example/app/api/device/innerDevice",
                    "id=" + inner.getString("id") + "&name=Room" + inner.getString("innerId") + "&tag=0");
        }
    }

    /** The server stand-in's answer to a call made with the logged-in account's token. */
    private static JSONObject api(String method, String url, String form) throws Exception {
        // Every call carries the token stored at login, so it works only after the account has
        // logged in.
        return new JSONObject(StandIns.call(method, url, form, UserPreference.getInstance().getToken()));
    }

    /** How many answers the unit stand-in has sent for the outdoor unit that begin with this. */
    static int answers(String mac, String begin) throws Exception {
        String log = StandIns.log();
        // Quoting makes the braces and quotes in begin literal. With limit -1, trailing empty
        // pieces are kept, so n matches always give n+1 pieces; a log ending in one match still
        // counts 1.
        return log.split(java.util.regex.Pattern.quote(mac + "/resp " + begin), -1).length - 1;
    }
}
