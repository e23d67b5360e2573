/*
 * Drives the add-unit flow end to end. A fake Wi-Fi connection is named after the test's phone, a
 * unit is placed in reach of that network, and the screens run from the device tab through
 * smartlink to success or failure. Each test checks one outcome: a unit joining and being
 * controllable, no answer within a minute, a config without indoor units or with an unknown MAC, a
 * unit owned by another account, and a firmware update seen through the tab and the local
 * database. The ssid set in setUp must match the one given to newUnit for the unit to answer.
 */
package com.pelralia.teling.ui.device;

import static com.pelralia.teling.ui.device.Screens.next;
import static com.pelralia.teling.ui.device.Screens.tap;
import static com.pelralia.teling.ui.device.Screens.text;
import static com.pelralia.teling.ui.device.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.j256.ormlite.dao.Dao;
import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.device.inter.InterDeviceControlActivity;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.ui.model.OutDeviceDB;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.DeviceUpdatetivity;
import com.pelralia.teling.utils.DatabaseHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Adding a unit over Wi-Fi (smartlink) and updating a unit's firmware, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    /**
     * Fresh per test from newPhone, so accounts and SSIDs of earlier tests never collide; ssid is
     * derived from it.
     */
    private String phone;
    private String ssid;

    @Before
    public void setUp() {
        StandIns.host();
        phone = StandIns.newPhone();
        ssid = "Home-" + phone;
        Context app = RuntimeEnvironment.getApplication();
        // The Wi-Fi info, a connected Wi-Fi network and enabled location together give the connect
        // screens a usable Wi-Fi link, and ConnectWifiActivity must show this SSID.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
    }

    /** From the device tab to the connect screen: device type, explanation, Wi-Fi name and password. */
    private DeviceConnectActivity connect(MainActivity main, String password) throws Exception {
        tap(main.findViewById(R.id.add_device_iv));
        DeviceListActivity list = next(main, DeviceListActivity.class);
        RecyclerView types = list.findViewById(R.id.device_recycler);
        // Child 1 is the second entry of the type list; waitFor covers the rows not being laid out
        // yet.
        tap(StandIns.waitFor(() -> types.getChildAt(1)).findViewById(R.id.content_layout));
        DistributionExplainActivity explain = next(list, DistributionExplainActivity.class);
        tap(explain.findViewById(R.id.next_tv));
        ConnectWifiActivity wifi = next(explain, ConnectWifiActivity.class);
        assertEquals(ssid, text(wifi, R.id.current_net_tv));
        ((EditText) wifi.findViewById(R.id.password_et)).setText(password);
        tap(wifi.findViewById(R.id.next_tv));
        return next(wifi, DeviceConnectActivity.class);
    }

    @Test
    public void aUnitAddedOverWifiShowsOnTheTabAndAnswersItsControlScreen() throws Exception {
        MainActivity main = StandIns.loggedIn(phone).get();
        StandIns.newUnit(ssid, "wifi-pass", 2);
        DeviceConnectActivity connect = connect(main, "wifi-pass");
        // Right after the send, the connect screen shows its in-progress layout.
        assertEquals(View.VISIBLE, connect.findViewById(R.id.connect_layout).getVisibility());
        ConnectSuccessActivity success = next(connect, ConnectSuccessActivity.class);
        // The success screen carries the new unit's MAC as its "mac" extra; later checks use it to
        // find the unit's indoor units and state.
        String mac = success.getIntent().getStringExtra("mac");
        StandIns.waitFor(() -> success.findViewById(R.id.use_tv).getVisibility() == View.VISIBLE);
        assertEquals(success.getString(R.string.last_version), text(success, R.id.connect_success_tv));
        tap(success.findViewById(R.id.use_tv));

        // The new unit is the tab's second card; its settings rename it, its indoor units answer.
        MainActivity tab = next(success, MainActivity.class);
        // The pager holds one card per outdoor unit: the account's own unit plus the one just
        // added makes 2.
        ViewPager pager = StandIns.waitFor(() -> {
            ViewPager p = tab.findViewById(R.id.view_pager);
            return p != null && p.getAdapter() != null && p.getAdapter().getCount() == 2 ? p : null;
        });
        pager.setCurrentItem(1);
        RecyclerView grid = tab.findViewById(R.id.device_rl);
        // newUnit gave this unit 2 indoor units, so its grid must show two rows.
        StandIns.waitFor(() -> grid.getChildCount() == 2);
        tap(pager.getChildAt(1));
        OutDeviceSettingActivity setting = next(tab, OutDeviceSettingActivity.class);
        tap(setting.findViewById(R.id.out_device_name_mv));
        SetDeviceNameActivity name = next(setting, SetDeviceNameActivity.class);
        assertEquals(mac, name.getIntent().getStringExtra("mac"));
        ((EditText) name.findViewById(R.id.information_et)).setText("Office");
        tap(name.findViewById(R.id.title_right_tv));
        // Saving finishes the rename screen; the new name is not read back here.
        StandIns.waitFor(name::isFinishing);

        Dao<InterStatusDB, Integer> status = DatabaseHelper.getInstance(tab).getCachedDao(InterStatusDB.class);
        // Indoor units are stored under MAC + "_" + id; the second must report online before its
        // control screen is opened.
        StandIns.waitFor(() -> status.queryForEq("deviceId", mac + "_2").get(0).getIsOnline() == 1);
        tap(grid.getChildAt(1));
        InterDeviceControlActivity control = next(tab, InterDeviceControlActivity.class);
        tap(control.findViewById(R.id.switch_iv));
        // Power 2 in the unit's own state shows the switch command reached indoor unit 2.
        StandIns.waitFor(() -> StandIns.unitState(mac, 2).getInt("power") == 2);
    }

    @Test
    public void noUnitAnsweringGivesTheFailureScreenAfterAMinute() throws Exception {
        MainActivity main = StandIns.loggedIn(phone).get();
        StandIns.newUnit(ssid, "wifi-pass", 2);
        DeviceConnectActivity connect = connect(main, "wrong-pass");
        // Only the main looper's clock moves: at 59 s the minute-long wait has not ended, and at
        // 61 s it has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(View.VISIBLE, connect.findViewById(R.id.connect_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, connect.findViewById(R.id.connect_failed_layout).getVisibility());
        tap(connect.findViewById(R.id.click_retry_tv));
        next(connect, DeviceListActivity.class);
    }

    @Test
    public void aConfigWithoutIndoorUnitsAddsNothing() throws Exception {
        MainActivity main = StandIns.loggedIn(phone).get();
        // With 0 indoor units, the screen finishes by itself and shows the literal toast checked
        // below.
        StandIns.newUnit(ssid, "wifi-pass", 0);
        DeviceConnectActivity connect = connect(main, "wifi-pass");
        StandIns.waitFor(connect::isFinishing);
        assertEquals("没有内机", ShadowToast.getTextOfLatestToast());

        // A config naming a unit that never joined is refused by the server.
        DeviceConnectActivity other = connect(main, "wifi-pass");
        // The message goes straight into handleTopicMessage on the info topic for this SSID; no
        // unit with this MAC ever joined, so the screen must show net_error.
        other.handleTopicMessage("teling/hadlinks/TXR00/" + ssid + "/info",
                "{\"action\":\"config\",\"mac\":\"B00000000000\",\"ver\":1.0,\"inner_ids\":[1]}");
        toast(other, R.string.net_error);
    }

    @Test
    public void aUnitBoundToAnotherAccountIsNotAdded() throws Exception {
        String owner = StandIns.newPhone();
        StandIns.register(owner, "secret1");
        MainActivity main = StandIns.loggedIn(phone).get();
        // The owner's unit, reset and in reach of this phone's network.
        StandIns.call("POST", "https://server.example/standin/newunit",
                "ssid=" + ssid + "&password=wifi-pass&inners=3&mac=" + StandIns.mac(owner));
        DeviceConnectActivity connect = connect(main, "wifi-pass");
        StandIns.waitFor(() -> connect.findViewById(R.id.connect_failed_layout).getVisibility() == View.VISIBLE);
        // The failure text must be the no-permission message, not a generic error.
        assertEquals(connect.getString(R.string.add_failed_no_permission), text(connect, R.id.add_failed_tv));
    }

    @Test
    public void firmwareUpdateShowsItsProgressAndTheUnitComesBackWithTheNewVersion() throws Exception {
        // The account's own unit; mac(phone) gives the MAC the server installs for it.
        String mac = StandIns.mac(phone);
        MainActivity main = StandIns.loggedIn(phone).get();
        // The pager is taken only once the tab shows the unit online.
        ViewPager pager = StandIns.waitFor(() -> main.getString(R.string.online).equals(text(main, R.id.online_tv))
                ? (ViewPager) main.findViewById(R.id.view_pager) : null);
        // Setting ver 0.9 makes the unit report an older version; the app must store it in
        // OutDeviceDB and the info screen must show it before the version row is tapped.
        StandIns.unit(mac, "ver", "0.9");
        Dao<OutDeviceDB, Integer> outs = DatabaseHelper.getInstance(main).getCachedDao(OutDeviceDB.class);
        StandIns.waitFor(() -> outs.queryForEq("mac", mac).get(0).getOutVersion() == 0.9);
        tap(pager.getChildAt(0));
        OutDeviceSettingActivity setting = next(main, OutDeviceSettingActivity.class);
        tap(setting.findViewById(R.id.out_device_info_mv));
        OutDeviceInfoActivity info = next(setting, OutDeviceInfoActivity.class);
        StandIns.waitFor(() -> "0.9".equals(((MainMenuView) info.findViewById(R.id.device_version_mv)).getListContent()));
        tap(info.findViewById(R.id.device_version_mv));

        DeviceUpdateActivity update = next(info, DeviceUpdateActivity.class);
        // 1.0 is the version offered and 0.9 the one installed.
        assertEquals("1.0", text(update, R.id.update_new_version_tv));
        assertEquals("0.9", text(update, R.id.update_now_version_tv));
        // An indoor unit's answer that comes first does not end the wait for the update's.
        DeviceCommands.sendQueryCommand("TXR00", mac, "{\"action\":\"in_status\",\"id\":1}", StandIns.NONE, null);
        tap(update.findViewById(R.id.update_device_tv));
        DeviceUpdatetivity updating = next(update, DeviceUpdatetivity.class);
        // The log line shows the unit received bin_update pointing at the server's firmware file
        // endpoint.
        assertTrue(StandIns.log().contains("unit " + mac + " bin_update from https://server.example/hvac/wifi/bin/file?fileName="));
        // While it updates, the tab must show its update mark and the unit offline at the same
        // time.
        StandIns.waitFor(() -> main.findViewById(R.id.update_tv).getVisibility() == View.VISIBLE
                && main.getString(R.string.off_line).equals(text(main, R.id.online_tv)));

        // Offline while it loads, online again with 1.0: the tab drops the update mark.
        StandIns.waitFor(() -> !UserPreference.getInstance().getDeviceUpdate(mac)
                && outs.queryForEq("mac", mac).get(0).getOutVersion() == 1.0);
        StandIns.waitFor(() -> main.getString(R.string.online).equals(text(main, R.id.online_tv)));
        // Leaving the progress screen must return to MainActivity.
        tap(updating.findViewById(R.id.back_tv));
        next(updating, MainActivity.class);
    }
}
