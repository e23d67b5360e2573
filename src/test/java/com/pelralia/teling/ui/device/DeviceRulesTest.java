/*
 * Tests device-screen rules against a logged-in account and its unit. Commands to offline indoor
 * or outdoor units are refused, and the user sees a busy notice while the unit is still applying a
 * setting. °C/°F conversion is checked both ways, as is how replies cancel pending command
 * time-outs. The first two tests drive the real screens and read the unit's state back over HTTP.
 * The time-out test feeds topic messages straight into an activity and moves the clock by hand.
 */
package com.pelralia.teling.ui.device;

import static com.pelralia.teling.ui.device.Screens.next;
import static com.pelralia.teling.ui.device.Screens.tap;
import static com.pelralia.teling.ui.device.Screens.text;
import static com.pelralia.teling.ui.device.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.device.inter.InterDeviceControlActivity;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.utils.DatabaseHelper;
import com.pelralia.teling.utils.TelingUtils;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The rules the device screens rest on: online checks, a busy unit, °C/°F, which reply ends which
 * time-out.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    @Before
    public void setUp() {
        StandIns.host();
    }

    @Test
    public void noCommandGoesToAnIndoorOrOutdoorUnitThatIsOffline() throws Exception {
        String phone = StandIns.newPhone();
        String mac = StandIns.mac(phone);
        MainActivity main = StandIns.loggedIn(phone).get();
        // A temperature of 26 on the tab is taken as the sign that the unit's state has loaded;
        // only then is the grid read.
        RecyclerView grid = StandIns.waitFor(() -> "26".equals(text(main, R.id.temperature_tv))
                ? (RecyclerView) main.findViewById(R.id.device_rl) : null);
        Dao<InterStatusDB, Integer> status = DatabaseHelper.getInstance(main).getCachedDao(InterStatusDB.class);

        // Only indoor unit 2 goes offline, and its row keyed MAC + "_2" must show it before the
        // second grid row is opened.
        StandIns.unit(mac, "id", "2", "online", "0");
        StandIns.waitFor(() -> status.queryForEq("deviceId", mac + "_2").get(0).getIsOnline() == 0);
        tap(grid.getChildAt(1));
        InterDeviceControlActivity control = next(main, InterDeviceControlActivity.class);
        tap(control.findViewById(R.id.switch_iv));
        toast(control, R.string.device_net_error);

        // Now the whole outdoor unit goes offline, shown on the tab as off_line; the same tap then
        // gives a different toast.
        StandIns.unit(mac, "online", "0");
        StandIns.waitFor(() -> main.getString(R.string.off_line).equals(text(main, R.id.online_tv)));
        tap(control.findViewById(R.id.switch_iv));
        toast(control, R.string.device_offline);
        // Power still at 1 on unit 2 shows neither tap sent a command.
        assertEquals(1, StandIns.unitState(mac, 2).getInt("power"));
    }

    @Test
    public void aUnitStillApplyingASettingAnswersBusyAndTheUserIsTold() throws Exception {
        String phone = StandIns.newPhone();
        String mac = StandIns.mac(phone);
        MainActivity main = StandIns.loggedIn(phone).get();
        RecyclerView grid = StandIns.waitFor(() -> "26".equals(text(main, R.id.temperature_tv))
                ? (RecyclerView) main.findViewById(R.id.device_rl) : null);
        tap(grid.getChildAt(0));
        InterDeviceControlActivity control = next(main, InterDeviceControlActivity.class);
        // With 3000 ms to apply, the wind change arrives while the mode change is still being
        // applied, so the app must show is_setting.
        StandIns.unit(mac, "apply", "3000");
        tap(control.findViewById(R.id.model_tv));
        Screens.tapInDialog(control, R.id.heat_tv);
        tap(control.findViewById(R.id.wind_tv));
        Screens.tapInDialog(control, R.id.wind_low_tv);
        toast(control, R.string.is_setting);
        // The mode lands only after the apply delay; the speed is read once it has.
        StandIns.waitFor(() -> StandIns.unitState(mac, 1).getInt("mode") == 8);
        assertEquals(8, StandIns.unitState(mac, 1).getInt("speed"));
    }

    @Test
    public void celsiusAndFahrenheitConvertBothWays() {
        // 16 × 1.8 + 32 = 60.8 and 30 × 1.8 + 32 = 86.0, compared exactly with a delta of 0.
        assertEquals(60.8, TelingUtils.celsiusToFahrenheit(16), 0);
        assertEquals(86.0, TelingUtils.celsiusToFahrenheit(30), 0);
        // Every whole degree from 16 to 30 must come back unchanged after a round trip.
        for (int c = 16; c <= 30; c++) {
            assertEquals(c, TelingUtils.fahrenheitToCelsius(TelingUtils.celsiusToFahrenheit(c)));
        }
    }

    @Test
    public void aReplyEndsTheTimeOutOfItsUnitAndActionOnly() {
        // The screen is built only for its handleTopicMessage, which passes replies on to the
        // pending time-outs.
        Test2Activity screen = Robolectric.buildActivity(Test2Activity.class).setup().get();
        AtomicInteger power = new AtomicInteger();
        AtomicInteger temp = new AtomicInteger();
        AtomicInteger otherPower = new AtomicInteger();
        DeviceCommands.ResultCallback none = new DeviceCommands.ResultCallback() {
            @Override
            public void onSuccess(String topic) {
            }

            @Override
            public void onData(String topic, String data) {
            }
        };
        // Three pending commands: two actions on M1 and the same action on M2, so a reply can end
        // only the one whose MAC and action both match.
        DeviceCommands.sendSetCommand("TXR00", "M1", "{\"id\":1,\"action\":\"power\",\"power\":2}", none, power::incrementAndGet);
        DeviceCommands.sendSetCommand("TXR00", "M1", "{\"id\":1,\"action\":\"temp\",\"temp\":24}", none, temp::incrementAndGet);
        DeviceCommands.sendSetCommand("TXR00", "M2", "{\"id\":1,\"action\":\"power\",\"power\":2}", none, otherPower::incrementAndGet);
        // A busy answer to power ends its wait too; a pushed status ends none.
        screen.handleTopicMessage("teling/hadlinks/TXR00/M1/resp", "{\"action\":\"power\",\"id\":1,\"code\":6}");
        screen.handleTopicMessage("teling/hadlinks/TXR00/M1/report", "{\"action\":\"in_status\",\"id\":1,\"temp\":24}");

        // 11 s is past the time-out; idling every looper runs the time-outs still pending.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // Only M1's power wait was ended; temp on M1 and power on M2 still time out.
        assertEquals(0, power.get());
        assertEquals(1, temp.get());
        assertEquals(1, otherPower.get());
    }
}
