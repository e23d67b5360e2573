/*
 * Drives the device tab on every resume. loadDevices asks the server for the account's devices.
 * showDevices parses the answer, runs watchDevice once per outdoor unit, then swaps in a child
 * fragment that gets the raw JSON. watchDevice adds only the local rows still missing, subscribes
 * to the unit's topics and, on the first pass only, sends status queries. The child reports
 * through onDataAvailabilityChanged. The list model preference is read again at each load, so
 * toggling it and reloading swaps the child.
 */
package com.pelralia.teling.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.pelralia.mqtt.android.MqttManager;
import com.pelralia.mqtt.rx.ConnectCallback;
import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.InterQueryModel;
import com.pelralia.teling.mqtt.model.InterQueryTimerModel;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.mqtt.model.OutQueryModel;
import com.pelralia.teling.ui.base.BaseFragment;
import com.pelralia.teling.ui.device.DeviceListActivity;
import com.pelralia.teling.ui.model.DeviceCardModel;
import com.pelralia.teling.ui.model.DeviceData;
import com.pelralia.teling.ui.model.InterDeviceDB;
import com.pelralia.teling.ui.model.OrderModel;
import com.pelralia.teling.ui.model.OutDeviceDB;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.DatabaseHelper;
import com.pelralia.teling.utils.ToastUtils;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * The device tab. Fetches the account's devices, keeps the local rows the device screens read,
 * subscribes to the units' reply topics, queries their status once and shows them in the list or
 * the card view (UserPreference list model 1 or 0).
 */
public class DeviceFragment extends BaseFragment implements DeviceCardFragment.EmptyStateListener {

    /**
     * Suffixes of the three topics subscribed for each outdoor unit.
     */
    private static final String[] DEVICE_TOPICS = {"resp", "report", "net_info"};

    private TextView mSwitchTv;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwitchTv = view.findViewById(R.id.switch_model_tv);
        mSwitchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 - model flips between 0 and 1; the reload rebuilds the child for the new
                // model.
                UserPreference.getInstance().saveListModel(1 - UserPreference.getInstance().getListModel());
                loadDevices();
            }
        });
        view.findViewById(R.id.add_device_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(activity, DeviceListActivity.class);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDevices();
    }

    private void loadDevices() {
        // The button names the view it switches to: list model 1 shows the card label.
        mSwitchTv.setText(UserPreference.getInstance().getListModel() == 1 ? R.string.card_model : R.string.list_model);
        ApiClient.sendRequestWithParams(activity, this, 0, "https://api.example/app/api/device/deviceList",
                new HashMap<String, String>(), 0, new ResponseCallback() {
                    @Override
                    public void onResponse(String json, int code) {
                        // Nothing is shown unless activity is still set when the answer arrives.
                        if (activity != null) {
                            showDevices(json);
                        }
                    }

                    @Override
                    public void onFailure(String url, int code) {
                        if (activity != null) {
                            ToastUtils.showNetError(activity);
                        }
                    }
                }, false, true);
    }

    private void showDevices(String json) {
        DeviceCardModel model = DeviceCardModel.objectFromData(json);
        // A missing or unsuccessful answer leaves the current child fragment in place.
        if (model == null || !model.isSuccess()) {
            return;
        }
        List<DeviceCardModel.DatasBean> datas = model.getDatas();
        // Sharing and transfer are for the owner of a unit; units shared with the account don't count.
        boolean owner = false;
        if (datas != null) {
            for (DeviceCardModel.DatasBean bean : datas) {
                owner |= !bean.isShare();
                watchDevice(bean);
            }
        }
        UserPreference.getInstance().saveDevice(owner);
        // Any model other than 1, including 0, gives the card view.
        Fragment child = UserPreference.getInstance().getListModel() == 1 ? new DeviceListFragment() : new DeviceCardFragment();
        Bundle bundle = new Bundle();
        // The child gets the same JSON and parses it itself.
        bundle.putString("content", json);
        child.setArguments(bundle);
        if (child instanceof DeviceListFragment) {
            ((DeviceListFragment) child).setListener(this);
        } else {
            ((DeviceCardFragment) child).setListener(this);
        }
        // Allowing state loss stops a response that lands after onSaveInstanceState from throwing;
        // the replace may then not survive a restore.
        getChildFragmentManager().beginTransaction().replace(R.id.device_container, child).commitAllowingStateLoss();
    }

    /**
     * Adds the rows the device screens read, subscribes to the unit's device-to-app topics and
     * queries the outdoor unit, then each indoor unit's status and timers.
     */
    private void watchDevice(DeviceCardModel.DatasBean bean) {
        String mac = bean.getWifiModel().getMac();
        String type = String.valueOf(bean.getWifiModel().getDeviceType().getDeviceModel());
        // Comma-joined inner ids: inner ids 1 and 2 give "1,2". It is stored with the order row
        // below.
        StringBuilder ids = new StringBuilder();
        try {
            DatabaseHelper helper = DatabaseHelper.getInstance(activity);
            Dao<OutDeviceDB, Integer> outDao = helper.getCachedDao(OutDeviceDB.class);
            // Each row is added only when absent, so the reload on every resume never adds a
            // second row for a unit.
            if (outDao.queryForEq("mac", mac).isEmpty()) {
                OutDeviceDB outDevice = new OutDeviceDB();
                outDevice.setMac(mac);
                outDao.create(outDevice);
            }
            Dao<InterDeviceDB, Integer> interDao = helper.getCachedDao(InterDeviceDB.class);
            Dao<InterStatusDB, Integer> statusDao = helper.getCachedDao(InterStatusDB.class);
            for (DeviceCardModel.DatasBean.InnerDevicesBean inner : bean.getInnerDevices()) {
                // Key of an indoor unit: outdoor mac, an underscore, then the inner id.
                String deviceId = mac + "_" + inner.getInnerId();
                ids.append(ids.length() > 0 ? "," : "").append(inner.getInnerId());
                if (interDao.queryForEq("deviceId", deviceId).isEmpty()) {
                    InterDeviceDB interDevice = new InterDeviceDB();
                    interDevice.setDeviceId(deviceId);
                    interDao.create(interDevice);
                }
                if (statusDao.queryForEq("deviceId", deviceId).isEmpty()) {
                    InterStatusDB status = new InterStatusDB();
                    status.setDeviceId(deviceId);
                    statusDao.create(status);
                }
            }
            Dao<OrderModel, Integer> orderDao = helper.getCachedDao(OrderModel.class);
            // One order row per user and outdoor unit. Once it exists its deviceIds are not
            // updated here, so indoor units added later are not in it.
            String deviceInfo = UserPreference.getInstance().getUsername() + "_" + mac;
            if (orderDao.queryForEq("deviceInfo", deviceInfo).isEmpty()) {
                OrderModel order = new OrderModel();
                order.setDeviceInfo(deviceInfo);
                order.setDeviceIds(ids.toString());
                orderDao.create(order);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Without an MQTT manager there is nothing to subscribe or query with.
        if (MqttManager.getInstance() == null) {
            return;
        }
        for (String suffix : DEVICE_TOPICS) {
            // Type, then mac, then the suffix, for example teling/hadlinks/5/AB/resp for type 5
            // and mac AB.
            String topic = String.format("teling/hadlinks/%1s/%2s/", type, mac) + suffix;
            DeviceData.getInstance().getTopics().add(topic);
            // QoS 0; the subscribe result is ignored either way.
            MqttManager.getInstance().subscribe(topic, 0, new ConnectCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(String msg) {
                }
            });
        }
        // The units are queried once while MainActivity lives; after it pauses (DeviceData.isQuery)
        // the rows and the units' pushes keep the state.
        if (DeviceData.getInstance().isQuery()) {
            return;
        }
        Gson gson = new Gson();
        // One no-op callback shared by every query; replies are not handled here.
        DeviceCommands.ResultCallback ignored = new DeviceCommands.ResultCallback() {
            @Override
            public void onSuccess(String topic) {
            }

            @Override
            public void onData(String topic, String message) {
            }
        };
        // The outdoor unit first, then a status query and a timer query for each indoor unit, all
        // on the same type and mac.
        DeviceCommands.sendQueryCommand(type, mac, gson.toJson(new OutQueryModel()), ignored, null);
        for (DeviceCardModel.DatasBean.InnerDevicesBean inner : bean.getInnerDevices()) {
            // Inner ids must be decimal integers here; parseInt throws otherwise.
            int id = Integer.parseInt(inner.getInnerId());
            DeviceCommands.sendQueryCommand(type, mac, gson.toJson(new InterQueryModel(id)), ignored, null);
            DeviceCommands.sendQueryCommand(type, mac, gson.toJson(new InterQueryTimerModel(id)), ignored, null);
        }
    }

    @Override
    public void onDataAvailabilityChanged(boolean hasData) {
        // The switch is hidden while the child has nothing to show.
        mSwitchTv.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests that loadDevices sent with this fragment as their tag.
        ApiClient.cancelRequests(this);
    }
}
