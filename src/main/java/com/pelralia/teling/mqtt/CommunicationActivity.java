/*
 * Base activity that persists device reports from MQTT, passes them to overridable hooks, and
 * reconnects the MQTT session when the network or device wakes up. onCreate must run first: it
 * opens the cached DAOs and query builders that every lookup and save here shares, starts the Rx
 * message feed, and registers with EventBus and the event dispatcher. handleTopicMessage takes a
 * topic and JSON payload. It dispatches twice: first by the payload's action, to store outdoor,
 * indoor-status or timer data, then by the topic's last segment, to the list, device, config or
 * report handlers. The loggingIn flag stops two connection attempts from running together.
 */
package com.pelralia.teling.mqtt;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pelralia.mqtt.android.MqttManager;
import com.pelralia.mqtt.rx.ConnectCallback;
import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.client.CommandTimeoutManager;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.event.Event;
import com.pelralia.teling.mqtt.event.EventListener;
import com.pelralia.teling.mqtt.event.NetworkStateEvent;
import com.pelralia.teling.mqtt.event.WakeUpEvent;
import com.pelralia.teling.mqtt.model.InterDeviceStatus;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.mqtt.model.ReportInfoModel;
import com.pelralia.teling.mqtt.state.EventDispatcher;
import com.pelralia.teling.mqtt.state.NetworkStateManager;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.model.DeviceData;
import com.pelralia.teling.ui.model.InterDeviceDB;
import com.pelralia.teling.ui.model.OutDeviceDB;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.DatabaseHelper;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.RxHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement onMessageReceived. The other hooks (onListUpdated, onDeviceEvent,
 * onStatusUpdated, onRecordReceived, onConfigReceived) do nothing unless overridden.
 */
public abstract class CommunicationActivity extends BaseActivity implements EventListener {

    public static final String TAG = "CommunicationActivity";
    /**
     * Read once from UserPreference in onCreate and not refreshed anywhere in this class.
     */
    public int tempUnit;
    /**
     * Created in onCreate on the activity's thread and used only to delay the reconnect check in
     * onEvent.
     */
    private Handler handler;
    private Consumer<MqttBean> messageCallback = new Consumer<MqttBean>() {
        @Override
        public void accept(MqttBean t) throws Exception {
            onMessage(t);
        }

        public void onMessage(MqttBean eventMessage) {
            Log.e(TAG, eventMessage.getTopic() + " message: " + eventMessage.getJson());
            EventBus.getDefault().post(eventMessage);
        }
    };
    /**
     * Built once in onCreate and reused by every lookup below, each of which sets its own where
     * clause before querying.
     */
    public QueryBuilder<InterDeviceDB, Integer> interDeviceQuery;
    public QueryBuilder<OutDeviceDB, Integer> outDeviceQuery;
    public QueryBuilder<InterStatusDB, Integer> interStatusQuery;
    public Dao<InterStatusDB, Integer> statusDao;
    /**
     * Both dialogs are dismissed by the command reply callbacks and set to null in onDestroy,
     * which is why those callbacks null-check them.
     */
    public ProgressDialog loadingDialog;
    public ProgressDialog settingDialog;
    /**
     * Set just before establishConnection and cleared in both of its callbacks, so
     * reconnectIfDisconnected does not start a second attempt while one is pending.
     */
    private boolean loggingIn = false;
    private Dao<OutDeviceDB, Integer> outDeviceDao;
    private Dao<InterDeviceDB, Integer> interDeviceDao;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // If any DAO lookup throws, the exception is only printed, and the remaining DAO and
        // builder fields stay null.
        try {
            outDeviceDao = DatabaseHelper.getInstance(CommunicationActivity.this).getCachedDao(OutDeviceDB.class);
            interDeviceDao = DatabaseHelper.getInstance(CommunicationActivity.this).getCachedDao(InterDeviceDB.class);
            statusDao = DatabaseHelper.getInstance(CommunicationActivity.this).getCachedDao(InterStatusDB.class);
            outDeviceQuery = outDeviceDao.queryBuilder();
            interDeviceQuery = interDeviceDao.queryBuilder();
            interStatusQuery = statusDao.queryBuilder();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Messages are consumed off the computation scheduler and delivered on the main thread, so
        // the EventBus post in messageCallback happens on the main thread.
        RxHelper.observe(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messageCallback);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        settingDialog = new ProgressDialog(this);
        settingDialog.setMessage(getString(R.string.setting));
        // greenrobot EventBus rejects registering an object with no @Subscribe method;
        // onEventMainThread below satisfies that.
        EventBus.getDefault().register(this);
        tempUnit = UserPreference.getInstance().getTempUnit();
        // With the listener added here, onEvent receives NetworkStateEvent and WakeUpEvent; the
        // listener is removed in onDestroy.
        NetworkStateManager.getInstance().startMonitoring(this);
        EventDispatcher.getInstance().addListener(this);
    }

    /**
     * The topic must have at least four "/" segments, because index 3 is taken as the mac. For
     * example, "a/b/c/AABBCC/resp" gives mac "AABBCC" and last "resp".
     */
    public void handleTopicMessage(String topic, final String message) {

        String[] topicSplit = topic.split("/");
        final String mac = topicSplit[3];
        // The pending-command key is the mac joined directly to the parsed action, with no
        // separator: mac "AABBCC" with action "in_status" gives "AABBCCin_status". Cancelling it
        // stops that command's timeout in the manager keyed by setTagAction.
        String deviceidStr = mac + DeviceCommands.parseAction(message);
        CommandTimeoutManager.getInstance(DeviceCommands.setTagAction).cancel(deviceidStr);


        String last = topicSplit[topicSplit.length - 1];
        int tag = -1;
        // Maps the action to a tag for the storage switch; any action not listed leaves tag at -1,
        // and nothing is stored.
        switch (DeviceCommands.parseAction(message)) {
            case "net_status":
                tag = 0;
                break;
            case "out_status":
                tag = 1;
                break;
            case "all_in_status":
                tag = 2;
                break;
            case "in_status":
                tag = 3;
                break;
            case "all_timers":
                tag = 4;
                break;
            case "in_timers":
                tag = 5;
                break;

        }

        switch (tag) {
            case 0:
                if (!TextUtils.isEmpty(message)) {
                    saveOutDeviceState(mac, message, "net_status");
                    onRecordReceived(mac, message, "net_status");
                }
                break;
            case 1:
                // An out_status payload is stored only when it parses as JSON with a top-level
                // "mode" key; other payloads are dropped.
                if (isModeMessage(message)) {
                    saveOutDeviceState(mac, message, "out_status");
                    onRecordReceived(mac, message, "out_status");
                }
                break;
            case 2:
            // all_in_status and in_status are handled alike, and both reach the hooks labelled
            // "in_status".
            case 3:
                if (!TextUtils.isEmpty(message)) {
                    // The in_status row is written on a separate thread, while the hooks below run
                    // right away. A hook that reads the database may therefore still see the
                    // previous row. The status DAO, shared by every screen, serializes the row's
                    // writers, so a report saved meanwhile can't write an older row back.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (statusDao) {
                                saveInterStatus(mac, getDeviceIdFromJson(message), message);
                            }
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // When the payload has no numeric "id", getDeviceIdFromJson returns "", so the
                    // hooks get an empty device id and the background save looks up the key mac +
                    // "_".
                    onMessageReceived(mac, getDeviceIdFromJson(message), message, "in_status");
                    onStatusUpdated(mac, getDeviceIdFromJson(message), message, true);
                }
                break;
            case 4:
            // Both timer actions store the raw payload as the device's timer data and reach
            // onMessageReceived labelled "in_timers".
            case 5:
                if (!TextUtils.isEmpty(message)) {
                    saveDeviceTimer(mac, getDeviceIdFromJson(message), message);//将定时数据存储起来
                    onMessageReceived(mac, getDeviceIdFromJson(message), message, "in_timers");
                }
                break;
            default:
        }

        // This second dispatch does not depend on the first. An "all_timers" payload on a topic
        // ending in "resp" is first saved as timers, then passed to onListUpdated.
        int tag2 = -1;
        String action = DeviceCommands.parseAction(message);
        switch (last) {
            case "resp":
                tag2 = 0;
                break;
            case "info":
                tag2 = 1;
                break;
            case "report":
                tag2 = 2;
                break;

        }
        switch (tag2) {
            case 0:
                // These batch actions carry an array of ids, so they go to onListUpdated. Every
                // other reply carries a single id and goes to onDeviceEvent.
                switch (action) {
                    case "all_power":
                    case "all_temp":
                    case "all_mode":
                    case "all_speed":
                    case "all_timers": {
                        // getResultCode gives -1 when the payload has no "code", so hooks receive
                        // -1 for such replies.
                        onListUpdated(mac, getDeviceIds(message), getResultCode(message), message, DeviceCommands.parseAction(message));
                    }
                    break;
                    default: {
                        onDeviceEvent(mac, getDeviceIdFromJson(message), getResultCode(message), message, DeviceCommands.parseAction(message));
                    }
                }
                break;
            case 1:
                switch (DeviceCommands.parseAction(message)) {
                    case "config":
                        onConfigReceived(message);
                        break;
                    default:
                }
                break;
            // On a report topic, only action "in" is handled, and it refreshes only bw_temp and
            // ver in the stored status row.
            case 2:
                switch (DeviceCommands.parseAction(message)){
                    case "in":
                        updateStatusReport(mac, getDeviceIdFromJson(message), message);
                        break;
                    default:
                }
               break;
        }
    }

    /**
     * Example: {"id":[1,2]} gives [1,2]. A missing "id" or unparsable JSON gives an empty list. If
     * an element fails to parse part-way through, the exception is printed and the ids read before
     * it are returned.
     */
    public List<Integer> getDeviceIds(String message){
        List<Integer> list = new ArrayList<>();
        try {
            JSONObject object =new JSONObject(message);
            if (object.has("id")) {
                JSONArray jsonArray = object.getJSONArray("id");
                for (int i=0;i<jsonArray.length();i++){
                    list.add(jsonArray.getInt(i));
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void onConfigReceived(String message) {

    }

    /**
     * The row key is mac + "_" + deviceId. bw_temp is copied only when it is at least -32767, and
     * ver only when it is positive. When no row matches, nothing changes, and any exception,
     * including a parse failure, is dropped silently.
     */
    public void updateStatusReport(String mac, String deviceId, String message) {
        String deviceidStr = mac + "_" + deviceId;
        // Takes the same statusDao lock as the background in_status save, so this
        // read-modify-update and that save do not interleave.
        synchronized (statusDao) {
            try {
                List<InterStatusDB> interStatueBks = interStatusQuery.where().eq("deviceId", deviceidStr).query();

                if (interStatueBks.size() > 0) {
                    InterStatusDB interDeviceStatus = interStatueBks.get(0);
                    ReportInfoModel reportInfoModel = ReportInfoModel.objectFromData(message);
                    if (reportInfoModel.getBw_temp() >= -32767)
                    interDeviceStatus.setBw_temp(reportInfoModel.getBw_temp());
                    if (reportInfoModel.getVer() > 0)
                       interDeviceStatus.setVer(reportInfoModel.getVer());
                    statusDao.update(interDeviceStatus);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * deviceList comes from getDeviceIds and may be empty; code is -1 when the reply has no
     * "code".
     */
    protected void onListUpdated(String mac, List<Integer> deviceList, int code, String message, String action) {

    }

    /**
     * deviceId may be "" when the reply carries no numeric "id".
     */
    public void onDeviceEvent(String mac, String deviceId, int code, String message, String action) {

    }

    /**
     * handleTopicMessage always passes true for isEventHandler.
     */
    public void onStatusUpdated(String mac, String deviceId, String message, boolean isEventHandler) {

    }

    /**
     * netOrStatus is "net_status" or "out_status", the latter only for payloads that contain
     * "mode".
     */
    public void onRecordReceived(String mac, String message, String netOrStatus) {

    }

    /**
     * Returns true only when the payload parses and has a top-level "mode" key; malformed JSON
     * returns false after printing the error.
     */
    private boolean isModeMessage(String message) {
        boolean isMode = false;
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("mode"))
                return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isMode;
    }

    /**
     * Stores the raw timer payload in the first row whose deviceId equals mac + "_" + deviceId.
     * Nothing happens when no row matches. The lock is on this activity, not on statusDao.
     */
    private synchronized void saveDeviceTimer(String mac, String deviceId, String timers) {
        String deviceidStr = mac + "_" + deviceId;
        try {
            List<InterDeviceDB> interDeviceBks = interDeviceQuery.where().eq("deviceId", deviceidStr).query();
            if (interDeviceBks.size() > 0) {
                InterDeviceDB interDeviceDB = interDeviceBks.get(0);
                interDeviceDB.setDeviceTimer(timers);
                interDeviceDao.update(interDeviceDB);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a fresh InterStatusDB that carries the stored row's id, so the update replaces that
     * row with every field set. Each field comes from the report when it is valid and from the
     * stored row otherwise. Most fields count as valid at zero or above; mode, speed and temp go
     * through the TelingUtils checks. Example: stored temp 24 with a report temp that fails
     * isValidTemperature keeps 24. When no row matches, nothing is written.
     */
    private synchronized void saveInterStatus(String mac, String deviceId, String message) {
        String deviceidStr = mac + "_" + deviceId;
        try {
            List<InterStatusDB> interStatueBks = interStatusQuery.where().eq("deviceId", deviceidStr).query();

            if (interStatueBks.size() > 0) {
                InterDeviceStatus interDeviceStatus = InterDeviceStatus.objectFromData(message);
                int isOnline = interDeviceStatus.getIsOnline();
                double version = interDeviceStatus.getVer();
                int speed_real = interDeviceStatus.getSpeed_real();
                int pump = interDeviceStatus.getPump();
                int power = interDeviceStatus.getPower();
                int mode = interDeviceStatus.getMode();
                int speed = interDeviceStatus.getSpeed();
                int temp = interDeviceStatus.getTemp();
                int sleep = interDeviceStatus.getSleep();
                int eHeating = interDeviceStatus.getEHeating();
                int hor_swing = interDeviceStatus.getHor_swing();
                int ver_swing = interDeviceStatus.getVer_swing();
                int power_lock = interDeviceStatus.getPower_lock();
                int mode_lock = interDeviceStatus.getMode_lock();
                int temp_lock = interDeviceStatus.getTemp_lock();
                int op_lock = interDeviceStatus.getOp_lock();
                int wind = interDeviceStatus.getWind();
                double bw_temp = interDeviceStatus.getBw_temp();

                // Values below their valid range keep the stored ones
                InterStatusDB interDeviceStatus2 = new InterStatusDB();
                InterStatusDB inner = interStatueBks.get(0);
                // Copying the stored id and key makes statusDao.update target the existing row
                // rather than a new one.
                interDeviceStatus2.setId(inner.getId());
                interDeviceStatus2.setDeviceId(deviceidStr);
                if (isOnline>=0){
                    interDeviceStatus2.setIsOnline(isOnline);
                }else {
                    interDeviceStatus2.setIsOnline(inner.getIsOnline());
                }

                if (version>=0){
                    interDeviceStatus2.setVer(version);
                }else {
                    interDeviceStatus2.setVer(inner.getVer());
                }
                if (speed_real>=0){
                    interDeviceStatus2.setSpeed_real(speed_real);
                }else {
                    interDeviceStatus2.setSpeed_real(inner.getSpeed_real());
                }
                if (pump>=0){
                    interDeviceStatus2.setPump(pump);
                }else {
                    interDeviceStatus2.setPump(inner.getPump());
                }
                if (power>=0){
                    interDeviceStatus2.setPower(power);
                }else {
                    interDeviceStatus2.setPower(inner.getPower());
                }
                if (TelingUtils.isValidMode(mode)) {
                    interDeviceStatus2.setMode(mode);
                } else {
                    interDeviceStatus2.setMode(inner.getMode());
                }
                if (TelingUtils.isValidWind(speed)) {
                    interDeviceStatus2.setSpeed(speed);
                } else {
                    interDeviceStatus2.setSpeed(inner.getSpeed());
                }
                if (TelingUtils.isValidTemperature(temp)) {
                    interDeviceStatus2.setTemp(temp);
                } else {
                    interDeviceStatus2.setTemp(inner.getTemp());
                }
                if (sleep>=0){
                    interDeviceStatus2.setSleep(sleep);
                }else {
                    interDeviceStatus2.setSleep(inner.getSleep());
                }
                if (eHeating>=0){
                    interDeviceStatus2.seteHeating(eHeating);
                }else {
                    interDeviceStatus2.seteHeating(inner.geteHeating());
                }
                if (hor_swing>=0){
                    interDeviceStatus2.setHor_swing(hor_swing);
                }else {
                    interDeviceStatus2.setHor_swing(inner.getHor_swing());
                }
                if (ver_swing>=0){
                    interDeviceStatus2.setVer_swing(ver_swing);
                }else {
                    interDeviceStatus2.setVer_swing(inner.getVer_swing());
                }
                if (power_lock>=0){
                    interDeviceStatus2.setPower_lock(power_lock);
                }else {
                    interDeviceStatus2.setPower_lock(inner.getPower_lock());
                }
                if (mode_lock>=0){
                    interDeviceStatus2.setMode_lock(mode_lock);
                }else {
                    interDeviceStatus2.setMode_lock(inner.getMode_lock());
                }
                if (temp_lock>=0){
                    interDeviceStatus2.setTemp_lock(temp_lock);
                }else {
                    interDeviceStatus2.setTemp_lock(inner.getTemp_lock());
                }
                if (op_lock>=0){
                    interDeviceStatus2.setOp_lock(op_lock);
                }else {
                    interDeviceStatus2.setOp_lock(inner.getOp_lock());
                }
                if (wind>=0){
                    interDeviceStatus2.setWind(wind);
                }else {
                    interDeviceStatus2.setWind(inner.getWind());
                }
                // The floor for bw_temp here is -99999, lower than the -32767 that
                // updateStatusReport applies.
                if (bw_temp>-99999){
                    interDeviceStatus2.setBw_temp(bw_temp);
                }else {
                    interDeviceStatus2.setBw_temp(inner.getBw_temp());
                }
                statusDao.update(interDeviceStatus2);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Called with the label "in_status" or "in_timers"; deviceId may be "".
     */
    public abstract void onMessageReceived(String mac, String deviceId, String message, String netOrStatus);

    /**
     * Returns the power of the first outdoor row with this mac, or -1 when there is no row or the
     * query fails, so callers cannot tell those cases apart.
     */
    public int getOutPower(String mac) {
        try {
            List<OutDeviceDB> devices = outDeviceQuery.where().eq("mac", mac).query();
            if (devices.size() > 0) {
                return devices.get(0).getPower();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * For "net_status", the raw payload is stored as the net field, and an "online" value other
     * than 1 marks that mac's indoor rows offline before the row is updated. A missing "online"
     * throws inside the try, so neither change is saved and the error is only logged.
     */
    private synchronized void saveOutDeviceState(String mac, String message, String netOrStatus) {
        try {
            List<OutDeviceDB> devices = outDeviceQuery.where().eq("mac", mac).query();
            if (devices.size() > 0) {
                OutDeviceDB outDevice = devices.get(0);

                if (netOrStatus == "net_status") {
                    outDevice.setNet(message);
                    JSONObject jsonObject = new JSONObject(message);
                    boolean online = jsonObject.getInt("online") == 1 ? true : false;
                    if (!online) {
                        markDevicesOffline(mac);
                    }
                } else {
                    outDevice.setStatus(message);
                    // With "out_ver" present, "mode" is required and "out_power" is optional.
                    // Without it, "mode" and "out_power" are both required. A missing required key
                    // throws, and the outdoor row is not updated. The mode is saved to
                    // UserPreference before the database update, so a failed update still leaves
                    // the preference changed.
                    JSONObject jsonObject = new JSONObject(message);
                    if (jsonObject.has("out_ver")) {
                        double out_ver = jsonObject.getDouble("out_ver");

                        int mode = jsonObject.getInt("mode");
                        int out_power =-1;
                        if (jsonObject.has("out_power")){
                            out_power  = jsonObject.getInt("out_power");
                            outDevice.setPower(out_power);
                        }
                        UserPreference.getInstance().saveMode(mac, mode);
                        outDevice.setOutVersion(out_ver);
                        outDevice.setMode(mode);
                    } else if (jsonObject.has("mode")) {
                        int mode = jsonObject.getInt("mode");
                        int out_power = jsonObject.getInt("out_power");
                        UserPreference.getInstance().saveMode(mac, mode);
                        outDevice.setPower(out_power);
                        outDevice.setMode(mode);
                    }
                }

                outDeviceDao.update(outDevice);
            }
        } catch (Exception e) {
            Log.e(TAG, "error-----------------" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shared status builder with a fresh one and scans every status row. Any row
     * whose deviceId contains the mac as a substring gets power 1 and isOnline 0, and is written
     * back one row at a time.
     */
    private void markDevicesOffline(String mac) {
        try {
            interStatusQuery = statusDao.queryBuilder();
            List<InterStatusDB> devices = interStatusQuery.query();
            for (InterStatusDB interDevice : devices) {
                if (interDevice.getDeviceId().contains(mac)) {
                    interDevice.setPower(1);
                    interDevice.setIsOnline(0);
                    statusDao.update(interDevice);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a Boolean (online == 1) for "net_status" and the Integer "mode" for anything else,
     * so callers must cast. Returns null when there is no row, the stored JSON is empty, or
     * parsing fails.
     */
    public Object getOutStatusValue(String mac, String netOrStatus) {
        String net = null;
        try {
            List<OutDeviceDB> devices = outDeviceQuery.where().eq("mac", mac).query();
            if (devices.size() > 0) {
                OutDeviceDB outDeviceDB = devices.get(0);
                net = outDeviceDB.getNet();
                String status = outDeviceDB.getStatus();
                if (netOrStatus == "net_status") {
                    if (!TextUtils.isEmpty(net)) {
                        JSONObject jsonObject = new JSONObject(net);
                        return jsonObject.getInt("online") == 1 ? true : false;
                    }
                } else {
                    if (!TextUtils.isEmpty(status)) {
                        JSONObject jsonObject = new JSONObject(status);
                        return jsonObject.getInt("mode");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false when there is no row, the stored net JSON is empty, or it lacks a parsable
     * "online"; true only when "online" is 1.
     */
    public boolean isOutOnline(String mac) {
        String net = null;
        try {
            List<OutDeviceDB> devices = outDeviceQuery.where().eq("mac", mac).query();
            if (devices.size() > 0) {
                OutDeviceDB outDeviceDB = devices.get(0);
                net = outDeviceDB.getNet();
                if (!TextUtils.isEmpty(net)) {
                    JSONObject jsonObject = new JSONObject(net);
                    return jsonObject.getInt("online") == 1 ? true : false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Example: {"id":5} gives "5". An array such as {"id":[1,2]} makes getInt throw, which is
     * logged, and the result is "". A missing "id" also gives "".
     */
    public String getDeviceIdFromJson(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("id")) {
                return String.valueOf(jsonObject.getInt("id"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "json----------" + message);
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Throws NumberFormatException for a non-numeric string, including the "" that
     * getDeviceIdFromJson returns on failure.
     */
    public int parseInt(String valueStr) {
        return Integer.parseInt(valueStr);
    }

    /**
     * Any reply data closes whichever progress dialog is showing, and onSuccess does nothing.
     * Timeouts are reported through the supplied timeoutCallback, which DeviceCommands receives.
     */
    public void sendCommand(final String deviceId, final String topic, final String action, CommandTimeoutManager.TimeoutCallback timeoutCallback) {
        DeviceCommands.sendSetCommand(topic, action, deviceId, new DeviceCommands.ResultCallback() {
            @Override
            public void onData(String topic, String message) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String topic) {
            }
        }, timeoutCallback);
    }

    /**
     * Same dialog handling as sendCommand; the tag is passed to DeviceCommands along with the
     * timeout callback.
     */
    public void sendCommandWithType(final String deviceId, final String topic, final String action, final CommandTimeoutManager.TimeoutCallback timeoutCallback, final int tag) {
        DeviceCommands.sendSetCommandWithTimeout(topic, action, deviceId, new DeviceCommands.ResultCallback() {
            @Override
            public void onData(String topic, String message) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String topic) {
            }
        }, timeoutCallback, tag);
    }

    /**
     * Returns the integer "code" field, or -1 when it is missing or the payload is not JSON.
     */
    public int getResultCode(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            return jsonObject.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Arguments come in the order deviceId then mac, but the key is mac + "_" + deviceId. Returns
     * true only when the matching row has isOnline equal to 1.
     */
    public boolean isInterOnline(String deviceId, String mac) {
        String deviceidStr = mac + "_" + deviceId;
        try {
            interStatusQuery.where().eq("deviceId", deviceidStr);
            List<InterStatusDB> interStatueBks = interStatusQuery.query();
            if (interStatueBks.size() > 0) {
                return interStatueBks.get(0).getIsOnline() == 1;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EventDispatcher.getInstance().removeListener(this);
        // Nulling the dialogs makes command replies that arrive after destruction skip them
        // through their null checks.
        loadingDialog = null;
        settingDialog = null;
    }

    /**
     * This empty subscriber lets EventBus.register in onCreate succeed; subclasses can override it
     * to handle reposted messages.
     */
    @Subscribe
    public void onEventMainThread(MqttBean event) {
    }

    /**
     * Any network state other than DISCONNECTED schedules a connection check 100 ms later on the
     * handler, and a wake-up checks at once.
     */
    @Override
    public void onEvent(Event event) {
        if (event instanceof NetworkStateEvent) {
            NetworkStateManager.NetworkState networkState = ((NetworkStateEvent) event).getNetworkState();
            if (networkState != NetworkStateManager.NetworkState.DISCONNECTED) {
                // Check the MQTT connection shortly after the network state changes
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reconnectIfDisconnected();
                    }
                }, 100);
            }
        } else if (event instanceof WakeUpEvent) {
            reconnectIfDisconnected();
        }
    }

    /**
     * If MqttManager.getInstance() or isConnected() throws, the catch connects anyway, without
     * checking loggingIn.
     */
    private void reconnectIfDisconnected() {
        try {
            if (MqttManager.getInstance() != null)
                if (!MqttManager.getInstance().isConnected() && !loggingIn) {
                    connectMqtt();
                }
        } catch (Exception ex) {
            connectMqtt();
        }
    }

    /**
     * The client id is the username plus the current time in milliseconds; username "u1" at
     * 1700000000000 gives "u1_1700000000000". The login name is the username prefixed with "app:".
     * With an empty username or password, it returns before loggingIn is set, so a later event can
     * try again.
     */
    private void connectMqtt() {
        String userName = UserPreference.getInstance().getUsername();
        long sn = System.currentTimeMillis();
        String clientId = userName + "_" + sn;
        String password = UserPreference.getInstance().getPasswordEncrypt();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return;
        }
        String url = "ssl://mqtt.example:8883";
        loggingIn = true;
        MqttManager.getInstance().establishConnection(url, clientId, "app:" + userName, password, new ConnectCallback() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "登录成功");
                // Clearing the flag before subscribing lets a later network event start a new
                // connection if this one drops.
                loggingIn = false;
                // After connecting, every topic from DeviceData is passed to
                // DeviceCommands.subscribe. onSuccess is logged as a subscription success and onData
                // as a failure.
                Set<String> tps = DeviceData.getInstance().getTopics();
                for (final String topic : tps) {
                    DeviceCommands.subscribe(topic, new DeviceCommands.ResultCallback() {
                        @Override
                        public void onSuccess(String topic) {
                            Log.e(TAG, topic + "===sub success");
                        }

                        @Override
                        public void onData(String topic, String message) {
                            Log.e(TAG, topic + "===sub failed    " + message);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String s) {
                Log.e(TAG, "登录失败:" + s);
                // Clearing the flag on failure lets the next network or wake-up event retry the
                // connection.
                loggingIn = false;
            }
        });
    }
}
