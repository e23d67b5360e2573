/*
 * Exercises MainActivity's group tab and the group detail, setting, name and choose screens end to
 * end, with StandIns supplying the logged-in account and the units whose state unitState reads
 * back. Each test builds groups with Groups.make, then calls reload so the tab fetches its list
 * again before rows are looked up. Commands go through control, which checks group rows, drives
 * the dialog found under the tag "tag" and requires the tab's progressDialog to be the latest
 * dialog. waitDone then waits for that dialog to close, so a command starts only after the
 * previous one is done.
 */
package com.pelralia.teling.ui.group;

import static com.pelralia.teling.ui.group.Groups.answers;
import static com.pelralia.teling.ui.group.Groups.check;
import static com.pelralia.teling.ui.group.Groups.make;
import static com.pelralia.teling.ui.group.Groups.row;
import static com.pelralia.teling.ui.group.Groups.tap;
import static com.pelralia.teling.ui.group.Groups.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.device.inter.InterDeviceControlActivity;
import com.pelralia.teling.ui.fragment.GroupFragment;
import com.pelralia.teling.ui.fragment.GroupFragment1;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.ChooseInterDeviceActivity;
import com.pelralia.teling.utils.DatabaseHelper;
import com.pelralia.teling.utils.TelingUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The group tab and the group screens against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    /**
     * Identifies the account's outdoor unit; unitState, answers and unit all take it to reach that
     * unit's state and log.
     */
    private String mac;
    /**
     * Kept so reload can pause and resume the same MainActivity instead of building a new one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Found once in setUp; its view and progressDialog are read by every helper below.
     */
    private GroupFragment1 tab;

    /**
     * Logs in, names the three indoor units Room1..Room3, waits until the device tab knows their
     * state and opens the group tab.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.host();
        String phone = StandIns.newPhone();
        mac = StandIns.mac(phone);
        controller = StandIns.loggedIn(phone);
        main = controller.get();
        Groups.nameUnits();
        // The device tab showing 26 and the refrigeration mode means the units' state has reached
        // the app, so later power and icon checks start from a known state.
        StandIns.waitFor(() -> "26".equals(text(main.getWindow().getDecorView(), R.id.temperature_tv))
                && main.getString(R.string.refrigeration).equals(text(main.getWindow().getDecorView(), R.id.mode_tv)));
        tap(main.findViewById(R.id.tab_menu_group_rb));
        // The fragment manager can hold the tab before its view exists, so only a GroupFragment1
        // with a non-null view is taken; waitFor retries while the lambda returns null.
        tab = StandIns.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof GroupFragment1 && f.getView() != null) {
                    return (GroupFragment1) f;
                }
            }
            return null;
        });
    }

    /** The user leaves the app and comes back: the group tab loads its list again. */
    private void reload() {
        // Pausing and resuming the same controller keeps main and tab pointing at live objects,
        // which a freshly built activity would not.
        controller.pause().resume();
    }

    /**
     * Searches only the tab's own view, so equal ids inside dialogs or other fragments are not
     * matched.
     */
    private View view(int id) {
        return tab.getView().findViewById(id);
    }

    /**
     * Reads what the unit itself holds, not what the app shows; unit counts from 1, so rows 0 and
     * 1 of a group are units 1 and 2 (Room1, Room2).
     */
    private int power(int unit) throws Exception {
        return StandIns.unitState(mac, unit).getInt("power");
    }

    /**
     * Compares drawables by the resource id Robolectric records at creation, so results match
     * R.drawable ids such as list_group_grey.
     */
    private int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Builds the expected toast with the unit names joined by commas and no spaces, e.g.
     * set_error_msg with "Room1,Room2".
     */
    private String toast(int format, String names) {
        return String.format(main.getString(format), names);
    }

    /** Checks the groups, opens the control dialog, picks one setting there and executes it. */
    private void control(int setting, String... groups) throws Exception {
        for (String group : groups) {
            tap(row(tab, group).findViewById(R.id.group_rb));
        }
        tap(view(R.id.group_control_tv));
        // Each view is looked up again after the previous tap because the dialog's view may not
        // exist yet; both the setting and execute_tv come from the fragment tagged "tag".
        for (int id : new int[]{setting, R.id.execute_tv}) {
            tap(StandIns.waitFor(() -> {
                DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tag");
                return dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(id);
            }));
        }
        // Identity check: the command is under way only if the newest dialog is the tab's own
        // progressDialog rather than the control dialog.
        assertTrue(ShadowDialog.getLatestDialog() == tab.progressDialog);
    }

    private void waitDone() throws Exception {
        // Used between commands so the next one starts only once the tab's progressDialog is
        // hidden.
        StandIns.waitFor(() -> !tab.progressDialog.isShowing());
    }

    @Test
    public void theGroupTabListsTheGroupsAndTheirUnitsInBothCopies() throws Exception {
        // Checked before any group is made, so it sees the tab's first, empty load.
        StandIns.waitFor(() -> view(R.id.data_null_layout).getVisibility() == View.VISIBLE);
        make("Hall", 0, 1);
        make("Bed", 2);
        // make works through a separate ChooseInterDeviceActivity, so the tab shows the new groups
        // only after this reload.
        reload();
        View hall = row(tab, "Hall");
        // Hall was made from rows 0 and 1, so num_tv is device_num1 formatted with "2"; Bed, from
        // row 2, gets "1".
        assertEquals(String.format(main.getString(R.string.device_num1), "2"), text(hall, R.id.num_tv));
        assertEquals(R.drawable.list_group_grey, icon(hall, R.id.group_pic));
        assertEquals(String.format(main.getString(R.string.device_num1), "1"), text(row(tab, "Bed"), R.id.num_tv));
        assertEquals(View.GONE, view(R.id.data_null_layout).getVisibility());
        // The detail intent is read from the shadow rather than launched, and it must carry the
        // group name in the extra "name".
        tap(hall);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Hall", detail.getStringExtra("name"));

        // The older GroupFragment in the same container must list the same groups; the bare row
        // call for Hall waits until that row is shown.
        GroupFragment older = new GroupFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, older).commitNow();
        assertEquals(String.format(main.getString(R.string.device_num1), "1"), text(row(older, "Bed"), R.id.num_tv));
        row(older, "Hall");
    }

    @Test
    public void checkedGroupsTakeTemperatureModeWindAndPowerAndOneGroupToggles() throws Exception {
        make("Hall", 0, 1);
        make("Bed", 2);
        reload();
        // add_tv raises the dialog's starting value one step, so every unit of Hall and Bed ends
        // at 25.
        control(R.id.add_tv, "Hall", "Bed");
        StandIns.waitFor(() -> StandIns.unitState(mac, 1).getInt("temp") == 25 && StandIns.unitState(mac, 3).getInt("temp") == 25);
        waitDone();
        control(R.id.hot_rb, "Hall", "Bed");
        StandIns.waitFor(() -> StandIns.unitState(mac, 2).getInt("mode") == 8 && StandIns.unitState(mac, 3).getInt("mode") == 8);
        waitDone();
        control(R.id.low_wind_rb, "Hall", "Bed");
        StandIns.waitFor(() -> StandIns.unitState(mac, 1).getInt("speed") == 1 && StandIns.unitState(mac, 3).getInt("speed") == 1);
        waitDone();
        control(R.id.open_tv, "Hall", "Bed");
        StandIns.waitFor(() -> power(1) == 2 && power(2) == 2 && power(3) == 2);
        // Every unit on and heating: the list comes back with both groups red.
        StandIns.waitFor(() -> icon(row(tab, "Hall"), R.id.group_pic) == R.drawable.list_group_red
                && icon(row(tab, "Bed"), R.id.group_pic) == R.drawable.list_group_red);

        // Tapping one group's icon toggles only that group: Bed's unit 3 drops to power 1 while
        // Hall's unit 1 keeps 2.
        tap(row(tab, "Bed").findViewById(R.id.group_pic));
        StandIns.waitFor(() -> power(3) == 1 && icon(row(tab, "Bed"), R.id.group_pic) == R.drawable.list_group_grey);
        assertEquals(2, power(1));

        // Tapped twice: the units are still applying the first when the second comes (code 6).
        View hall = row(tab, "Hall").findViewById(R.id.group_pic);
        // performClick without idling lets the second toggle go out right behind the first; the
        // tab then names Room1 and Room2 in set_error_msg.
        hall.performClick();
        tap(hall);
        StandIns.waitFor(() -> toast(R.string.set_error_msg, "Room1,Room2").equals(ShadowToast.getTextOfLatestToast()));
        // The first toggle still takes effect despite the error toast.
        StandIns.waitFor(() -> power(1) == 1 && power(2) == 1);

        // In °F the dialog starts at 24 °C too: one step down sends 23.
        UserPreference.getInstance().saveTempUnit(2);
        control(R.id.minus_tv, "Bed");
        StandIns.waitFor(() -> StandIns.unitState(mac, 3).getInt("temp") == 23);
    }

    @Test
    public void aGroupIsMadeFromCheckedUnitsAndUnitsAreAddedToIt() throws Exception {
        // The units show with no state of theirs stored.
        DatabaseHelper.getInstance(main).getCachedDao(InterStatusDB.class).deleteBuilder().delete();
        // The add button leads to ChooseInterDeviceActivity titled add_group.
        tap(view(R.id.right_icon_iv));
        ChooseInterDeviceActivity choose = StandIns.next(main, ChooseInterDeviceActivity.class);
        assertEquals(main.getString(R.string.add_group), choose.<android.widget.TextView>findViewById(R.id.title_tv).getText().toString());
        // Nothing is checked yet, so next_tv must start disabled.
        assertFalse(choose.findViewById(R.id.next_tv).isEnabled());
        check(choose, 0, 1);
        tap(choose.findViewById(R.id.next_tv));
        // The name dialog is the newest dialog after next_tv, which Groups.name relies on.
        Groups.name("Hall");
        StandIns.waitFor(() -> main.getString(R.string.add_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(choose.isFinishing());

        tap(view(R.id.right_icon_iv));
        ChooseInterDeviceActivity again = StandIns.next(main, ChooseInterDeviceActivity.class);
        check(again, 2);
        tap(again.findViewById(R.id.next_tv));
        // Giving a second group the same name yields group_add_error, and the choose screen must
        // stay open.
        Groups.name("Hall");
        StandIns.waitFor(() -> main.getString(R.string.group_add_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        reload();
        tap(row(tab, "Hall"));
        GroupDetailActivity detail = StandIns.next(main, GroupDetailActivity.class);
        tap(detail.findViewById(R.id.right_icon_iv));
        GroupDeviceSettingActivity setting = StandIns.next(detail, GroupDeviceSettingActivity.class);
        tap(setting.findViewById(R.id.add_device_tv));
        ChooseInterDeviceActivity add = StandIns.next(setting, ChooseInterDeviceActivity.class);
        assertEquals(main.getString(R.string.add_inter_device), add.<android.widget.TextView>findViewById(R.id.title_tv).getText().toString());
        // Row 0 is already in Hall, so adding it alone gives group_device_error. check toggles
        // each box, so the second call unchecks row 0 and checks row 2; only unit 3 is added, and
        // Hall ends with 3 units.
        check(add, 0);
        tap(add.findViewById(R.id.next_tv));
        StandIns.waitFor(() -> main.getString(R.string.group_device_error).equals(ShadowToast.getTextOfLatestToast()));
        check(add, 0, 2);
        tap(add.findViewById(R.id.next_tv));
        StandIns.waitFor(() -> main.getString(R.string.add_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.isFinishing());

        reload();
        StandIns.waitFor(() -> String.format(main.getString(R.string.device_num1), "3").equals(text(row(tab, "Hall"), R.id.num_tv)));
    }

    @Test
    public void groupDetailTogglesAUnitOpensItsControlsAndRemovesUnits() throws Exception {
        make("Hall", 0, 1);
        reload();
        tap(row(tab, "Hall"));
        GroupDetailActivity detail = StandIns.next(main, GroupDetailActivity.class);
        assertEquals("Hall", text(detail.getWindow().getDecorView(), R.id.title_tv));
        RecyclerView grid = detail.findViewById(R.id.recycler_view);
        // Both cells are awaited, with Room2 in the second, so the indices used below match the
        // group's order.
        StandIns.waitFor(() -> grid.getChildCount() == 2 && "Room2".equals(text(grid.getChildAt(1), R.id.device_name_tv)));

        // Tapping a unit's icon toggles only that unit: unit 1 goes to power 2 and its icon
        // becomes getRoomIcon(0, 0), while unit 2 stays at 1.
        tap(grid.getChildAt(0).findViewById(R.id.inner_device_iv));
        StandIns.waitFor(() -> power(1) == 2
                && icon(grid.getChildAt(0), R.id.inner_device_iv) == TelingUtils.getRoomIcon(0, 0));
        assertEquals(1, power(2));

        // Tapping the cell itself rather than its icon opens InterDeviceControlActivity titled
        // with the unit's name.
        tap(grid.getChildAt(1));
        InterDeviceControlActivity control = StandIns.next(detail, InterDeviceControlActivity.class);
        assertEquals("Room2", text(control.getWindow().getDecorView(), R.id.title_tv));

        // A long click switches the grid to selection; delete_tv is disabled while nothing is
        // ticked, and the box is polled until it becomes visible.
        grid.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(detail.findViewById(R.id.delete_tv).isEnabled());
        tap(StandIns.waitFor(() -> {
            View box = grid.getChildAt(0).findViewById(R.id.check_box);
            return box.getVisibility() == View.VISIBLE ? box : null;
        }));
        tap(detail.findViewById(R.id.delete_tv));
        StandIns.waitFor(() -> main.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        StandIns.waitFor(() -> grid.getChildCount() == 1 && "Room2".equals(text(grid.getChildAt(0), R.id.device_name_tv)));
        // After the delete, the tab's count for Hall drops from 2 to 1.
        reload();
        StandIns.waitFor(() -> String.format(main.getString(R.string.device_num1), "1").equals(text(row(tab, "Hall"), R.id.num_tv)));
    }

    @Test
    public void aGroupIsRenamedAndDeleted() throws Exception {
        make("Hall", 0);
        reload();
        tap(row(tab, "Hall"));
        GroupDetailActivity detail = StandIns.next(main, GroupDetailActivity.class);
        tap(detail.findViewById(R.id.right_icon_iv));
        // The setting screen is started for a result, so the test builds it by hand from that
        // intent and later relays its result with receiveResult.
        ShadowActivity.IntentForResult toSetting = shadowOf(detail).getNextStartedActivityForResult();
        GroupDeviceSettingActivity setting = Robolectric.buildActivity(GroupDeviceSettingActivity.class, toSetting.intent).setup().get();
        tap(setting.findViewById(R.id.group_name_tv));
        ShadowActivity.IntentForResult toName = shadowOf(setting).getNextStartedActivityForResult();
        GroupNameEditActivity name = Robolectric.buildActivity(GroupNameEditActivity.class, toName.intent).setup().get();
        EditText field = name.findViewById(R.id.information_et);
        assertEquals("Hall", field.getText().toString());
        field.setText("Den");
        tap(name.findViewById(R.id.title_right_tv));
        StandIns.waitFor(name::isFinishing);
        assertEquals(main.getString(R.string.set_ok), ShadowToast.getTextOfLatestToast());
        // Results are relayed one level at a time: name to setting, then back_iv finishes the
        // setting screen and its result goes to detail, whose title must then read Den.
        shadowOf(setting).receiveResult(toName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        tap(setting.findViewById(R.id.back_iv));
        shadowOf(detail).receiveResult(toSetting.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertEquals("Den", text(detail.getWindow().getDecorView(), R.id.title_tv));
        reload();
        row(tab, "Den");

        tap(detail.findViewById(R.id.right_icon_iv));
        toSetting = shadowOf(detail).getNextStartedActivityForResult();
        GroupDeviceSettingActivity delete = Robolectric.buildActivity(GroupDeviceSettingActivity.class, toSetting.intent).setup().get();
        tap(delete.findViewById(R.id.delete_device_tv));
        // delete_device_tv asks for confirmation in a dialog, and yes_tv confirms it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv));
        StandIns.waitFor(delete::isFinishing);
        assertEquals(main.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        shadowOf(detail).receiveResult(toSetting.intent, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
        // The setting screen's result after a delete must make the detail screen finish.
        assertTrue(detail.isFinishing());
        reload();
        StandIns.waitFor(() -> view(R.id.data_null_layout).getVisibility() == View.VISIBLE);

        // A screen still open on the deleted group: adding units to it is refused by name.
        ChooseInterDeviceActivity add = Robolectric.buildActivity(ChooseInterDeviceActivity.class,
                new Intent().putExtra("type", 1002).putExtra("id", toSetting.intent.getStringExtra("id"))).setup().get();
        check(add, 1);
        tap(add.findViewById(R.id.next_tv));
        StandIns.waitFor(() -> main.getString(R.string.group_not_exit).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** One command a checked outdoor unit: each checked group's units, once, and no others. */
    @Test
    public void aGroupCommandReachesTheCheckedGroupsUnitsOnceAndNoOthers() throws Exception {
        // Unit 2 is in both A and B, yet exactly one all_power answer must carry id [1,2]; unit 3,
        // in neither group, keeps power 1.
        make("A", 0, 1);
        make("B", 1);
        reload();
        control(R.id.open_tv, "A", "B");
        StandIns.waitFor(() -> power(1) == 2 && power(2) == 2);
        waitDone();
        assertEquals(1, power(3));
        // answers counts by prefix, so this first count covers every all_power answer and must be
        // exactly 1.
        assertEquals(1, answers(mac, "{\"action\":\"all_power\""));
        assertEquals(1, answers(mac, "{\"action\":\"all_power\",\"id\":[1,2],\"code\":0"));

        // Waiting for B's icon to leave grey means the list shows the new state, so this tap
        // toggles B's unit back to power 1.
        StandIns.waitFor(() -> icon(row(tab, "B"), R.id.group_pic) != R.drawable.list_group_grey);
        tap(row(tab, "B").findViewById(R.id.group_pic));
        StandIns.waitFor(() -> power(2) == 1);
        waitDone();
        assertEquals(2, power(1));
        // Toggling B alone sends only id [2] with power 1, and unit 1 in A keeps 2.
        assertEquals(1, answers(mac, "{\"action\":\"all_power\",\"id\":[2],\"code\":0,\"power\":1"));
    }

    /** The dialog stays until every outdoor unit sent to has answered or timed out (10 s). */
    @Test
    public void unitsThatDoNotAnswerAreNamedWhenTheCommandTimesOut() throws Exception {
        make("Hall", 0, 1);
        reload();
        row(tab, "Hall");
        // Set before the tap; the checks below expect no answer to come back for this command.
        StandIns.unit(mac, "answer", "0");
        tap(row(tab, "Hall").findViewById(R.id.group_pic));
        // Nine seconds is under the 10 s limit, so the dialog is still up and no timeout toast has
        // appeared; two more seconds pass the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(tab.progressDialog.isShowing());
        assertNotEquals(toast(R.string.set_timeout_msg, "Room1,Room2"), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StandIns.waitFor(() -> toast(R.string.set_timeout_msg, "Room1,Room2").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tab.progressDialog.isShowing());
        // With no answer, unit 1 keeps power 1.
        assertEquals(1, power(1));
    }

    /** With several groups checked, the units of every one of them are named. */
    @Test
    public void theUnitsOfEveryCheckedGroupAreNamedWhenTheyDoNotAnswer() throws Exception {
        make("Hall", 0, 1);
        make("Bed", 2);
        reload();
        // Waiting for the Bed row ensures reload has listed both groups before the units stop
        // answering.
        row(tab, "Bed");
        StandIns.unit(mac, "answer", "0");
        control(R.id.add_tv, "Hall", "Bed");
        // Eleven seconds passes the 10 s limit; the toast must list the units of both Hall and
        // Bed, Room1 to Room3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        StandIns.waitFor(() -> toast(R.string.set_timeout_msg, "Room1,Room2,Room3").equals(ShadowToast.getTextOfLatestToast()));
    }
}
