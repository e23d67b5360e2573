/*
 * Each test registers two fresh accounts, a and b, with the password secret1, then mixes app
 * screens with direct server calls. api() signs an account in on the server to prepare or inspect
 * shares, while logIn() drives LoginActivity so the app holds its own session. Since api() ends
 * the app's session for that account, tests call it before logIn for the same phone or only for
 * the other account. Once the app is signed in they use call() with the app's own token. Screens
 * are reached through next(), which taps a view and builds the activity it starts; asynchronous
 * results are awaited through StandIns.waitFor and toasts.
 */
package com.pelralia.teling.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.device.OutDeviceInfoActivity;
import com.pelralia.teling.ui.device.inter.InterDeviceControlActivity;
import com.pelralia.teling.ui.device.inter.InterDeviceSettingActivity;
import com.pelralia.teling.ui.device.inter.NameTagSetActivity;
import com.pelralia.teling.ui.login.LoginActivity;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.ui.model.OutClickDevice;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.EncryptUtils;
import com.pelralia.teling.utils.TelingUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing indoor units between two accounts and handing an outdoor unit over, from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Two fresh phones per test: a mostly owns and shares, b receives.
     */
    private String a;
    private String b;

    @Before
    public void setUp() throws Exception {
        StandIns.host();
        a = StandIns.newPhone();
        b = StandIns.newPhone();
        // The tests rely on each registered account having an outdoor unit with indoor units, read
        // through innerIds and StandIns.mac.
        StandIns.register(a, "secret1");
        StandIns.register(b, "secret1");
    }

    @Test
    public void sharesUnitsWithAPhone() throws Exception {
        // Read before logIn(a), because api() would end the app's session for a.
        Object first = innerIds(a).get(0);
        ShareManageActivity manage = next(mine(logIn(a).get()).findViewById(R.id.share_manage_tv), ShareManageActivity.class);
        ChooseInterDeviceActivity choose = next(manage.findViewById(R.id.right_icon_iv), ChooseInterDeviceActivity.class);
        // Checks a's first indoor unit on the chooser.
        check(choose, 0);
        SharePhoneActivity share = next(choose.findViewById(R.id.next_tv), SharePhoneActivity.class);
        StandIns.text(share, R.id.phone_et, b);
        tap(share.findViewById(R.id.sure_btn_tv));
        toast(R.string.send_success);
        // b's type=2 list is expected to hold one entry from a, with the shared unit first.
        JSONObject offered = api(b, "GET", "/share/deviceList?type=2", null).getJSONArray("datas").getJSONObject(0);
        assertEquals(a, offered.getString("phone"));
        assertEquals(first, offered.getJSONArray("innerDevices").getJSONObject(0).get("id"));
    }

    @Test
    public void mySharesListAndDeleteOne() throws Exception {
        JSONArray ids = innerIds(a);
        // The share is made straight on the server: two indoor ids joined by a comma, for phone b.
        api(a, "PUT", "/share/device", "deviceId=" + ids.get(0) + "," + ids.get(1) + "&acceptPhone=" + b);
        ShareManageActivity manage = next(mine(logIn(a).get()).findViewById(R.id.share_manage_tv), ShareManageActivity.class);
        RecyclerView list = manage.findViewById(R.id.share_rl);
        // Rows bind asynchronously, so the first child is waited for.
        View row = StandIns.waitFor(() -> list.getChildAt(0));
        assertEquals(b, text(row, R.id.phone_tv));
        // The row counts two units through device_num1.
        assertEquals(manage.getString(R.string.device_num1, "2"), text(row, R.id.num_tv));
        tap(row.findViewById(R.id.expand_rl));
        // Expanding shows the row's indoor units; the first is swiped open and deleted, and the
        // yes button confirms.
        swipeDelete(StandIns.waitFor(() -> ((ViewGroup) row.findViewById(R.id.device_lv)).getChildAt(0)));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv));
        toast(R.string.delete_success);
        // The list reloads with one unit left for b.
        StandIns.waitFor(() -> list.getChildCount() > 0
                && manage.getString(R.string.device_num1, "1").equals(text(list.getChildAt(0), R.id.num_tv)));
        JSONArray left = api(b, "GET", "/share/deviceList?type=2", null).getJSONArray("datas")
                .getJSONObject(0).getJSONArray("innerDevices");
        assertEquals(1, left.length());
        // Only the second id is left, so the first one was deleted.
        assertEquals(ids.get(1), left.getJSONObject(0).get("id"));
    }

    @Test
    public void receivedSharesAcceptRefuseDeleteAndTheAcceptedUnitIsControlled() throws Exception {
        JSONArray ids = innerIds(a);
        api(a, "PUT", "/share/device", "deviceId=" + ids.get(0) + "," + ids.get(1) + "&acceptPhone=" + b);
        // The app is b's from here; api(a) below uses a's own session and leaves b's alone.
        MainActivity main = logIn(b).get();
        // The share manager from a share message's notification: the received tab.
        Intent receive = new Intent(main, ShareManageActivity.class).putExtra("type", 1);
        // type 1 opens the received tab, as a share notification does.
        ShareManageActivity manage = Robolectric.buildActivity(ShareManageActivity.class, receive).setup().get();
        RecyclerView list = manage.findViewById(R.id.receive_recycler);
        View row = StandIns.waitFor(() -> list.getChildAt(0));
        assertEquals(a, text(row, R.id.phone_tv));
        assertEquals(manage.getString(R.string.device_num1, "2"), text(row, R.id.num_tv));
        // Another share while the list is open: its message reloads the list.
        api(a, "PUT", "/share/device", "deviceId=" + ids.get(2) + "&acceptPhone=" + b);
        // The broadcast of message type 1 must make the open list reload, raising the count to 3.
        push(1);
        StandIns.waitFor(() -> manage.getString(R.string.device_num1, "3").equals(text(list.getChildAt(0), R.id.num_tv)));
        tap(list.getChildAt(0).findViewById(R.id.expand_rl));
        // inner(list, 3, 0) waits until the expanded row holds all three units; agreeing to the
        // first hides its agree button.
        tap(StandIns.waitFor(() -> inner(list, 3, 0)).findViewById(R.id.agree_tv));
        StandIns.waitFor(() -> inner(list, 3, 0).findViewById(R.id.agree_tv).getVisibility() == View.GONE);
        // Refusing the second removes it, leaving two.
        tap(inner(list, 3, 1).findViewById(R.id.refuse_tv));
        toast(R.string.delete_success);
        // Of the two left, the second is deleted by swipe; one accepted unit remains, awaited as a
        // row of one.
        swipeDelete(StandIns.waitFor(() -> inner(list, 2, 1)));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv));
        toast(R.string.delete_success);
        StandIns.waitFor(() -> inner(list, 1, 0));

        // The app opened again, its device tab as a list: B's own unit, then A's with the accepted
        // indoor unit only.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // switch_model_tv flips the device tab from cards to a list.
        tap(again.findViewById(R.id.switch_model_tv));
        View shared = StandIns.waitFor(() -> {
            RecyclerView units = again.findViewById(R.id.recycler_view);
            // row() returns null until the second row is bound, so the wait retries until the list
            // exists and a's unit has loaded after b's.
            return units == null ? null : row(units, 1);
        });
        assertEquals(again.getString(R.string.share_msg, a), text(shared, R.id.share_tv));
        ViewGroup sharedInners = shared.findViewById(R.id.device_lv);
        assertEquals(1, sharedInners.getChildCount());
        // Tapping the accepted unit's picture is expected to set power 2 on a's indoor unit 1,
        // polled through StandIns.unitState.
        tap(sharedInners.getChildAt(0).findViewById(R.id.device_pic));
        StandIns.waitFor(() -> StandIns.unitState(StandIns.mac(a), 1).getInt("power") == 2);

        // Back in the cards, on B's own unit: A's indoor unit 1 answering a power command leaves
        // B's indoor unit 1 off.
        tap(again.findViewById(R.id.switch_model_tv));
        // Waits until the cards list exists and has a first child, then returns it.
        RecyclerView cards = StandIns.waitFor(() -> again.findViewById(R.id.device_rl) == null ? null
                : ((RecyclerView) again.findViewById(R.id.device_rl)).getChildAt(0) == null ? null : (RecyclerView) again.findViewById(R.id.device_rl));
        // A power command goes straight to a's MAC for indoor id 1.
        DeviceCommands.sendSetCommand("TXR00", StandIns.mac(a), "{\"id\":1,\"action\":\"power\",\"power\":2}", StandIns.NONE, null);
        // A fixed sleep and then an idle, since the check is that b's card does not change and
        // there is no event to wait for.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // b's first card must still show the icon TelingUtils.getRoomIcon(0, 2) gives.
        assertEquals(TelingUtils.getRoomIcon(0, 2),
                shadowOf(((ImageView) cards.getChildAt(0).findViewById(R.id.inner_device_iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aReceiverNamesGroupsAndReadsTheVersionOfASharedUnit() throws Exception {
        JSONArray ids = innerIds(a);
        // b drops its own unit, so its device tab holds only a's shared ones.
        api(b, "DELETE", "/device/" + StandIns.mac(b), null);
        api(a, "PUT", "/share/device", "deviceId=" + ids.get(0) + "," + ids.get(1) + "&acceptPhone=" + b);
        // b accepts each shared unit on the server before the app logs in.
        api(b, "POST", "/share/device", "deviceId=" + ids.get(0));
        api(b, "POST", "/share/device", "deviceId=" + ids.get(1));
        ActivityController<MainActivity> tab = logIn(b);
        MainActivity main = tab.get();
        // A numeric temperature means the tab has loaded; only then is the card grid returned.
        RecyclerView grid = StandIns.waitFor(() -> String.valueOf(text(main.getWindow().getDecorView(), R.id.temperature_tv))
                .matches("[0-9.]+") ? (RecyclerView) main.findViewById(R.id.device_rl) : null);
        tap(grid.getChildAt(0));
        // StandIns.next picks up the screen the tap started from the main activity.
        InterDeviceControlActivity control = StandIns.next(main, InterDeviceControlActivity.class);
        InterDeviceSettingActivity setting = next(control.findViewById(R.id.menu_iv), InterDeviceSettingActivity.class);
        NameTagSetActivity tag = next(setting.findViewById(R.id.name_tag_mv), NameTagSetActivity.class);
        StandIns.text(tag, R.id.information_et, "Den");
        // The name is saved together with a room tag.
        tap(tag.findViewById(R.id.book_room_rb));
        tap(tag.findViewById(R.id.title_right_tv));
        toast(R.string.set_ok);
        // Pausing and resuming makes the main screen reload, showing the new name.
        tab.pause().resume();
        StandIns.waitFor(() -> "Den".equals(text(main.getWindow().getDecorView(), R.id.device_name_tv)));

        // The outdoor unit's info screen, as its settings screen opens it: its firmware version.
        OutClickDevice unit = new OutClickDevice();
        unit.setMac(StandIns.mac(a));
        // Marked as shared, the outdoor unit's info screen must still load its firmware version.
        unit.setShare(true);
        OutDeviceInfoActivity info = Robolectric.buildActivity(OutDeviceInfoActivity.class,
                new Intent().putExtra("mac", unit.getMac()).putExtra("content", unit)).setup().get();
        StandIns.waitFor(() -> "1.0".equals(((MainMenuView) info.findViewById(R.id.device_version_mv)).getListContent()));

        // A group of the first shared unit, then the second added to it, as the group screens do.
        ChooseInterDeviceActivity make = Robolectric.buildActivity(ChooseInterDeviceActivity.class,
                new Intent().putExtra("type", 1001)).setup().get();
        // type 1001 makes a new group: the first unit is checked, and yes in the name dialog
        // creates it as Shared.
        check(make, 0);
        tap(make.findViewById(R.id.next_tv));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name_et)).setText("Shared");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv));
        toast(R.string.add_success);
        // The app's own token is used from here, since api(b) would end the session the screens
        // rely on.
        String token = UserPreference.getInstance().getToken();
        String group = new JSONObject(call("GET", "/group/groupDeviceList", null, token)).getJSONArray("datas")
                .getJSONObject(0).getString("id");
        ChooseInterDeviceActivity add = Robolectric.buildActivity(ChooseInterDeviceActivity.class,
                new Intent().putExtra("type", 1002).putExtra("id", group)).setup().get();
        // type 1002 with the group's id adds the second unit to it.
        check(add, 1);
        // The earlier add_success toast is cleared so the wait below needs a new one.
        ShadowToast.reset();
        tap(add.findViewById(R.id.next_tv));
        toast(R.string.add_success);
        JSONArray grouped = new JSONObject(call("GET", "/group/groupDeviceList", null, token)).getJSONArray("datas")
                .getJSONObject(0).getJSONArray("innerDevices");
        assertEquals(2, grouped.length());
        // The group's first member carries the name set earlier.
        assertEquals("Den", grouped.getJSONObject(0).getString("name"));
    }

    @Test
    public void transferMovesTheUnitToTheOtherAccount() throws Exception {
        MainActivity main = logIn(a).get();
        TransferVerifyActivity verify = next(mine(main).findViewById(R.id.permission_tv), TransferVerifyActivity.class);
        // Transfer starts by verifying the owner's own phone with an SMS code.
        StandIns.text(verify, R.id.phone_et, a);
        tap(verify.findViewById(R.id.get_code_tv));
        toast(R.string.send_code_success);
        StandIns.text(verify, R.id.code_et, StandIns.smsCode(a));
        tap(verify.findViewById(R.id.sure_btn_tv));
        ActivityController<ChooseDeviceActivity> chooser = Robolectric.buildActivity(ChooseDeviceActivity.class,
                StandIns.waitFor(() -> shadowOf(verify).getNextStartedActivity())).setup();
        ChooseDeviceActivity choose = chooser.get();
        // Checking the first unit enables Next.
        RecyclerView units = choose.findViewById(R.id.device_recycler);
        ((CompoundButton) StandIns.waitFor(() -> units.getChildAt(0)).findViewById(R.id.device_cb)).setChecked(true);
        // Back from the next screen the list comes anew, with nothing checked and Next off.
        next(choose.findViewById(R.id.next_tv), PermissionActivity.class);
        chooser.pause().resume();
        StandIns.waitFor(() -> !choose.findViewById(R.id.next_tv).isEnabled() && units.getChildAt(0) != null
                && !((CompoundButton) units.getChildAt(0).findViewById(R.id.device_cb)).isChecked());
        ((CompoundButton) units.getChildAt(0).findViewById(R.id.device_cb)).setChecked(true);
        // With the unit checked again, Next opens the permission screen, where b's phone is
        // entered and the dialog confirmed.
        PermissionActivity permission = next(choose.findViewById(R.id.next_tv), PermissionActivity.class);
        StandIns.text(permission, R.id.phone_et, b);
        tap(permission.findViewById(R.id.sure_btn_tv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv));
        // The code screen takes b's SMS code in its phone_et field.
        CheckCodeActivity check = StandIns.next(permission, CheckCodeActivity.class);
        StandIns.text(check, R.id.phone_et, StandIns.smsCode(b));
        // The finished transfer starts MainActivity with content 2.
        assertEquals(2, next(check.findViewById(R.id.sure_btn_tv), MainActivity.class).getIntent().getIntExtra("content", 0));
        toast(R.string.permission_transfer_success);

        String owned = api(b, "GET", "/device/deviceList", null).getJSONArray("datas").toString();
        // b now owns a's unit as well as its own.
        assertTrue(owned.contains("\"mac\":\"" + StandIns.mac(a) + "\"") && owned.contains(StandIns.mac(b)));
        // A has no unit left: its device tab is empty, and transfer is the owner's.
        MainActivity after = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh main screen for a shows the empty layout once its list has loaded.
        StandIns.waitFor(() -> after.findViewById(R.id.data_null_layout) != null
                && after.findViewById(R.id.data_null_layout).getVisibility() == View.VISIBLE);
        tap(mine(after).findViewById(R.id.permission_tv));
        toast(R.string.no_permission_device);
    }

    @Test
    public void onlyAnOwnerSharesOrTransfers() throws Exception {
        // b's own unit is removed so the only unit it has is shared.
        String mine = StandIns.mac(b);
        api(b, "DELETE", "/device/" + mine, null);
        // Each innerIds(a) call signs a in on the server again, which is harmless here since the
        // app logs in as b.
        api(a, "PUT", "/share/device", "deviceId=" + innerIds(a).get(0) + "&acceptPhone=" + b);
        api(b, "POST", "/share/device", "deviceId=" + innerIds(a).get(0));
        MainActivity main = logIn(b).get();
        // The unit shared with B is on its device tab; it doesn't make B an owner.
        StandIns.waitFor(() -> main.findViewById(R.id.device_share_tv) != null
                && main.findViewById(R.id.device_share_tv).getVisibility() == View.VISIBLE);
        // With no owned unit, the transfer row refuses with no_permission_device.
        tap(mine(main).findViewById(R.id.permission_tv));
        toast(R.string.no_permission_device);
        ShareManageActivity manage = next(main.findViewById(R.id.share_manage_tv), ShareManageActivity.class);
        // Toasts are reset between identical checks so each wait needs a new toast.
        ShadowToast.reset();
        tap(manage.findViewById(R.id.right_icon_iv));
        toast(R.string.no_permission_device);
        ShadowToast.reset();
        // The build-share button is tapped only once it is shown.
        tap(StandIns.waitFor(() -> manage.findViewById(R.id.build_share_tv).isShown() ? manage.findViewById(R.id.build_share_tv) : null));
        toast(R.string.no_permission_device);
        // None of the refusals started a screen.
        assertNull(shadowOf(manage).getNextStartedActivity());
    }

    @Test
    public void aShareGoesOnlyToAnotherKnownAccount() throws Exception {
        // The id is read through api(a) before the app logs in as a, so the app's session stays
        // valid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePhoneActivity.class)
                .putExtra("id", String.valueOf(innerIds(a).get(0)));
        logIn(a);
        SharePhoneActivity share = Robolectric.buildActivity(SharePhoneActivity.class, intent).setup().get();
        // A phone with no account is refused with user_not_exist.
        StandIns.text(share, R.id.phone_et, StandIns.newPhone());
        tap(share.findViewById(R.id.sure_btn_tv));
        toast(R.string.user_not_exist);
        // Sharing with one's own phone is refused with share_person_error.
        StandIns.text(share, R.id.phone_et, a);
        tap(share.findViewById(R.id.sure_btn_tv));
        toast(R.string.share_person_error);
        // Neither try left a share for b.
        assertEquals(0, api(b, "GET", "/share/deviceList?type=2", null).getJSONArray("datas").length());
    }

    /** Logs in through LoginActivity; the main screen it opens, its device tab loaded. */
    private static ActivityController<MainActivity> logIn(String phone) throws Exception {
        // Always logs in with secret1, the password setUp registers.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StandIns.text(login, R.id.phone_et, phone);
        StandIns.text(login, R.id.password_et, "secret1");
        login.findViewById(R.id.login_btn_tv).performClick();
        // Login starts MainActivity after a server reply, so the intent is awaited and the screen
        // built from it.
        Intent intent = StandIns.waitFor(() -> shadowOf(login).getNextStartedActivity());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Returns only once the device container has a child, meaning the device tab has loaded.
        StandIns.waitFor(() -> ((ViewGroup) main.get().findViewById(R.id.device_container)).getChildCount() > 0);
        return main;
    }

    private static MainActivity mine(MainActivity main) {
        // Taps the mine tab and idles; returns the same activity for chaining.
        tap(main.findViewById(R.id.tab_menu_mine_rb));
        return main;
    }

    /** Taps the view and sets up the screen it opens. */
    private static <T extends Activity> T next(View view, Class<T> type) throws Exception {
        tap(view);
        // The view's context is taken to be the activity that starts the next screen.
        return StandIns.next((Activity) view.getContext(), type);
    }

    private static void tap(View view) {
        view.performClick();
        // Idling after each click lets posted work run before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toast(int message) throws Exception {
        // Only the latest toast is compared; an older matching toast still counts, hence the
        // resets in some tests.
        StandIns.waitFor(() -> RuntimeEnvironment.getApplication().getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list's row at the position, laid out in a tall window. */
    private static View row(RecyclerView list, int position) {
        // A 1080 by 4000 layout binds several holders at once; positions not bound give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Checks the first outdoor unit's indoor unit at this row on the choose screen. */
    private static void check(ChooseInterDeviceActivity choose, int row) throws Exception {
        RecyclerView inners = StandIns.waitFor(() -> {
            // Waits for the first outdoor unit card, then its inner list, then the row-th inner
            // unit, since each level binds on its own.
            RecyclerView units = choose.findViewById(R.id.device_rl);
            return units.getChildCount() > 0 ? (RecyclerView) units.getChildAt(0).findViewById(R.id.device_lv) : null;
        });
        ((CompoundButton) StandIns.waitFor(() -> inners.getChildAt(row)).findViewById(R.id.device_cb)).setChecked(true);
    }

    /** Swipes the row's menu open and taps its delete item. */
    private static void swipeDelete(View row) {
        SwipeMenuLayout layout = (SwipeMenuLayout) row;
        // Opening with a duration of 0 and calling computeScroll applies the swipe at once.
        layout.smoothOpenRightMenu(0);
        layout.computeScroll();
        // The layout's third child is taken as the menu, and its first child as the delete item.
        tap(((ViewGroup) layout.getChildAt(2)).getChildAt(0));
    }

    /** The n-th unit of the received list's first row once the row holds that many units, or null. */
    private static View inner(RecyclerView list, int count, int n) {
        View row = list.getChildAt(0);
        ViewGroup inners = row == null ? null : row.findViewById(R.id.device_lv);
        // Null until the count matches, so waitFor retries until the list has reloaded to that
        // size.
        return inners != null && inners.getChildCount() == count ? inners.getChildAt(n) : null;
    }

    private static JSONArray innerIds(String phone) throws Exception {
        // Ids of the indoor units of the account's first outdoor unit, as strings; throws if there
        // is none.
        JSONArray inners = api(phone, "GET", "/device/deviceList", null).getJSONArray("datas").getJSONObject(0)
                .getJSONArray("innerDevices");
        JSONArray ids = new JSONArray();
        for (int i = 0; i < inners.length(); i++) {
            ids.put(inners.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    /**
     * Calls the server stand-in as the account with its own token (the app's token for the
     * account then stops working, as when it logs in elsewhere); the JSON reply.
     */
    private static JSONObject api(String phone, String method, String path, String form) throws Exception {
        // The password is encrypted through EncryptUtils and then URL-encoded, since it travels in
        // a form body.
        String token = new JSONObject(call("POST", "/user/account", "phone=" + phone + "&password="
                + URLEncoder.encode(EncryptUtils.encrypt("secret1"), "UTF-8"), null)).getString("token");
        return new JSONObject(call(method, path, form, token));
    }

    private static String call(String method, String path, String form, String token) throws Exception {
        // Every path is appended to the app's API base; the login call above passes no token.
        return StandIns.call(method, "https://server.example/app/api" + path, form, token);
    }

    /** A share message as JPush delivers it to the app (type 1). */
    private static void push(int type) throws Exception {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        // The package is set so the broadcast reaches only this app's receivers.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("cn.jpush.android.MESSAGE", "shared");
        // The extra is JSON text, with the type as a string.
        intent.putExtra("cn.jpush.android.EXTRA", new JSONObject().put("title", "Share").put("type", String.valueOf(type)).toString());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling lets the receiver run and start the list reload.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
