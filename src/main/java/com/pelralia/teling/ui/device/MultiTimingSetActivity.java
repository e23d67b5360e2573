/*
 * Sets one timer on several indoor units of an outdoor device with a single command. On creation
 * it reads the device from the intent extra "content" and sends an "all_timers" query. On save it
 * checks each indoor unit's stored timer list in the local database and picks the units that have
 * a free slot numbered 1 to 5, recording the names of the other units. The chosen unit ids go out
 * in one set command as a comma-separated string. findFreeTimers rebuilds errorNames and
 * timerNoByInterId on every save, and the later callbacks read them. The screen closes on an
 * "all_timers" list update for this MAC or drops its dialogs on timeout.
 */
package com.pelralia.teling.ui.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.client.CommandTimeoutManager;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.InterTimer;
import com.pelralia.teling.mqtt.model.InterTimerModel;
import com.pelralia.teling.mqtt.model.MultiInterTimer;
import com.pelralia.teling.mqtt.model.MultiQueryModel;
import com.pelralia.teling.ui.model.InterDeviceDB;
import com.pelralia.teling.ui.model.OutClickDevice;
import com.pelralia.teling.ui.setting.BaseTimingSetActivity;
import com.pelralia.teling.utils.ToastUtils;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiTimingSetActivity extends BaseTimingSetActivity implements CommandTimeoutManager.TimeoutCallback {

    public static final String TAG = "MultiTimingSetActivity";

    /**
     * Supplies the MAC, the device type and the parallel lists of indoor unit ids and names.
     */
    private OutClickDevice device;
    /**
     * Names of units that cannot take the timer; they fill the error toast.
     */
    private List<String> errorNames;
    /**
     * True from sending a set command until the first list update or the timeout.
     */
    private boolean waitingResult;

    /**
     * Maps each indoor unit id to its first free timer number; only the keys go into the command.
     */
    private Map<Integer, Integer> timerNoByInterId;
    /**
     * Number of units that can take the timer on the current save.
     */
    private int pendingCount;

    @Override
    public void onMessageReceived(String mac, String deviceId, String message, String netOrStatus) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (OutClickDevice) getIntent().getSerializableExtra("content");
        // Both query callbacks are empty, so nothing in this class reacts to the reply through
        // them.
        MultiQueryModel multiQueryModel = new MultiQueryModel("all_timers");
        sendQuery(device.getDeviceType(), device.getMac(), new Gson().toJson(multiQueryModel));
    }

    @Override
    public void saveTimer(InterTimer timer) {
        Gson gson = new Gson();
        // When the outdoor device is offline, only a toast is shown and no lookup is done.
        if(isOutOnline(device.getMac())){
            // Refreshes the free-slot map and the error names from the database before the count
            // below.
            findFreeTimers();
            pendingCount = timerNoByInterId.size();
            if(pendingCount > 0){
                settingDialog.show();
                String temp="";
                // Example: units 2 and 7 free gives "2,7," which is cut to "2,7". HashMap gives no
                // fixed order, so the ids may come out in either order.
                for(Map.Entry<Integer, Integer> map : timerNoByInterId.entrySet()){
                    temp += ""+map.getKey()+",";
                }
                // pendingCount > 0 means at least one id was appended, so there is always a
                // trailing comma to drop.
                temp = temp.substring(0, temp.length()-1);
                // One payload carries every chosen unit id together with all of the timer's
                // fields.
                String str = gson.toJson(new MultiInterTimer(temp, timer.hour, timer.minute, timer.power, timer.repeate, timer.enable,timer.mode,timer.temp,timer.speed));
                saveDeviceTimer(str, device.getDeviceType(), device.getMac());
            }else{
                // No unit has a free slot or usable stored timers, so the toast names the units in
                // errorNames.
                Toast.makeText(this, errorMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            ToastUtils.showOffline(this);
        }
    }

    private synchronized void sendQuery(String deviceType, String mac, String json) {
        DeviceCommands.sendQueryCommand(deviceType, mac, json, new DeviceCommands.ResultCallback() {
            @Override
            public void onSuccess(String mac) {
            }

            @Override
            public void onData(String mac, String commandSuccess) {
            }
        }, null);
    }

    private String errorMessage() {
        StringBuffer sb=new StringBuffer();
        // Joins the names with commas and drops the trailing one: ["A","B"] gives "A,B", and no
        // names give "".
        for(String name:errorNames){
            sb.append(name+",");
        }
        String tempName = ""+sb.toString();
        tempName = tempName.substring(0, Math.max(0, tempName.length()-1));
        // The joined names fill the placeholder in the timer_error string.
        return String.format(getString(R.string.timer_error),tempName);
    }

    private void findFreeTimers() {
        // The id at each index matches the name at the same index in getInterNames.
        ArrayList<Integer> ids = device.getInterIds();
        String mac = device.getMac();
        errorNames = new ArrayList<String>();
        timerNoByInterId = new HashMap<>();
        for(int i = 0; i < ids.size();i++){
            checkInterTimer(mac,ids.get(i));
        }
    }

    private void checkInterTimer(String mac, int id) {
        // Database key is the MAC, an underscore and the unit id, e.g. MAC "0011" and id 3 give
        // "0011_3".
        String deviceId=mac+"_"+id;
        try {
            // With no query object or no matching row, the unit is neither marked free nor named
            // as an error.
            if (interDeviceQuery != null) {
                interDeviceQuery.where().eq("deviceId", deviceId);
                List<InterDeviceDB> deviceList = interDeviceQuery.query();
                if (deviceList.size() > 0) {
                    InterDeviceDB deviceDB = deviceList.get(0);
                    // A unit with no stored timer text counts as unable to take the timer.
                    if (!TextUtils.isEmpty(deviceDB.getDeviceTimer())) {
                        List<InterTimerModel.TimersBean> timers = InterTimerModel.objectFromData(deviceDB.getDeviceTimer()).getTimers();
                        // A null list is skipped silently, so the unit lands in neither
                        // collection.
                        if (timers != null) {
                            int timerNo = firstFreeTimerNo(timers);
                            if (timerNo > 0) {
                                timerNoByInterId.put(id, timerNo);
                            }else {
                                errorNames.add(interName(id));
                            }
                        }
                    }else {
                        errorNames.add(interName(id));
                    }
                }
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    private String interName(final int id) {
        // Finds the id's index in the ids list and reads the name at that same index.
        return device.getInterNames().get(device.getInterIds().indexOf(new Integer(id)));
    }

    public void saveDeviceTimer(String json, String deviceType, String mac) {
        // Set before sending so the next list update is treated as this command's result.
        waitingResult = true;
        DeviceCommands.sendSetCommand(deviceType, mac, json, new DeviceCommands.ResultCallback() {
            @Override
            public void onSuccess(String mac) {
            }

            @Override
            public void onData(String mac, String commandSuccess) {
                // Reads an int "id" from the sent payload and records that unit's name as an
                // error; a missing or non-int key only logs the JSONException.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int id = jsonObject.getInt("id");
                    errorNames.add(interName(id));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, this);
    }

    @Override
    protected void onListUpdated(String mac, List<Integer> ids, int code, String message, String action) {
        // The base handler runs first, and this screen's result handling follows it.
        super.onListUpdated(mac, ids, code, message, action);
        // The first list reply received while waiting clears the flag whether or not it matched.
        // Only an "all_timers" reply for this MAC closes the dialogs and the screen.
        if (waitingResult) {
            if (device.getMac().equals(mac) && action.equals("all_timers")) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if(settingDialog != null && settingDialog.isShowing()){
                    settingDialog.dismiss();
                }
                if (errorNames.size() > 0) {
                    Toast.makeText(this, errorMessage(), Toast.LENGTH_LONG).show();
                }
                finish();
            }
            waitingResult = false;
        }
    }

    // Returns the first free timer number (1-5), or 0 when all five are taken.
    private int firstFreeTimerNo(List<InterTimerModel.TimersBean> timers) {
        // Five or more entries means every slot is taken, whatever their numbers.
        if (timers.size() >= 5) {
            return 0;
        }

        List<Integer> nos = new ArrayList<>();
        for (int i = 0; i < timers.size(); i++) {
            nos.add(timers.get(i).getNo());
        }

        // Example: numbers [1, 2, 4] give 3, and [2, 3] give 1.
        for (int i = 1; i <= 5; i++) {
            if (nos.indexOf(new Integer(i)) == -1) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onTimeout() {
        // Cleared first so a late list update no longer closes the screen.
        waitingResult = false;
        // Dialogs and toasts are handled on the UI thread, as Android requires, whichever thread
        // calls onTimeout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
                ToastUtils.showNetTimeout(MultiTimingSetActivity.this);
            }
        });
    }
}
