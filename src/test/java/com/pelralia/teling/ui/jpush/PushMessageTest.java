/*
 * Drives the app's push handling end to end under Robolectric. push builds the same
 * MESSAGE_RECEIVED broadcast the JPush SDK sends, with the text as the message and a JSON extra
 * holding title and type, then idles the main looper so the app's receiver has run before anything
 * is checked. Every test starts from a newly registered, logged-in phone that has been confirmed
 * as the push alias, and stored messages and the unread count follow that user. Results are read
 * from the NotificationManager shadow, the mine tab's message_num badge, local broadcasts and the
 * message center list, with list rows forced through a layout pass by row.
 */
package com.pelralia.teling.ui.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.MessageCenterActivity;
import com.pelralia.teling.ui.setting.MessageDetailActivity;
import com.pelralia.teling.ui.setting.ShareManageActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Push messages as JPush delivers them, the message center they feed, and the mine tab's unread badge. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * The Robolectric application that every broadcast, system service and drawable lookup in this
     * class goes through.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The user set up for each test; messagesBelongToTheUserLoggedIn logs back in as this phone
     * after switching to another one.
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        // The order matters here: host runs first, then a fresh phone from newPhone is registered
        // and logged in. Messages pushed in earlier tests belong to other users, so they never
        // reach this test's badge or list.
        StandIns.host();
        phone = StandIns.newPhone();
        StandIns.register(phone, "secret1");
        // This logIn returns only once the alias equals the phone, and the first assertion of
        // pushIsStoredNotifiedAndBroadcast relies on that.
        logIn(phone, "secret1");
    }

    @Test
    public void pushIsStoredNotifiedAndBroadcast() throws Exception {
        // The alias JPush confirmed through MyJPushMessageReceiver.
        assertEquals(phone, UserPreference.getInstance().getAlias());
        TextView badge = openMine().findViewById(R.id.message_num);
        // With no unread messages the badge is INVISIBLE rather than GONE or showing "0".
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // Collects the local error_message broadcasts. Only the type 2 push below should add one.
        List<Intent> errors = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent);
            }
        }, new IntentFilter("error_message"));

        // A type 3 push posts a notification carrying the push's title and text, and tapping it
        // opens MessageCenterActivity. The badge is already visible in the open MainActivity, with
        // a count of 1.
        push(3, "Filter", "Clean the filter");
        Notification shown = lastNotification();
        assertEquals("Filter", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Clean the filter", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MessageCenterActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // For type 2 the message is split at '@' into content, mac and code. Here "Sensor
        // fault@A1B2C3@E4" gives content "Sensor fault", mac "A1B2C3" and code "E4". The
        // notification shows only the content, while the error_message broadcast carries all three
        // parts plus the title.
        push(2, "Fault", "Sensor fault@A1B2C3@E4");
        assertEquals("Sensor fault", lastNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, errors.size());
        assertEquals("E4", errors.get(0).getStringExtra("code"));
        assertEquals("A1B2C3", errors.get(0).getStringExtra("mac"));
        assertEquals("Sensor fault", errors.get(0).getStringExtra("content"));
        assertEquals("Fault", errors.get(0).getStringExtra("title"));

        // A type 1 push opens ShareManageActivity with int extra type 1 instead of the message
        // center. It still counts as unread, so after three pushes the badge reads 3.
        push(1, "Share", "A unit is shared with you");
        Intent open = shadowOf(lastNotification().contentIntent).getSavedIntent();
        assertEquals(ShareManageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("type", 0));
        assertEquals("3", badge.getText().toString());

        // A message with no extra is a plain one.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.MESSAGE", "Hello"));
        // sendBroadcast only queues delivery on the main looper, so without this idle the receiver
        // would not have run when the notification is checked. The plain message still counts as
        // unread, taking the badge to 4.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello", lastNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("4", badge.getText().toString());
    }

    @Test
    public void messageCenterListsOpensAndDeletes() throws Exception {
        // The message is pushed before MainActivity or the center exists, so both must load it
        // from storage when they open.
        push(3, "Filter", "Clean the filter");
        MainActivity main = openMine();
        TextView badge = main.findViewById(R.id.message_num);
        // openCenter returns the controller rather than the activity, so the test can later pause
        // and resume the center.
        ActivityController<MessageCenterActivity> center = openCenter(main);
        RecyclerView list = center.get().findViewById(R.id.message_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        push(2, "Fault", "Sensor fault@A1B2C3@E4");
        // The view is looked up again after a push made while the center is open, because the
        // assertion checks that the open list reloads.
        list = center.get().findViewById(R.id.message_recycler);
        assertEquals("a push reloads the open list", 2, list.getAdapter().getItemCount());
        // Rows are newest first, so the fault pushed second is row 0. Unread rows show round_view.
        // Icons are compared by the resource id each drawable was created from, since the two
        // Drawable instances are never the same object.
        View fault = row(list, 0);
        assertEquals("Fault", text(fault, R.id.title_tv));
        assertEquals("Sensor fault", text(fault, R.id.content_tv));
        assertEquals(View.VISIBLE, fault.findViewById(R.id.round_view).getVisibility());
        assertEquals(shadowOf(app.getDrawable(R.drawable.trouble)).getCreatedFromResId(),
                shadowOf(((ImageView) fault.findViewById(R.id.message_iv)).getDrawable()).getCreatedFromResId());
        assertEquals("Filter", text(row(list, 1), R.id.title_tv));

        // Tapping content_rl starts MessageDetailActivity, which is built from that exact intent
        // to check it shows the title and the full message. Opening a message marks it read, so
        // the badge falls from 2 to 1.
        click(row(list, 1).findViewById(R.id.content_rl));
        Intent detail = shadowOf(center.get()).getNextStartedActivity();
        MessageDetailActivity shown = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        assertEquals("Filter", text(shown.getWindow().getDecorView(), R.id.title_tv));
        assertEquals("Clean the filter", text(shown.getWindow().getDecorView(), R.id.message_tv));
        assertEquals("1", badge.getText().toString());
        // The rows only reflect the read state after pause and resume. The opened Filter row loses
        // its dot while the unread Fault row keeps it.
        center.pause().resume();
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.round_view).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.round_view).getVisibility());

        // Deleting the one unread message drops the count from 1 to 0, which hides the badge.
        click(row(list, 0).findViewById(R.id.delete_layout));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, badge.getVisibility());
        click(row(list, 0).findViewById(R.id.delete_layout));
        // Deleting the last row shows data_null_layout. A newly opened center shows it too, so the
        // deletions were stored, not only removed from the adapter.
        assertEquals(View.VISIBLE, center.get().findViewById(R.id.data_null_layout).getVisibility());
        assertEquals(View.VISIBLE, openCenter(main).get().findViewById(R.id.data_null_layout).getVisibility());
    }

    @Test
    public void unreadCountFallsOnlyForUnreadMessages() throws Exception {
        // Both messages are unread. Since the list is newest first, row 1 is "One".
        push(3, "One", "first");
        push(3, "Two", "second");
        MainActivity main = openMine();
        ActivityController<MessageCenterActivity> center = openCenter(main);
        RecyclerView list = center.get().findViewById(R.id.message_recycler);
        click(row(list, 1).findViewById(R.id.content_rl));
        // Opening the same message a second time leaves the count at 2 - 1 = 1, so only the first
        // open of an unread message lowers it.
        click(row(list, 1).findViewById(R.id.content_rl));
        assertEquals(1, UserPreference.getInstance().getUnReadNum());
        // Deleting the already read row keeps the count at 1. Deleting the unread row 0 then
        // brings it to 0 and hides the badge.
        click(row(list, 1).findViewById(R.id.delete_layout));
        assertEquals(1, UserPreference.getInstance().getUnReadNum());
        click(row(list, 0).findViewById(R.id.delete_layout));
        assertEquals(0, UserPreference.getInstance().getUnReadNum());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.message_num).getVisibility());
    }

    @Test
    public void messagesBelongToTheUserLoggedIn() throws Exception {
        push(3, "For A", "first");
        push(3, "For A", "second");
        // Logging in as a second phone must show that user an empty center and no badge, even
        // though two messages were stored for the first user.
        String other = StandIns.newPhone();
        StandIns.register(other, "secret2");
        logIn(other, "secret2");
        MainActivity main = openMine();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.message_num).getVisibility());
        assertEquals(View.VISIBLE, openCenter(main).get().findViewById(R.id.data_null_layout).getVisibility());
        // A push arriving while the second user is logged in is stored for that user only.
        push(3, "For B", "third");
        RecyclerView list = openCenter(main).get().findViewById(R.id.message_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("For B", text(row(list, 0), R.id.title_tv));

        // Back on the first user, the count and list hold exactly that user's two messages, with
        // "For B" left out.
        logIn(phone, "secret1");
        main = openMine();
        assertEquals("2", ((TextView) main.findViewById(R.id.message_num)).getText().toString());
        assertEquals(2, ((RecyclerView) openCenter(main).get().findViewById(R.id.message_recycler)).getAdapter().getItemCount());
    }

    /** A custom message as JPush delivers it to the app. */
    private void push(int type, String title, String message) throws Exception {
        // The action, the app's package as category and the package restriction together let the
        // broadcast reach the app's own JPush receiver.
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.MESSAGE", message);
        // The type travels as a string inside the JSON extra, next to the title, while the body
        // goes in the MESSAGE extra.
        intent.putExtra("cn.jpush.android.EXTRA", new JSONObject().put("title", title).put("type", String.valueOf(type)).toString());
        app.sendBroadcast(intent);
        // Runs the receiver and anything it posts, so callers can check the result straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification must be posted, so each push replaces the previous one rather
        // than adding another, and the one returned is always the newest.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static void logIn(String phone, String password) throws Exception {
        // StandIns.waitFor is handed a condition. Here it waits until the stored alias equals the
        // phone just logged in, so later pushes are filed under that user.
        StandIns.logIn(phone, password);
        StandIns.waitFor(() -> phone.equals(UserPreference.getInstance().getAlias()));
    }

    private static MainActivity openMine() {
        // Builds MainActivity through its full lifecycle, then selects the mine tab. The idle lets
        // the tab switch and the badge refresh run before the activity is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_menu_mine_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static ActivityController<MessageCenterActivity> openCenter(MainActivity main) {
        main.findViewById(R.id.message_center_tv).performClick();
        // The click only records the start request. The intent is checked to target
        // MessageCenterActivity and is then used to build the center through setup.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MessageCenterActivity.class, next).setup();
    }

    /** The list's row at the position, once laid out. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView gets no layout pass under Robolectric on its own, so it is measured and
        // laid out at an exact 1000 by 2000. Only then are view holders bound.
        // findViewHolderForAdapterPosition returns null for a position that was not laid out,
        // which assertNotNull turns into a clear failure. Because this runs again on every call,
        // rows always reflect the adapter's current data.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    private static void click(View view) {
        view.performClick();
        // Runs anything the click posted to the main looper, such as database updates and list
        // refreshes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
