/*
 * Receives JPush broadcasts and acts only on custom messages; the other actions are just logged.
 * For a custom message it reads a title and a numeric type from the JSON extra and stores the
 * message for the current user. It then posts a notification that opens the share screen for type
 * 1 or the message center otherwise. Finally it raises the unread count and tells in-app listeners
 * through local broadcasts. Type 2 text also carries a device address and code, which go out in an
 * extra error broadcast. Any exception ends handling at the failing step.
 */
package com.pelralia.teling.ui.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.MessageModel;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.MessageCenterActivity;
import com.pelralia.teling.ui.setting.ShareManageActivity;
import com.pelralia.teling.utils.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Fetched from the database helper on each custom message and used only within that call.
     */
    private Dao<MessageModel, Integer> messageDao;

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // describeExtras walks the bundle's keys, so an intent with no extras throws here and
            // the catch below ends handling.
            Log.d("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + describeExtras(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                String title = null;
                // Without a JSON extra, title stays null and the type falls back to "0", which
                // leads to the message center.
                String msgType = "0";
                if (!TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    title = jsonObject.optString("title");
                    msgType = jsonObject.optString("type", "0");
                }
                messageDao = DatabaseHelper.getInstance(context).getCachedDao(MessageModel.class);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);
                int notificationId;
                // A non-numeric type such as "x" throws NumberFormatException here, before
                // anything is stored or shown.
                int type = Integer.parseInt(msgType);
                Intent notifityIntent = new Intent();
                if (type == 1) {
                    notifityIntent.setClass(context, ShareManageActivity.class);
                    notifityIntent.putExtra("type", 1);
                } else {
                    notifityIntent.setClass(context, MessageCenterActivity.class);
                }
                final MessageModel messageModel = new MessageModel();
                messageModel.setMsgType(0);
                messageModel.setContent(bundle.getString("cn.jpush.android.MESSAGE"));
                messageModel.setUrl("");
                String date = sdf.format(new Date());
                messageModel.setTime(date);
                messageModel.setIsRead(0);
                messageModel.setTitle(title);
                messageModel.setMsgType(type);
                messageModel.setUserName(UserPreference.getInstance().getUsername());
                // The full text is stored here, before the split below, so a type 2 row keeps the
                // address and code in its content. The id later sent in the error broadcast is
                // read from this model after the store.
                messageDao.createIfNotExists(messageModel);

                notifityIntent.putExtra("pushTag", true);
                long when = System.currentTimeMillis();
                // Casting the time in milliseconds to int keeps its low 32 bits. The result is the
                // PendingIntent request code, so messages that arrive at different moments get
                // separate PendingIntents. Otherwise Android would hand back the first one along
                // with that message's extras.
                notificationId = (int) when;
                String content = "";
                if (!TextUtils.isEmpty(bundle.getString("cn.jpush.android.MESSAGE"))) {
                    content = bundle.getString("cn.jpush.android.MESSAGE");
                }
                final String mac;
                final String code;
                // error messages arrive as "content@mac@code"
                if (type == 2 && !TextUtils.isEmpty(content)) {
                    // The text "Low water@dev01@E05" gives code "E05", mac "dev01" and content
                    // "Low water". Text with fewer than two '@' throws here, after the message is
                    // stored but before any notification.
                    code = content.split("@")[2];
                    mac = content.split("@")[1];
                    content = content.split("@")[0];
                } else {
                    code = "";
                    mac = "";
                }
                PendingIntent intentToActivity = PendingIntent.getActivity(context, notificationId, notifityIntent, 0);
                Notification.Builder builder = new Notification.Builder(context)
                        .setSmallIcon(R.mipmap.launcher_icon)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setWhen(when)
                        .setContentIntent(intentToActivity);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // From Android 8.0 a notification needs a channel. Channel "1" is created for
                // every message, and the builder is pointed at it.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    String id = "1";
                    String name = "channel_name";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel mChannel = new NotificationChannel(id, name, importance);

                    notificationManager.createNotificationChannel(mChannel);
                    builder.setChannelId(id);
                }
                Notification notify = builder.build();
                // Plays the default sound, and the auto-cancel flag removes the notification once
                // it is tapped.
                notify.defaults = Notification.DEFAULT_SOUND;
                notify.flags |= Notification.FLAG_AUTO_CANCEL;
                // With the fixed id 0, each new message replaces the notification already shown
                // instead of adding another.
                notificationManager.notify(0, notify);
                increaseUnreadAndNotify(context, type);
                if (type == 2) {
                    // Passes the split content, so listeners get the text without the address and
                    // code.
                    sendErrorBroadcast(context, code, mac, content, title, date,messageModel.getId());
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w("JIGUANG-Example", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendErrorBroadcast(Context context, String code, String mac, String content, String title, String date,int id) {
        // Sends the split error fields and the stored message id as one local broadcast with
        // action "error_message". LocalBroadcastManager delivers it only to receivers registered
        // inside this app's process.
        Intent intent = new Intent();
        intent.setAction("error_message");
        intent.putExtra("code", code);
        intent.putExtra("mac", mac);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        intent.putExtra("time", date);
        intent.putExtra("id", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void increaseUnreadAndNotify(Context context, int msgType) {
        Intent intent = new Intent();
        intent.setAction("update_message");
        // Reads the stored count and saves it plus one, so 4 unread becomes 5. Then
        // "update_message" goes out with no extras.
        int unReadNum = UserPreference.getInstance().getUnReadNum();
        UserPreference.getInstance().saveUnReadNum(unReadNum + 1);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // A share offered to the user: the received-shares list loads again.
        if (msgType == 1) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("update_share"));
        }
    }

    // 打印所有的 intent extra 数据
    private static String describeExtras(Bundle extras) {
        // Builds one "key:..., value:..." line per key. The NOTIFICATION_ID and CONNECTION_CHANGE
        // values are read with their int and boolean getters, because getString returns null for
        // values that are not strings.
        StringBuilder sb = new StringBuilder();
        for (String key : extras.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + extras.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + extras.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(extras.getString("cn.jpush.android.EXTRA"))) {
                    Log.i("JIGUANG-Example", "This message has no Extra data");
                    continue;
                }

                try {
                    // Expands the JSON into one line per inner key, so {"type":"2"} gives
                    // "key:cn.jpush.android.EXTRA, value: [type - 2]". If parsing fails, the error
                    // is logged and this key adds nothing.
                    JSONObject json = new JSONObject(extras.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e("JIGUANG-Example", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + extras.getString(key));
            }
        }
        return sb.toString();
    }
}
