package com.pelralia.teling.ui.device;

import static com.pelralia.teling.ui.device.Screens.next;
import static com.pelralia.teling.ui.device.Screens.pick;
import static com.pelralia.teling.ui.device.Screens.tap;
import static com.pelralia.teling.ui.device.Screens.text;
import static com.pelralia.teling.ui.device.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.pelralia.teling.R;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.device.inter.MultiDeviceControlActivity1;
import com.pelralia.teling.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The device tab and the outdoor unit's screens against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {

    private String phone;
    private String mac;

    @Before
    public void setUp() {
        StandIns.host();
        phone = StandIns.newPhone();
        // The outdoor unit's MAC for this phone; the indoor units' state is read back under it by
        // unit number.
        mac = StandIns.mac(phone);
    }

    @Test
    public void cardAndListViewsShowTheUnitsAndSwitchOneOn() throws Exception {
        MainActivity main = StandIns.loggedIn(phone).get();
        // The tab fills in asynchronously, so the test waits for the temperature label to read 26
        // before reading the other labels.
        StandIns.waitFor(() -> "26".equals(text(main, R.id.temperature_tv)));
        assertEquals(main.getString(R.string.device_type_txr00), text(main, R.id.out_device_name));
        assertEquals(main.getString(R.string.online), text(main, R.id.online_tv));
        assertEquals(main.getString(R.string.refrigeration), text(main, R.id.mode_tv));
        assertEquals(main.getString(R.string.standby), text(main, R.id.power_tv));
        // The first indoor card names unit 1 by its number and shows cooling with auto wind.
        assertEquals("1", text(main, R.id.device_name_tv));
        assertEquals(main.getString(R.string.mode_cool), text(main, R.id.device_model));
        assertEquals(main.getString(R.string.wind_auto), text(main, R.id.wind_model));

        // Switches the tab from the card grid to the list layout, where the same ids sit in
        // different rows: device_name_tv now holds the unit type and inter_device_name the unit's
        // name.
        tap(main.findViewById(R.id.switch_model_tv));
        StandIns.waitFor(() -> "1".equals(text(main, R.id.inter_device_name)));
        assertEquals(main.getString(R.string.device_type_txr00), text(main, R.id.device_name_tv));
        assertEquals("26", text(main, R.id.temperature_tv));
        assertEquals(main.getString(R.string.online), text(main, R.id.online_tv));
        tap(main.findViewById(R.id.device_pic));
        StandIns.waitFor(() -> main.getString(R.string.open).equals(text(main, R.id.power_tv)));
        assertEquals(2, StandIns.unitState(mac, 1).getInt("power"));
    }

    @Test
    public void outdoorUnitInfoNameUnitsPowerAndControlAndDelete() throws Exception {
        ActivityController<MainActivity> tab = StandIns.loggedIn(phone);
        MainActivity main = tab.get();
        // The lambda gives null until the online label appears, so the pager is only taken after
        // the tab has loaded.
        ViewPager pager = StandIns.waitFor(() -> main.getString(R.string.online).equals(text(main, R.id.online_tv))
                ? (ViewPager) main.findViewById(R.id.view_pager) : null);
        tap(pager.getChildAt(0));
        // next asserts that the tap started OutDeviceSettingActivity and builds it from that
        // intent, whose content extra is reused further down for screens that nothing opens.
        OutDeviceSettingActivity setting = next(main, OutDeviceSettingActivity.class);

        tap(setting.findViewById(R.id.out_device_info_mv));
        OutDeviceInfoActivity info = next(setting, OutDeviceInfoActivity.class);
        // The MAC is shown in colon-separated pairs: the regex adds a colon after every two
        // characters except the last pair, so a1b2c3 becomes a1:b2:c3.
        assertEquals(mac.replaceAll("(..)(?!$)", "$1:"), text(info, R.id.mac_address_tv));
        // The outdoor unit's device number is its MAC followed by 00; indoor unit 1 ends in 01
        // instead.
        assertEquals(mac + "00", text(info, R.id.device_no_tv));
        assertEquals("1.0", text(info, R.id.version_tv));
        // The version row fills in later than the version text above it, so it needs a wait of its
        // own.
        StandIns.waitFor(() -> "1.0".equals(((MainMenuView) info.findViewById(R.id.device_version_mv)).getListContent()));

        // Every setting row is tapped on the same settings activity, because the sub-screens are
        // built separately and never hand control back to it.
        tap(setting.findViewById(R.id.out_device_name_mv));
        SetDeviceNameActivity name = next(setting, SetDeviceNameActivity.class);
        ((EditText) name.findViewById(R.id.information_et)).setText("Home");
        tap(name.findViewById(R.id.title_right_tv));
        // Saving the name finishes the screen; the new name only reaches the tab after the reload
        // further down.
        StandIns.waitFor(name::isFinishing);

        tap(setting.findViewById(R.id.device_control_mv));
        MultiDeviceControlActivity1 power = next(setting, MultiDeviceControlActivity1.class);
        // Confirming on MultiDeviceControlActivity1 switches on every indoor unit of this outdoor
        // unit, so units 1 to 3 must all read power 2.
        tap(power.findViewById(R.id.title_right_tv));
        StandIns.waitFor(power::isFinishing);
        for (int id = 1; id <= 3; id++) {
            assertEquals(2, StandIns.unitState(mac, id).getInt("power"));
        }

        // Nothing opens the full multi-unit control; it takes the same outdoor unit.
        MultiDeviceControlActivity control = Robolectric.buildActivity(MultiDeviceControlActivity.class,
                new Intent().putExtra("content", setting.getIntent().getSerializableExtra("content"))).setup().get();
        // Row 0 of the mode list reaches the unit as mode 1, and the untouched temperature goes as
        // 24.
        tap(control.findViewById(R.id.model_mv));
        pick(control, 0);
        tap(control.findViewById(R.id.title_right_tv));
        StandIns.waitFor(control::isFinishing);
        assertEquals(1, StandIns.unitState(mac, 3).getInt("mode"));
        assertEquals(24, StandIns.unitState(mac, 3).getInt("temp"));
        // The lowest temperature, 16, is the first of the list.
        MultiDeviceControlActivity coldest = Robolectric.buildActivity(MultiDeviceControlActivity.class,
                new Intent().putExtra("content", setting.getIntent().getSerializableExtra("content"))).setup().get();
        // TimerTest.temperature also works on this screen because it has the same temperature row
        // and picker dialog; index 0 settling on item 0 is the top of the list.
        TimerTest.temperature(coldest, 0, 0);
        tap(coldest.findViewById(R.id.title_right_tv));
        StandIns.waitFor(coldest::isFinishing);
        assertEquals(16, StandIns.unitState(mac, 3).getInt("temp"));

        // Pausing and resuming the main activity reloads the tab, which brings in the name set and
        // the power sent above.
        tab.pause().resume();
        StandIns.waitFor(() -> "Home".equals(text(main, R.id.out_device_name)));
        assertEquals(main.getString(R.string.open), text(main, R.id.power_tv));

        // Delete asks first in a dialog; yes_tv confirms, and the success toast follows.
        tap(setting.findViewById(R.id.delete_device_mv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv));
        toast(setting, R.string.delete_success);
        // After this reload no outdoor unit is left, so the tab shows its empty layout.
        tab.pause().resume();
        StandIns.waitFor(() -> main.findViewById(R.id.data_null_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addDeviceListAndTheTestAndHelpScreens() throws Exception {
        MainActivity main = StandIns.loggedIn(phone).get();
        tap(main.findViewById(R.id.add_device_iv));
        DeviceListActivity list = next(main, DeviceListActivity.class);
        RecyclerView types = list.findViewById(R.id.device_recycler);
        // The type list loads asynchronously; child 1 is the TXR00 row, so the wait yields a view
        // once two rows exist.
        View model = StandIns.waitFor(() -> types.getChildAt(1));
        assertEquals(main.getString(R.string.device_type_txr00), ((android.widget.TextView) model.findViewById(R.id.device_type_name)).getText().toString());
        tap(model.findViewById(R.id.content_layout));
        // The explain screen is only checked by its intent, which must carry the type string
        // TXR00.
        Intent explain = shadowOf(list).getNextStartedActivity();
        assertEquals(DistributionExplainActivity.class.getName(), explain.getComponent().getClassName());
        assertEquals("TXR00", explain.getStringExtra("type"));

        // The MQTT console: subscribe to the unit's replies, ask it for its outdoor state.
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Topics are built from the model, the MAC and a trailing slash; the unit is asked on
        // query and answers on resp.
        String topic = "teling/hadlinks/TXR00/" + mac + "/";
        ((EditText) test.findViewById(R.id.topic_sub)).setText(topic + "resp");
        test.onSub(null);
        // The console adds a line for each event, and this one confirms the subscription.
        StandIns.waitFor(() -> text(test, R.id.content).contains(topic + "resp - "));
        ((EditText) test.findViewById(R.id.topic_pub)).setText(topic + "query");
        ((EditText) test.findViewById(R.id.message_pub)).setText("{\"action\":\"out_status\"}");
        test.onPub(null);
        StandIns.waitFor(() -> text(test, R.id.content).contains("arrived - topic: " + topic + "resp message: {\"action\":\"out_status\""));
        test.onUnsub(null);
        // Once unsubscribed, the console has started Test2Activity, which next checks by class.
        next(test, Test2Activity.class);

        UsingHelpActivity help = Robolectric.buildActivity(UsingHelpActivity.class).setup().get();
        assertEquals(help.getString(R.string.use_help), text(help, R.id.title_tv));
        tap(help.findViewById(R.id.back_iv));
        // The back icon finishes the help screen at once, with no wait beyond the looper idle
        // inside tap.
        assertTrue(help.isFinishing());
    }
}
