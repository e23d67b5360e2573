package com.pelralia.teling.ui.device;

import static com.pelralia.teling.ui.device.Screens.next;
import static com.pelralia.teling.ui.device.Screens.pick;
import static com.pelralia.teling.ui.device.Screens.tap;
import static com.pelralia.teling.ui.device.Screens.tapInDialog;
import static com.pelralia.teling.ui.device.Screens.text;
import static com.pelralia.teling.ui.device.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.j256.ormlite.dao.Dao;
import com.pelralia.teling.R;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.command.WheelView;
import com.pelralia.teling.ui.device.inter.FunctionLockActivity;
import com.pelralia.teling.ui.device.inter.InterDeviceControlActivity;
import com.pelralia.teling.ui.device.inter.InterDeviceInforActivity;
import com.pelralia.teling.ui.device.inter.InterDeviceSettingActivity;
import com.pelralia.teling.ui.device.inter.NameTagSetActivity;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.ui.model.MessageModel;
import com.pelralia.teling.ui.model.OutDeviceDB;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.MessageDetailActivity;
import com.pelralia.teling.utils.DatabaseHelper;
import com.pelralia.teling.utils.TelingUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** One indoor unit's screens against the stand-ins, opened from the device tab's cards. */
@RunWith(RobolectricTestRunner.class)
public class InterDeviceTest {

    private String phone;
    private String mac;
    /**
     * Set by control() and null until a test calls it; settingsInfoNameTagAndFunctionLock uses it
     * to reload the tab.
     */
    private ActivityController<MainActivity> tab;

    @Before
    public void setUp() {
        StandIns.host();
        phone = StandIns.newPhone();
        mac = StandIns.mac(phone);
    }

    /** Logs in and opens the control screen of the first indoor unit from the card grid. */
    private InterDeviceControlActivity control() throws Exception {
        tab = StandIns.loggedIn(phone);
        MainActivity main = tab.get();
        // Any run of digits and dots counts as loaded, so one wait serves both °C and °F labels;
        // String.valueOf turns a missing view's null into the text null, which fails the match.
        RecyclerView grid = StandIns.waitFor(() -> String.valueOf(text(main, R.id.temperature_tv)).matches("[0-9.]+")
                ? (RecyclerView) main.findViewById(R.id.device_rl) : null);
        tap(grid.getChildAt(0));
        return next(main, InterDeviceControlActivity.class);
    }

    @Test
    public void controlSendsPowerModeTemperatureAndWindAndShowsTheAnswer() throws Exception {
        // Temperature unit 2 makes the screens show Fahrenheit; it is saved before control()
        // builds the screen so the screen picks it up.
        UserPreference.getInstance().saveTempUnit(2);
        InterDeviceControlActivity control = control();
        assertEquals("°F", text(control, R.id.unit_tv));

        tap(control.findViewById(R.id.model_tv));
        tapInDialog(control, R.id.heat_tv);
        StandIns.waitFor(() -> StandIns.unitState(mac, 1).getInt("mode") == 8);

        // The switch is tapped after the mode change, so power 2 arrives with heat already set and
        // the screen shows model_array[1].
        tap(control.findViewById(R.id.switch_iv));
        StandIns.waitFor(() -> StandIns.unitState(mac, 1).getInt("power") == 2);
        // The switch image is checked through the drawable resource it was created from.
        StandIns.waitFor(() -> shadowOf(((ImageView) control.findViewById(R.id.switch_iv)).getDrawable()).getCreatedFromResId() == R.drawable.on_red);
        assertEquals(control.getResources().getStringArray(R.array.model_array)[1], text(control, R.id.model_tv));
        // The unit's in_status report, then its outdoor report (power 1), follow the answer; the
        // wheel is turned once they are in, or the report would turn it back.
        Dao<OutDeviceDB, Integer> outs = DatabaseHelper.getInstance(control).getCachedDao(OutDeviceDB.class);
        StandIns.waitFor(() -> outs.queryForEq("mac", mac).get(0).getPower() == 1);

        // The wheel shows °F; 75.2 °F goes to the unit as 24 °C.
        WheelView wheel = control.findViewById(R.id.num_wheel);
        // One row's height, read from the wheel's first item, turns an item count into a scroll
        // offset.
        int row = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getLayoutParams().height;
        // Scrolling eight rows and lifting the finger makes the wheel settle and send its value;
        // the child at index 9 then reads 75.2, and 24 × 1.8 + 32 = 75.2, so the unit gets 24.
        wheel.scrollTo(0, 8 * row);
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        StandIns.waitFor(() -> StandIns.unitState(mac, 1).getInt("temp") == 24);
        assertEquals("75.2", ((android.widget.TextView) ((ViewGroup) wheel.getChildAt(0)).getChildAt(9)).getText().toString());

        // Low wind is recorded as speed 1 and shown as wind_array[0].
        tap(control.findViewById(R.id.wind_tv));
        tapInDialog(control, R.id.wind_low_tv);
        StandIns.waitFor(() -> StandIns.unitState(mac, 1).getInt("speed") == 1);
        assertEquals(control.getResources().getStringArray(R.array.wind_array)[0], text(control, R.id.wind_tv));

        // The air angle is dragged on the function dialog's bar; its far end is auto (6).
        tap(control.findViewById(R.id.function_tv));
        // The function dialog is found by its tag, and the wait lasts until both its view and its
        // seek bar exist.
        SeekBar angle = StandIns.waitFor(() -> {
            DialogFragment dialog = (DialogFragment) control.getSupportFragmentManager().findFragmentByTag("tag");
            return dialog == null || dialog.getView() == null ? null : (SeekBar) dialog.getView().findViewById(R.id.seek_bar);
        });
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // An x of 10000 lies beyond the bar's width, so the press, drag and release leave it
            // at its far end.
            angle.onTouchEvent(MotionEvent.obtain(0, 0, action, 10000, 10, 0));
        }
        StandIns.waitFor(() -> StandIns.unitState(mac, 1).getInt("ver_swing") == 6);
    }

    @Test
    public void aCommandTheUnitDoesNotAnswerTimesOut() throws Exception {
        InterDeviceControlActivity control = control();
        StandIns.unit(mac, "answer", "0");
        tap(control.findViewById(R.id.switch_iv));
        // After 9 s of idle time there is no timeout toast yet, and 2 s more brings it, so the app
        // gives up between 9 and 11 s after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(control.getString(R.string.net_timeout).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        toast(control, R.string.net_timeout);
        // With no answer, unit 1's power is still 1.
        assertEquals(1, StandIns.unitState(mac, 1).getInt("power"));
    }

    @Test
    public void settingsInfoNameTagAndFunctionLock() throws Exception {
        InterDeviceControlActivity control = control();
        tap(control.findViewById(R.id.menu_iv));
        InterDeviceSettingActivity setting = next(control, InterDeviceSettingActivity.class);
        assertFalse(setting.findViewById(R.id.function_mv).isEnabled());

        tap(setting.findViewById(R.id.device_info_mv));
        InterDeviceInforActivity info = next(setting, InterDeviceInforActivity.class);
        // The indoor unit's address is the outdoor MAC plus a two-digit unit number, 01 for unit
        // 1.
        assertEquals(mac + "01", text(info, R.id.mac_address_tv));
        assertEquals("1.0", text(info, R.id.device_version_tv));

        tap(setting.findViewById(R.id.name_tag_mv));
        NameTagSetActivity tag = next(setting, NameTagSetActivity.class);
        ((EditText) tag.findViewById(R.id.information_et)).setText("Study");
        // The book_room_rb radio button is sent with the name on title_right_tv, and the set_ok
        // toast confirms it.
        tap(tag.findViewById(R.id.book_room_rb));
        tap(tag.findViewById(R.id.title_right_tv));
        toast(tag, R.string.set_ok);
        // Reloads the tab so the card shows the new name and room icon.
        tab.pause().resume();
        StandIns.waitFor(() -> "Study".equals(text(tab.get(), R.id.device_name_tv)));
        // The expected icon is whatever TelingUtils.getRoomIcon returns for 7 and 2, so the test
        // follows that mapping.
        assertEquals(TelingUtils.getRoomIcon(7, 2), shadowOf(((ImageView) tab.get().findViewById(R.id.inner_device_iv))
                .getDrawable()).getCreatedFromResId());

        // The settings screen keeps the function lock disabled; the lock screen itself works.
        FunctionLockActivity lock = Robolectric.buildActivity(FunctionLockActivity.class,
                new Intent().putExtra("content", setting.getIntent().getSerializableExtra("content"))).setup().get();
        // Tapping close_lock_st and then picking row 1 of the temperature lock list, confirmed
        // with item1_rl in the dialog, leaves power_lock 1, temp_lock 2 and mode_lock 0 on the
        // unit.
        tap(lock.findViewById(R.id.close_lock_st));
        tap(lock.findViewById(R.id.temp_lock_mv));
        pick(lock, 1);
        tap(lock.findViewById(R.id.title_right_tv));
        tapInDialog(lock, R.id.item1_rl);
        StandIns.waitFor(() -> StandIns.unitState(mac, 1).getInt("power_lock") == 1);
        assertEquals(2, StandIns.unitState(mac, 1).getInt("temp_lock"));
        assertEquals(0, StandIns.unitState(mac, 1).getInt("mode_lock"));
    }

    @Test
    public void aFaultPushShowsOnTheControlScreenAndOpensItsMessage() throws Exception {
        InterDeviceControlActivity control = control();
        // A JPush custom message addressed to the app's own package: the text is the fault name,
        // the unit address mac plus 01 and the code E5, separated by @, and the extra JSON gives
        // the title Fault and type 2.
        control.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.pelralia.teling")
                .setPackage(control.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "Fan fault@" + mac + "01@E5")
                .putExtra("cn.jpush.android.EXTRA", "{\"title\":\"Fault\",\"type\":\"2\"}"));
        // The control screen shows its error bar for a push about its own unit and fills E5 into
        // error_code_msg.
        StandIns.waitFor(() -> control.findViewById(R.id.error_code_layout).getVisibility() == View.VISIBLE);
        assertEquals(String.format(control.getString(R.string.error_code_msg), "E5"), text(control, R.id.error_tv));
        tap(control.findViewById(R.id.error_code_layout));
        // Tapping the bar opens the message detail, with a MessageModel in the content extra whose
        // title comes from the push extra.
        MessageModel message = (MessageModel) next(control, MessageDetailActivity.class).getIntent().getSerializableExtra("content");
        assertEquals("Fault", message.getTitle());
    }
}
