/*
 * Turns MQTT messages delivered through EventBus into typed callbacks for subclasses, and answers
 * device-state questions from the local ORMLite tables. onViewCreated fetches the DAOs and
 * builders and then registers with EventBus, and onDestroyView unregisters. Each received MqttBean
 * goes to dispatchMessage. It takes the device id from the topic and the action from the payload,
 * then calls empty hooks that subclasses override. The lookup helpers share the builder fields, so
 * they need onViewCreated to have run first.
 */
package com.pelralia.teling.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.ui.base.BaseFragment;
import com.pelralia.teling.ui.model.InterDeviceDB;
import com.pelralia.teling.ui.model.OutDeviceDB;
import com.pelralia.teling.utils.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 封装MQTT接收管理, 分发给相应的子接口进行处理
 */
public abstract class CommunicationFragment extends BaseFragment {

    /**
     * The DAOs and builders are set in onViewCreated. They stay null before that, and also if the
     * database lookup throws.
     */
    public Dao<OutDeviceDB, Integer> outDeviceDao;
    public Dao<InterDeviceDB, Integer> interDeviceDao;
    public Dao<InterStatusDB, Integer> interStatusDao;
    public QueryBuilder<OutDeviceDB, Integer> outDeviceQuery;
    public QueryBuilder<InterDeviceDB, Integer> interDeviceQuery;
    public QueryBuilder<InterStatusDB, Integer> interStatusQuery;
    public UpdateBuilder<InterStatusDB, Integer> interStatusUpdate;
    public ProgressDialog progressDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration comes after the DAO setup, so no message is dispatched before the builders
        // exist. An SQLException skips registration, and then no MQTT callbacks fire.
        try {
            outDeviceDao = DatabaseHelper.getInstance(activity).getCachedDao(OutDeviceDB.class);
            interDeviceDao = DatabaseHelper.getInstance(activity).getCachedDao(InterDeviceDB.class);
            interStatusDao = DatabaseHelper.getInstance(activity).getCachedDao(InterStatusDB.class);

            outDeviceQuery = outDeviceDao.queryBuilder();
            interDeviceQuery = interDeviceDao.queryBuilder();
            interStatusQuery = interStatusDao.queryBuilder();
            interStatusUpdate = interStatusDao.updateBuilder();

            EventBus.getDefault().register(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The dialog is built with the "setting" message but is not shown here.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.setting));
    }

    /**
     * 处理从mqtt订阅的数据
     */
    private void dispatchMessage(String topic, String json) {
        // Example: topic "a/b/c/DEV1/resp" gives deviceId "DEV1" (index 3) and type "resp" (last
        // segment). A topic with fewer than four segments throws ArrayIndexOutOfBoundsException.
        String[] parts = topic.split("/");
        String deviceId = parts[3];
        String type = parts[parts.length - 1];
        String action = DeviceCommands.parseAction(json);

        // Status actions reach their hooks whatever the topic type, always with isSuccess true.
        // Other actions fall through here without effect.
        switch (action) {
            case "net_status":
                onStatusResponse(deviceId, json, true, "net_status");
                break;
            case "out_status":
                onStatusResponse(deviceId, json, true, "out_status");
                break;
            case "in_status":
            case "all_in_status":
                onInterStateResponse(deviceId, json, true);
                break;
        }

        // Only "resp" topics reach the control-result hooks. One message can trigger both a status
        // hook above and a response hook below.
        if (type.equals("resp")) {     //设备响应控制指令后, 服务器resp
            switch (DeviceCommands.parseAction(json)) {
                // The all_* actions address several inner devices, so "id" is read as a JSON
                // array. Every other action reads a single numeric id.
                case "all_power":
                case "all_temp":
                case "all_mode":
                case "all_speed":
                case "all_timers":
                    List<Integer> ids = getDeviceIdList(json);
                    int code = getResponseCode(json);
                    onDeviceListResponse(deviceId, ids, code, json, DeviceCommands.parseAction(json));
                    break;
                default:
                    String innerId = getInnerId(json);
                    int resultCode = getResponseCode(json);
                    onDeviceDataResponse(deviceId, innerId, resultCode, json, DeviceCommands.parseAction(json));
                    break;
            }

            // This runs after the action-specific hook, and only for resp topics.
            onTopicResponse(topic, json);
        }
    }

    /* 返回执行结果码*/
    public int getResponseCode(String json) {
        // -1 stands for a missing "code", invalid JSON, or a code that cannot be read as an int.
        int resultCode = -1;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("code")) {
                resultCode = jsonObject.getInt("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    /* 返回单个inter控制后的id*/
    public String getInnerId(String json) {
        // Gives "" when "id" is absent or the JSON is invalid. A numeric id 7 becomes "7".
        String deviceId = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("id")) {
                deviceId = String.valueOf(jsonObject.getInt("id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /* 返回多路inter是否响应应的id列表*/
    public List<Integer> getDeviceIdList(String json) {
        // Gives an empty list when "id" is absent. If an element fails to parse, the ids read
        // before it are kept, so [1,2,"x"] gives [1,2].
        List<Integer> deviceIdList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("id")) {
                JSONArray jsonArray = jsonObject.getJSONArray("id");
                for (int i = 0; i < jsonArray.length(); i++) {
                    deviceIdList.add(jsonArray.getInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceIdList;
    }


    /**
     * All hooks do nothing by default; subclasses override only the ones they need.
     */
    protected void onStatusResponse(String mac, String json, boolean isSuccess, String action) {
    }

    protected void onDeviceListResponse(String mac, List<Integer> id, int code, String json, String action) {
    }

    protected void onInterStateResponse(String mac, String json, boolean isSuccess) {
    }

    protected void onDeviceDataResponse(String mac, String id, int code, String json, String action) {
    }

    protected void onTopicResponse(String topic, String jsonStatus) {
    }

    /**
     * Returns a Boolean (online == 1) for "net_status" and an Integer "mode" from the status JSON
     * otherwise. Only the first row with that mac is used. It returns null when there is no row,
     * the field is empty, or anything throws, including a missing key.
     */
    public Object getDeviceStatus(String deviceId, String action) {
        try {
            List<OutDeviceDB> list = outDeviceQuery.where().eq("mac", deviceId).query();
            if (list.size() > 0) {
                OutDeviceDB outDeviceDB = list.get(0);
                String online = outDeviceDB.getNet();
                String status = outDeviceDB.getStatus();
                if ("net_status".equals(action)) {
                    if (!TextUtils.isEmpty(online)) {
                        JSONObject jsonObject = new JSONObject(online);
                        return jsonObject.getInt("online") == 1;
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
     * Returns false when no row matches the combined key or the query throws.
     */
    public boolean isInterDeviceOnline(String innerId, String mac) {
        // Example: mac "A1" and innerId "5" give the key "A1_5".
        String dbuid = mac + "_" + innerId;
        try {
            interStatusQuery.where().eq("deviceId", dbuid);
            List<InterStatusDB> list = interStatusQuery.query();
            if (list.size() > 0) {
                return list.get(0).getIsOnline() == 1;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 逆变设备是否在线
     */
    public boolean isOutDeviceOnline(String deviceId) {
        // Same test as the "net_status" branch of getDeviceStatus, but it returns false where that
        // method returns null.
        try {
            List<OutDeviceDB> list = outDeviceQuery.where().eq("mac", deviceId).query();
            if (list.size() > 0) {
                OutDeviceDB outDeviceDB = list.get(0);
                String online = outDeviceDB.getNet();
                if (!TextUtils.isEmpty(online)) {
                    JSONObject jsonObject = new JSONObject(online);
                    return jsonObject.getInt("online") == 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 逆变器的开关
     */
    public int getOutDevicePower(String deviceId) {
        // -1 means no row has that mac or the query failed.
        try {
            List<OutDeviceDB> list = outDeviceQuery.where().eq("mac", deviceId).query();
            if (list.size() > 0) {
                return list.get(0).getPower();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Subscribe
    public void onEventMainThread(MqttBean msg) {
        dispatchMessage(msg.getTopic(), msg.getJson());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated so the fragment stops receiving messages
        // once its view is gone.
        EventBus.getDefault().unregister(this);
    }


}
