package com.pelralia.teling.ui.device;

import static com.pelralia.teling.support.StandIns.unitTimers;
import static com.pelralia.teling.support.StandIns.waitFor;
import static com.pelralia.teling.ui.device.Screens.next;
import static com.pelralia.teling.ui.device.Screens.pick;
import static com.pelralia.teling.ui.device.Screens.tap;
import static com.pelralia.teling.ui.device.Screens.tapInDialog;
import static com.pelralia.teling.ui.device.Screens.text;
import static com.pelralia.teling.ui.device.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.j256.ormlite.dao.Dao;
import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.mqtt.model.InterTimer;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.device.inter.InterDeviceControlActivity;
import com.pelralia.teling.ui.device.inter.InterDeviceSettingActivity;
import com.pelralia.teling.ui.device.inter.InterTimeSettingActivity;
import com.pelralia.teling.ui.device.inter.InterTimingDetailSetActivity;
import com.pelralia.teling.ui.device.inter.InterTimingDetailSetActivity1;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.ui.model.InterDeviceDB;
import com.pelralia.teling.utils.DatabaseHelper;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An indoor unit's timers and the timers of all units of an outdoor unit, against the unit stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    private String phone;
    private String mac;
    /**
     * Set by loggedIn; the card grid and the pager are taken from it.
     */
    private MainActivity main;
    /**
     * Null until the first timerList call opens it; later calls reuse it, so the list is opened
     * again from the same settings screen.
     */
    private InterDeviceSettingActivity setting;

    @Before
    public void setUp() {
        StandIns.host();
        phone = StandIns.newPhone();
        mac = StandIns.mac(phone);
    }

    /**
     * Logs in and gives the unit timers (numbers 1..count of unit 1) as the app sends them. Unit 1
     * then tells its status once more, so the app's rows surely hold it online (a report that comes
     * right after a status can write back an older row).
     */
    private void loggedIn(int count) throws Exception {
        main = StandIns.loggedIn(phone).get();
        waitFor(() -> "26".equals(text(main, R.id.temperature_tv)));
        StandIns.unit(mac, "id", "1", "online", "1");
        Dao<InterStatusDB, Integer> status = DatabaseHelper.getInstance(main).getCachedDao(InterStatusDB.class);
        waitFor(() -> status.queryForEq("deviceId", mac + "_1").get(0).getIsOnline() == 1);
        for (int no = 1; no <= count; no++) {
            // Each timer is enabled, set for 07:05 with power 2 and repeat mask 69, which is 64 +
            // 4 + 1, so it lists as Mon,Wed,Sun.
            DeviceCommands.sendSetCommand("TXR00", mac, "{\"id\":1,\"action\":\"timer\",\"no\":" + no
                    + ",\"hour\":7,\"minute\":5,\"power\":2,\"repeate\":69,\"enable\":1}", StandIns.NONE, null);
        }
        // Counts on the unit's side, so every set command has arrived before any screen asks for
        // the list.
        waitFor(() -> unitTimers(mac, 1).length() == count);
    }

    /** Opens unit 1's timer list from its control screen's settings; it shows once the unit answers. */
    private InterTimeSettingActivity timerList() throws Exception {
        if (setting == null) {
            // The first card of the grid is unit 1.
            tap(((RecyclerView) main.findViewById(R.id.device_rl)).getChildAt(0));
            InterDeviceControlActivity control = next(main, InterDeviceControlActivity.class);
            tap(control.findViewById(R.id.menu_iv));
            setting = next(control, InterDeviceSettingActivity.class);
        }
        tap(setting.findViewById(R.id.time_mv));
        InterTimeSettingActivity list = next(setting, InterTimeSettingActivity.class);
        // The list's loading dialog closes once the unit has answered; rows read before that would
        // be empty.
        waitFor(() -> !list.loadingDialog.isShowing());
        return list;
    }

    /**
     * getChildAt only sees rows the RecyclerView has laid out, so i must be a visible row.
     */
    private static View row(Activity list, int i) {
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(i);
    }

    private static String cell(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Drags the wheel down past its first item, then up by item rows of row pixels, and lets go;
     * runs its frames until done holds.
     */
    static void turn(WheelView wheel, float row, int item, Callable<Boolean> done) throws Exception {
        // A start point far below any wheel's height, so the first move drags the wheel past its
        // first item, and the counted drag starts from item 0.
        float y = 100000;
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 0, y, 0));
        // Moving back up by item rows advances the wheel that many items from the first.
        wheel.onTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_MOVE, 0, y - item * row, 0));
        // The same position 1.7 s later holds the finger still before it lifts.
        wheel.onTouchEvent(MotionEvent.obtain(0, 1900, MotionEvent.ACTION_MOVE, 0, y - item * row, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 0, y - item * row, 0));
        // computeScroll is called by hand on each poll to step the wheel's settling scroll until
        // done holds.
        waitFor(() -> {
            wheel.computeScroll();
            return done.call();
        });
    }

    /** The height of a row of the timer screens' wheels (twice their 18sp text). */
    static float timeRow(Activity screen) {
        // Converted to pixels with the screen's metrics; for example, with a scaled density of 2 a
        // row is 72 px.
        return 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, screen.getResources().getDisplayMetrics());
    }

    /** Sets the timer screen's wheels to hour:minute. */
    static void time(Activity screen, int hour, int minute) throws Exception {
        // Zero padding turns 7 and 5 into 07:05, the form time_tv shows; the hour wheel counts as
        // done once the first three characters, such as 07:, match.
        String time = String.format("%02d:%02d", hour, minute);
        turn(screen.findViewById(R.id.hour_wheel), timeRow(screen), hour, () -> text(screen, R.id.time_tv).startsWith(time.substring(0, 3)));
        turn(screen.findViewById(R.id.minute_wheel), timeRow(screen), minute, () -> time.equals(text(screen, R.id.time_tv)));
    }

    static String content(Activity screen, int id) {
        return ((MainMenuView) screen.findViewById(id)).getListContent();
    }

    /**
     * Picks a temperature (its index in the list; settled at last) on the picker the temperature
     * row opens, a wheel showing seven rows.
     */
    static void temperature(Activity screen, int index, int last) throws Exception {
        tap(screen.findViewById(R.id.temperature_mv));
        // The picker is a plain dialog: its content root's first child holds a top bar at child 0,
        // whose child 2 is tapped to close it with the choice, and the wheel's box at child 1.
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) picker.getChildAt(0);
        WheelView wheel = (WheelView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        // The wheel shows seven rows, so its height divided by seven is one row.
        turn(wheel, wheel.getHeight() / 7f, index, () -> wheel.getCurrentItem() == last);
        tap(((ViewGroup) root.getChildAt(0)).getChildAt(2));
    }

    /**
     * Finds a timer by its no field rather than by position, and returns null when no timer has
     * that number.
     */
    private static JSONObject timer(JSONArray timers, int no) throws Exception {
        for (int i = 0; i < timers.length(); i++) {
            if (timers.getJSONObject(i).getInt("no") == no) {
                return timers.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void theListShowsTheUnitsTimersAndTakesNoSixth() throws Exception {
        loggedIn(5);
        // Only the unit's answer can fill the list.
        Dao<InterDeviceDB, Integer> cache = DatabaseHelper.getInstance(main).getCachedDao(InterDeviceDB.class);
        // Waits until the cached row holds timer 5, then blanks its timer field.
        InterDeviceDB unit = waitFor(() -> {
            InterDeviceDB row = cache.queryForEq("deviceId", mac + "_1").get(0);
            return String.valueOf(row.getDeviceTimer()).contains("\"no\":5") ? row : null;
        });
        unit.setDeviceTimer(null);
        cache.update(unit);
        InterTimeSettingActivity list = timerList();
        assertEquals(View.GONE, list.findViewById(R.id.data_null_layout).getVisibility());
        assertEquals(5, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // This is timer 1 from loggedIn: 07:05, power 2 shown as open, mask 69 shown as
        // Mon,Wed,Sun, and enabled.
        assertEquals("07:05", cell(row(list, 0), R.id.time_tv));
        assertEquals(list.getString(R.string.open), cell(row(list, 0), R.id.control_tv));
        assertEquals("Mon,Wed,Sun", cell(row(list, 0), R.id.week_tv));
        assertTrue(((Switch) row(list, 0).findViewById(R.id.open_switch)).isChecked());
        // Five timers is the most the list takes, so adding a sixth shows timer_num_error.
        tap(list.findViewById(R.id.right_icon_iv));
        toast(list, R.string.timer_num_error);
    }

    @Test
    public void aCachedListWithoutTimersStillTakesANewOne() throws Exception {
        loggedIn(0);
        // The first visit opens setting, and back leaves it ready for the next tap on its timer
        // row.
        tap(timerList().findViewById(R.id.back_iv));
        // The unit stops answering, so the list has only the cached row to go on.
        StandIns.unit(mac, "answer", "0");
        Dao<InterDeviceDB, Integer> cache = DatabaseHelper.getInstance(main).getCachedDao(InterDeviceDB.class);
        InterDeviceDB unit = cache.queryForEq("deviceId", mac + "_1").get(0);
        // A cached in_timers answer with no timers array; adding from it must still offer number
        // 1.
        unit.setDeviceTimer("{\"action\":\"in_timers\",\"id\":1}");
        cache.update(unit);
        tap(setting.findViewById(R.id.time_mv));
        InterTimeSettingActivity list = next(setting, InterTimeSettingActivity.class);
        tap(list.findViewById(R.id.build_share_tv));
        assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("number", 0));
    }

    @Test
    public void aTimerIsSwitchedOffAndOnInTheList() throws Exception {
        loggedIn(1);
        InterTimeSettingActivity list = timerList();
        // The switch sends enable 0 for that timer and shows unchecked once answered; switching
        // again sends enable 1 and leaves the time as it was.
        tap(row(list, 0).findViewById(R.id.open_switch));
        waitFor(() -> unitTimers(mac, 1).getJSONObject(0).getInt("enable") == 0);
        waitFor(() -> !((Switch) row(list, 0).findViewById(R.id.open_switch)).isChecked());
        tap(row(list, 0).findViewById(R.id.open_switch));
        waitFor(() -> unitTimers(mac, 1).getJSONObject(0).getInt("enable") == 1);
        assertEquals(7, unitTimers(mac, 1).getJSONObject(0).getInt("hour"));
    }

    @Test
    public void timersAreDeletedFromTheList() throws Exception {
        loggedIn(2);
        InterTimeSettingActivity list = timerList();
        // Deleting the first row removes timer 1 on the unit and leaves timer 2 as the only row;
        // deleting that row empties the list.
        tap(row(list, 0).findViewById(R.id.delete_layout));
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildCount() == 1);
        assertEquals(2, unitTimers(mac, 1).getJSONObject(0).getInt("no"));
        tap(row(list, 0).findViewById(R.id.delete_layout));
        waitFor(() -> list.findViewById(R.id.data_null_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, unitTimers(mac, 1).length());
        // A new timer takes a number the unit no longer uses.
        tap(list.findViewById(R.id.build_share_tv));
        // number is the timer number the add screen is started with.
        assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("number", 0));
    }

    @Test
    public void aTimerAddedInTheAppIsKeptByTheUnitListedAgainAndEdited() throws Exception {
        loggedIn(0);
        InterTimeSettingActivity list = timerList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.data_null_layout).getVisibility());
        tap(list.findViewById(R.id.build_share_tv));
        InterTimingDetailSetActivity1 add = next(list, InterTimingDetailSetActivity1.class);
        assertEquals(add.getString(R.string.add_timing), text(add, R.id.title_tv));
        // 07:30, power row 1 (sent as power 1 and shown as close), and custom days 1 and 7.
        time(add, 7, 30);
        tap(add.findViewById(R.id.open_mv));
        pick(add, 1);
        tap(add.findViewById(R.id.repeat_mv));
        pick(add, 2);
        tapInDialog(add, R.id.day_cb_1);
        tapInDialog(add, R.id.day_cb_7);
        tapInDialog(add, R.id.sure_tv);
        assertEquals("Sun、Mon", content(add, R.id.repeat_mv));
        tap(add.findViewById(R.id.title_right_tv));
        waitFor(add::isFinishing);
        // Monday and Sunday give mask 65; the unit keeps the JSON exactly as the app sent it,
        // field order included.
        assertEquals("{\"no\":1,\"hour\":7,\"minute\":30,\"power\":1,\"repeate\":65,\"enable\":1}",
                unitTimers(mac, 1).getJSONObject(0).toString());

        tap(list.findViewById(R.id.back_iv));
        // Opening the list again reloads it from the unit, which now shows Mon,Sun built from the
        // mask.
        InterTimeSettingActivity again = timerList();
        assertEquals("07:30", cell(row(again, 0), R.id.time_tv));
        assertEquals(again.getString(R.string.close), cell(row(again, 0), R.id.control_tv));
        assertEquals("Mon,Sun", cell(row(again, 0), R.id.week_tv));

        // Tapping a row opens the same screen in edit mode; choosing every day sends mask 127
        // under the same number 1.
        tap(row(again, 0).findViewById(R.id.content_rl));
        InterTimingDetailSetActivity1 edit = next(again, InterTimingDetailSetActivity1.class);
        assertEquals(edit.getString(R.string.edit_timer), text(edit, R.id.title_tv));
        assertEquals("Mon,Sun", content(edit, R.id.repeat_mv));
        tap(edit.findViewById(R.id.repeat_mv));
        pick(edit, 1);
        tap(edit.findViewById(R.id.title_right_tv));
        waitFor(edit::isFinishing);
        assertEquals("{\"no\":1,\"hour\":7,\"minute\":30,\"power\":1,\"repeate\":127,\"enable\":1}",
                unitTimers(mac, 1).getJSONObject(0).toString());
    }

    @Test
    public void aTimerWithModeTemperatureAndWindIsAddedAndEdited() throws Exception {
        loggedIn(1);
        // Nothing opens this screen; it takes the unit the timer list takes.
        Intent intent = timerList().getIntent();
        // type 0 adds a timer with number 2, the number still free after loggedIn(1).
        InterTimingDetailSetActivity add = Robolectric.buildActivity(InterTimingDetailSetActivity.class,
                new Intent(intent).putExtra("type", 0).putExtra("number", 2)).setup().get();
        time(add, 22, 0);
        tap(add.findViewById(R.id.model_mv));
        pick(add, 1);
        // Index 10 gives 26 °C, since 10 + 16 = 26.
        temperature(add, 10, 10);
        assertEquals("26°C", content(add, R.id.temperature_mv));
        tap(add.findViewById(R.id.wind_rl));
        // Mode row 1 goes as mode 8 and wind row 2 as speed 4; with no repeat chosen, the mask is
        // 0.
        pick(add, 2);
        tap(add.findViewById(R.id.title_right_tv));
        waitFor(add::isFinishing);
        assertEquals("{\"no\":2,\"hour\":22,\"minute\":0,\"power\":2,\"repeate\":0,\"enable\":1,\"mode\":8,\"temp\":26,\"speed\":4}",
                timer(unitTimers(mac, 1), 2).toString());

        // Edited, it keeps what the user leaves alone.
        InterTimingDetailSetActivity edit = Robolectric.buildActivity(InterTimingDetailSetActivity.class,
                new Intent(intent).putExtra("type", 1).putExtra("timerContent", new InterTimer(2, 2, 22, 0, 2, 0, 1, 8, 26, 4)))
                .setup().get();
        // type 1 edits the InterTimer given, which holds timer 2 as it was sent; its mode 8 shows
        // as model_array[1].
        assertEquals(edit.getResources().getStringArray(R.array.model_array)[1], content(edit, R.id.model_mv));
        // Only power is changed, to row 1 (power 1), while mode, temperature and speed come back
        // as they were.
        tap(edit.findViewById(R.id.open_mv));
        pick(edit, 1);
        tap(edit.findViewById(R.id.title_right_tv));
        waitFor(edit::isFinishing);
        JSONObject kept = timer(unitTimers(mac, 1), 2);
        assertEquals(1, kept.getInt("power"));
        assertEquals(26, kept.getInt("temp"));
        assertEquals(8, kept.getInt("mode"));
        assertEquals(4, kept.getInt("speed"));
    }

    @Test
    public void oneTimerGoesToEachUnitWithAFreeNumber() throws Exception {
        loggedIn(5);
        // Waits for the pager, whose first child is the outdoor unit's card.
        ViewPager pager = waitFor(() -> (ViewPager) main.findViewById(R.id.view_pager));
        tap(pager.getChildAt(0));
        OutDeviceSettingActivity outdoor = next(main, OutDeviceSettingActivity.class);
        tap(outdoor.findViewById(R.id.time_setting_mv));
        MultiTimingSetActivity1 multi = next(outdoor, MultiTimingSetActivity1.class);
        // Every unit is sent the same 06:45 timer; unit 1 already holds five, so it is left out
        // and the toast reports it, while units 2 and 3 take number 1.
        time(multi, 6, 45);
        tap(multi.findViewById(R.id.title_right_tv));
        waitFor(multi::isFinishing);
        assertEquals(String.format(multi.getString(R.string.timer_error), ""), ShadowToast.getTextOfLatestToast());
        assertEquals(5, unitTimers(mac, 1).length());
        // With no unit's row cached, nothing is sent and the user is told so.
        Dao<InterDeviceDB, Integer> cache = DatabaseHelper.getInstance(main).getCachedDao(InterDeviceDB.class);
        // With every cached indoor row deleted, the screen has no units to send to, and the same
        // toast appears right after the tap; the rows are put back afterwards.
        java.util.List<InterDeviceDB> rows = cache.queryForAll();
        cache.delete(rows);
        tap(outdoor.findViewById(R.id.time_setting_mv));
        MultiTimingSetActivity1 none = next(outdoor, MultiTimingSetActivity1.class);
        time(none, 6, 45);
        // Cleared so the toast read next can only be one shown by this tap.
        ShadowToast.reset();
        tap(none.findViewById(R.id.title_right_tv));
        assertEquals(String.format(none.getString(R.string.timer_error), ""), ShadowToast.getTextOfLatestToast());
        cache.create(rows);
        // These are the timers from the first screen, because the second one sent nothing.
        for (int id = 2; id <= 3; id++) {
            assertEquals("{\"no\":1,\"hour\":6,\"minute\":45,\"power\":2,\"repeate\":0,\"enable\":1}",
                    unitTimers(mac, id).getJSONObject(0).toString());
        }

        // Nothing opens the older screen with mode, temperature and wind; it takes the same outdoor unit.
        MultiTimingSetActivity all = Robolectric.buildActivity(MultiTimingSetActivity.class,
                new Intent().putExtra("content", outdoor.getIntent().getSerializableExtra("content"))).setup().get();
        time(all, 8, 0);
        tap(all.findViewById(R.id.model_mv));
        // Mode row 2 hides the temperature row; the timer goes as mode 4 with temperature 24 and
        // speed 8, under number 2 because number 1 is now taken on units 2 and 3.
        pick(all, 2);
        assertFalse(all.findViewById(R.id.temperature_mv).isShown());
        tap(all.findViewById(R.id.title_right_tv));
        waitFor(all::isFinishing);
        for (int id = 2; id <= 3; id++) {
            assertEquals("{\"no\":2,\"hour\":8,\"minute\":0,\"power\":2,\"repeate\":0,\"enable\":1,\"mode\":4,\"temp\":24,\"speed\":8}",
                    timer(unitTimers(mac, id), 2).toString());
        }
    }
}
