/*
 * Shows one group's indoor units and keeps their power state in step with the server, the local
 * status cache and MQTT updates. onResume fetches the list over HTTP, and onResponse hands it to
 * showDevices. showDevices overlays each unit's cached row through applyCachedStatus and
 * applyDbStatus, then redraws once. Live pushes reach onStatusUpdated and onDeviceEvent, which
 * patch mDevices or the adapter data in place. A power command goes out through sendSetCommand,
 * which raises mIsSetting and shows settingDialog; a "power" event or onTimeout closes that
 * dialog. Edit mode, selection and deletion share mIsEditMode, mSelectedDevices and the delete
 * button's enabled state.
 */
package com.pelralia.teling.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.mqtt.CommunicationActivity;
import com.pelralia.teling.mqtt.client.CommandTimeoutManager;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.InterDeviceStatus;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.mqtt.model.InterSwitch;
import com.pelralia.teling.ui.adapter.InterDeviceAdapter;
import com.pelralia.teling.ui.device.inter.InterDeviceControlActivity;
import com.pelralia.teling.ui.model.ClickDevice;
import com.pelralia.teling.ui.model.InterDeviceModel;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.OnItemLongClickListener;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one group's indoor units in a two-column grid. onDeviceClick toggles a unit's power
 * through DeviceCommands. A long press enters an edit mode where units can be checked and removed from
 * the group.
 */
public class GroupDetailActivity extends CommunicationActivity implements ResponseCallback, CommandTimeoutManager.TimeoutCallback, org.byteam.superadapter.OnItemClickListener, OnItemLongClickListener, InterDeviceAdapter.OnDeviceCheckListener, InterDeviceAdapter.OnDeviceClickListener {
    public static final String TAG = GroupDetailActivity.class.getSimpleName();
    @BindView(R.id.back_iv)
    ImageView mBackIv;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_icon_iv)
    ImageView mRightIconIv;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.delete_tv)
    TextView mDeleteTv;
    /**
     * Background colours for the delete button: mTrueColor while at least one unit is checked and
     * mFalseColor otherwise, applied by setDeleteEnabled.
     */
    @BindColor(R.color.btn_bg)
    int mTrueColor;
    @BindColor(R.color.btn_bg_false)
    int mFalseColor;
    @BindView(R.id.data_layout)
    RelativeLayout mDataLayout;
    @BindView(R.id.data_null_layout)
    RelativeLayout mDataNullLayout;
    /**
     * Tracks edit mode alongside the adapter's own flag; handleBackAction reads it to decide
     * whether back leaves edit mode or closes the screen.
     */
    private boolean mIsEditMode = false;
    private InterDeviceAdapter mDeviceAdapter;
    /**
     * Backing list for the grid. showDevices replaces this reference with the parsed server list
     * and pushes it into the adapter with replaceAll, so positions used by the click and check
     * callbacks match what is drawn.
     */
    private List<InterDeviceModel.DataBean> mDevices;
    /**
     * Units whose isCheck flag is set. onDeviceCheck rebuilds it from scratch on each check, so a
     * unit never appears twice.
     */
    private List<InterDeviceModel.DataBean> mSelectedDevices;
    private String mGroupId = "";
    private String mGroupName = "";
    /**
     * True from sendSetCommand until a power reply, a timeout or onPause; a code 6 reply shows the
     * is_setting toast only while it is true.
     */
    private boolean mIsSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRightIconIv.setVisibility(View.VISIBLE);
        mRightIconIv.setImageResource(R.drawable.group_set_n);
        // The group id and name come from the launching intent's "id" and "name" extras; the id
        // feeds the list and delete requests and is passed on to the settings screen.
        mGroupId = getIntent().getStringExtra("id");
        mGroupName = getIntent().getStringExtra("name");
        initViews();
    }

    private void initViews() {
        mDevices = new ArrayList<>();
        mSelectedDevices = new ArrayList<>();
        mTitleTv.setText(mGroupName);
        // Two columns. The adapter shares mDevices, and this activity receives its long clicks,
        // check changes, item clicks and device clicks.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mDeviceAdapter = new InterDeviceAdapter(this, mDevices, R.layout.item_group_detail_inter_layout);
        mDeviceAdapter.setOnItemLongClickListener(this);
        mDeviceAdapter.setOnCheckListener(this);
        mDeviceAdapter.setOnItemClickListener(this);
        mDeviceAdapter.setOnDeviceClickListener(this);
        mRecyclerView.setAdapter(mDeviceAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each return to the screen it leaves adapter edit mode, hides the delete button,
        // empties the selection and reloads from the server, so changes made on other screens show
        // up.
        mDeviceAdapter.setEditMode(false);
        loadDevices();
        mDeleteTv.setVisibility(View.GONE);
        if (mSelectedDevices.size() > 0) {
            mSelectedDevices.clear();
        }
    }

    private void loadDevices() {
        Log.e(TAG, mGroupId);
        // Fetches the group's devices over HTTP. The reply reaches onResponse with id 0 and is
        // handled by showDevices.
        ApiClient.sendRequest(this, this, 0, "https://cloud.example/hvac/api/group/device", "id", mGroupId, 0, this, true, true);
    }

    @OnClick({R.id.back_iv, R.id.right_icon_iv, R.id.delete_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                handleBackAction();
                break;
            case R.id.delete_tv:
                deleteSelectedDevices();
                break;
            case R.id.right_icon_iv:
                // Request code 1. The settings screen answers with result code 8 and the current
                // name, or with -1 and "content" true after the group is deleted; onActivityResult
                // handles both.
                Intent intent = new Intent(this, GroupDeviceSettingActivity.class);
                intent.putExtra("id", mGroupId);
                intent.putExtra("name", mGroupName);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Puts the group id and the comma-joined ids of the checked units in the URL path and sends an
     * empty parameter map; the reply comes back to onResponse with id 1.
     */
    private void deleteSelectedDevices() {
        Map<String, String> params = new HashMap<>();
        String delUrl = String.format("https://cloud.example/hvac/api/group/device/%1s/%2s", mGroupId, getSelectedIds());
        ApiClient.sendRequestWithParams(this, this, 3, delUrl, params, 1, this, true, true);
    }

    /**
     * Joins the selected ids with commas and then drops the last comma: ids 5 and 9 give "5,9,"
     * and then "5,9". It expects at least one selected unit; the delete button is enabled only
     * when onDeviceCheck finds a checked unit.
     */
    private String getSelectedIds() {
        StringBuffer sb = new StringBuffer();
        for (InterDeviceModel.DataBean deviceBean : mSelectedDevices) {
            sb.append(deviceBean.getId());
            sb.append(",");
        }
        String result = sb.toString();
        return result.substring(0, result.length() - 1);
    }

    /**
     * In edit mode, the first back clears every isCheck flag, the selection and the delete button,
     * and leaves edit mode. Outside edit mode, back closes the screen.
     */
    private void handleBackAction() {
        if (mIsEditMode) {
            mIsEditMode = false;
            for (int i = 0; i < mDevices.size(); i++) {
                InterDeviceModel.DataBean deviceBean = mDevices.get(i);
                deviceBean.isCheck = false;
                mDevices.set(i, deviceBean);
            }
            mDeviceAdapter.setEditMode(false);
            mDeviceAdapter.notifyDataSetChanged();
            mSelectedDevices.clear();
            mDeleteTv.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void onItemLongClick(View view, int viewType, int position) {
        // Vibrates only when entering edit mode, so further long presses while editing stay
        // silent. Delete starts disabled because nothing is checked yet.
        if (!mDeviceAdapter.isEditMode()) {
            TelingUtils.vibrate(this, 100L);
        }
        mDeviceAdapter.setEditMode(true);
        mIsEditMode = true;
        mDeviceAdapter.notifyDataSetChanged();
        mDeleteTv.setVisibility(View.VISIBLE);
        setDeleteEnabled(false);
    }

    @Override
    public void onDeviceCheck(InterDeviceModel.DataBean deviceBean, int position) {
        // The adapter passes the toggled bean and its position. After storing it, the selection is
        // recomputed from all isCheck flags. Example: two checked units give size 2 and enable
        // delete; unchecking both gives 0 and disables it.
        mSelectedDevices.clear();
        mDevices.set(position, deviceBean);
        mDeviceAdapter.notifyDataSetChanged();
        for (InterDeviceModel.DataBean device : mDevices) {
            if (device.isCheck) {
                mSelectedDevices.add(device);
            }
        }
        if (mSelectedDevices.size() > 0) {
            setDeleteEnabled(true);
        } else {
            setDeleteEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same two-step logic as the back icon instead of
        // closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResponse(String response, int id) {
        // A non-success reply for any request id shows a network error and is not dispatched
        // further.
        if (!TelingUtils.isSuccess(response)) {
            Log.e(TAG, response);
            ToastUtils.showNetError(this);
            return;
        }
        switch (id) {
            case 0:
                Log.e(TAG, response);
                showDevices(response);
                break;
            // After a successful delete it leaves edit mode and reloads, so the removed units
            // disappear from the grid.
            case 1:
                if (TelingUtils.isSuccess(response)) {
                    ToastUtils.showToast(GroupDetailActivity.this, R.string.delete_success);
                    mDeleteTv.setVisibility(View.GONE);
                    mDeviceAdapter.setEditMode(false);
                    loadDevices();
                    break;
                }
                break;
            default:
                break;
        }
    }

    private void showDevices(String response) {
        // Each unit's cached status is applied before the single redraw below. The cache key is
        // mac + "_" + innerId, with innerId parsed to an int, so innerId "03" gives mac + "_3".
        InterDeviceModel model = InterDeviceModel.objectFromData(response);
        if (model.getData().size() > 0) {
            setDataVisible(true);
            mDevices = model.getData();
            for (InterDeviceModel.DataBean deviceBean : mDevices) {
                String deviceModel = deviceBean.getWifiModel().getDeviceType().getDeviceModel();
                String mac = deviceBean.getWifiModel().getMac();
                int innerId = Integer.parseInt(deviceBean.getInnerId());
                String deviceId = mac + "_" + innerId;
                applyCachedStatus(deviceId);
            }
        } else {
            setDataVisible(false);
            // An empty reply clears the current list, shows the empty layout and hides the delete
            // button.
            mDevices.clear();
            mDeleteTv.setVisibility(View.GONE);
        }
        mDeviceAdapter.replaceAll(mDevices);
        mDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the cached status of the given indoor unit ("mac_innerId") to the device list.
     */
    private void applyCachedStatus(String deviceId) {
        // With no query builder there is no cache to read, and the units keep their server values.
        if (interStatusQuery == null) {
            return;
        }
        try {
            // Only the first matching row is used. Its stored id is split on "_" to get back the
            // mac and innerId that applyDbStatus matches against the list.
            interStatusQuery.where().eq("deviceId", deviceId);
            List<InterStatusDB> devices = interStatusQuery.query();
            if (devices.size() > 0) {
                InterStatusDB device = devices.get(0);
                String devId = device.getDeviceId();
                String mac = devId.split("_")[0];
                String innerId = devId.split("_")[1];
                applyDbStatus(mac, innerId, device);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result -1 with "content" true means the group was deleted in GroupDeviceSettingActivity,
        // so this screen closes as well. Result 8 carries the current group name, which replaces
        // the title only when it is non-empty.
        if (data != null) {
            if (resultCode == -1) {
                boolean finishActivity = data.getBooleanExtra("content", false);
                if (finishActivity) {
                    finish();
                }
            } else if (resultCode == 8) {
                String groupName = data.getStringExtra("name");
                if (!TextUtils.isEmpty(groupName)) {
                    mGroupName = groupName;
                    mTitleTv.setText(groupName);
                }
            }
        }
    }

    @Override
    public void onStatusUpdated(String mac, String innerId, String content, boolean isAll) {
        // Only the entry matching both mac and innerId changes, and each field changes only when
        // valid. A negative power, or a temperature, mode or speed rejected by the TelingUtils
        // checks, keeps the old value. Example: power -1 with a valid temp changes only temp.
        super.onStatusUpdated(mac, innerId, content, isAll);
        InterDeviceStatus deviceStatus = InterDeviceStatus.objectFromData(content);
        for (int i = 0; i < mDevices.size(); i++) {
            InterDeviceModel.DataBean device = mDevices.get(i);
            String deviceMac = device.getWifiModel().getMac();
            String deviceInnerId = device.getInnerId();
            if (deviceMac.equals(mac) && innerId.equals(deviceInnerId)) {
                int power = deviceStatus.getPower();
                int temp = deviceStatus.getTemp();
                int runState = deviceStatus.getMode();
                int speed = deviceStatus.getSpeed();
                if (power >= 0) {
                    device.setPower(power);
                }
                if (TelingUtils.isValidTemperature(temp)) {
                    device.setTemp(temp);
                }
                if (TelingUtils.isValidMode(runState)) {
                    device.setRunState(runState);
                }
                if (TelingUtils.isValidWind(speed)) {
                    device.setSpeed(speed);
                }
                mDevices.set(i, device);
            }
        }
        // The grid is redrawn only when isAll is true; otherwise the patched values stay in
        // mDevices until a later redraw.
        if (isAll) {
            mDeviceAdapter.replaceAll(mDevices);
            mDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies the same field rules as onStatusUpdated to a cached database row. It does not
     * redraw; showDevices redraws after all devices are processed.
     */
    private void applyDbStatus(String mac, String innerId, InterStatusDB deviceStatus) {
        for (int i = 0; i < mDevices.size(); i++) {
            InterDeviceModel.DataBean device = mDevices.get(i);
            String deviceMac = device.getWifiModel().getMac();
            String deviceInnerId = device.getInnerId();
            if (deviceMac.equals(mac) && innerId.equals(deviceInnerId)) {
                int power = deviceStatus.getPower();
                int temp = deviceStatus.getTemp();
                int runState = deviceStatus.getMode();
                int speed = deviceStatus.getSpeed();
                if (power >= 0) {
                    device.setPower(power);
                }
                if (TelingUtils.isValidTemperature(temp)) {
                    device.setTemp(temp);
                }
                if (TelingUtils.isValidMode(runState)) {
                    device.setRunState(runState);
                }
                if (TelingUtils.isValidWind(speed)) {
                    device.setSpeed(speed);
                }
                mDevices.set(i, device);
            }
        }
    }

    private void setDataVisible(boolean visible) {
        // The views are null once the bindings are cleared, and in that case nothing changes.
        if (mDataLayout == null || mDataNullLayout == null) {
            return;
        }
        mDataLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        mDataNullLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFailure(String error, int id) {
        // A transport failure for any request id shows the timeout toast and leaves the list and
        // the edit state as they were.
        ToastUtils.showNetTimeout(this);
    }

    @Override
    public void onItemClick(View view, int viewType, int position) {
        // The position is checked against the adapter's data. The unit's name, type, ids, mac and
        // share flag are copied into a ClickDevice, which is passed as the "content" extra to
        // InterDeviceControlActivity.
        if (position >= 0 && position < mDeviceAdapter.getData().size()) {
            InterDeviceModel.DataBean deviceBean = mDeviceAdapter.getData().get(position);
            ClickDevice device = new ClickDevice();
            device.setName(deviceBean.getName());
            device.setDeviceType(deviceBean.getWifiModel().getDeviceType().getDeviceModel());
            device.setId(deviceBean.getId());
            device.setInterId(deviceBean.getInnerId());
            device.setMac(deviceBean.getWifiModel().getMac());
            device.setShare(deviceBean.getOuterDevice().isShare());
            ActivityNavigator.startActivityWithExtra(GroupDetailActivity.this, InterDeviceControlActivity.class, "content", device);
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(MqttBean msg) {
        String topic = msg.getTopic();
        String json = msg.getJson();
        // Each MQTT message's topic and JSON are passed to the inherited handleTopicMessage.
        handleTopicMessage(topic, json);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_detail;
    }

    @Override
    public void onMessageReceived(String id, String key, String msgType, String msgContent) {

    }

    private void setDeleteEnabled(boolean enabled) {
        // The enabled state and the colour change together, so the button looks disabled whenever
        // it cannot be pressed.
        mDeleteTv.setEnabled(enabled);
        if (enabled) {
            mDeleteTv.setBackgroundColor(mTrueColor);
        } else {
            mDeleteTv.setBackgroundColor(mFalseColor);
        }
    }

    /**
     * 设备点击
     *
     * @param deviceBean 设备
     */
    @Override
    public void onDeviceClick(InterDeviceModel.DataBean deviceBean) {
        // The target power flips the current one: power 1 sends 2, and any other value sends 1.
        // The outdoor unit must be online, then the indoor unit, and the "out_status" value must
        // exist. If any of these fails, a toast is shown and nothing is sent.
        Gson gson = new Gson();
        int power = deviceBean.getPower();
        int finalPower = 2;
        if (power == 1) {
            finalPower = 2;
        } else {
            finalPower = 1;
        }
        int interId = Integer.parseInt(deviceBean.getInnerId());
        InterSwitch interSwitch = new InterSwitch(interId, finalPower);
        String deviceMac = deviceBean.getWifiModel().getMac();
        String interDeviceId = deviceBean.getInnerId();
        if (!isOutOnline(deviceMac)) {
            ToastUtils.showOffline(this);
            return;
        }
        if (!isInterOnline(interDeviceId, deviceMac)) {
            ToastUtils.showDeviceNetError(this);
            return;
        }
        Object outStatus = getOutStatusValue(deviceMac, "out_status");
        if (outStatus != null) {
            int outStatusValue = ((Integer) outStatus).intValue();
            // Sending 1 needs no further checks. Sending 2 depends on getOutPower: 0 sends. For 1,
            // with status 0, run state 8 shows out_inter_device_error and any other state sends;
            // with status 1, run states 8 and 16 send and others show the error. Any other
            // outPower or status value sends nothing and shows nothing.
            if (finalPower == 1) {
                sendSetCommand(deviceBean.getWifiModel().getDeviceType().getDeviceModel(), deviceMac, gson.toJson(interSwitch));
            } else {
                int outPower = getOutPower(deviceMac);
                switch (outPower) {
                    case 0:
                        sendSetCommand(deviceBean.getWifiModel().getDeviceType().getDeviceModel(), deviceMac, gson.toJson(interSwitch));
                        break;
                    case 1:
                        switch (outStatusValue) {
                            case 0:
                                if (deviceBean.getRunState() == 8) {
                                    ToastUtils.showToast(this, getString(R.string.out_inter_device_error));
                                } else {
                                    sendSetCommand(deviceBean.getWifiModel().getDeviceType().getDeviceModel(), deviceMac, gson.toJson(interSwitch));
                                }
                                break;
                            case 1:
                                if (deviceBean.getRunState() == 8) {
                                    sendSetCommand(deviceBean.getWifiModel().getDeviceType().getDeviceModel(), deviceMac, gson.toJson(interSwitch));
                                } else if (deviceBean.getRunState() == 16) {
                                    sendSetCommand(deviceBean.getWifiModel().getDeviceType().getDeviceModel(), deviceMac, gson.toJson(interSwitch));
                                } else {
                                    ToastUtils.showToast(this, getString(R.string.out_inter_device_error));
                                }
                                break;
                        }
                        break;
                }
            }
        } else {
            ToastUtils.showToast(this, getString(R.string.operate_error));
        }
    }

    @Override
    public void onDeviceEvent(String deviceId, String interDeviceId, int code, String msgContent, String action) {
        super.onDeviceEvent(deviceId, interDeviceId, code, msgContent, action);
        // Only "power" events are handled, and any "power" reply closes the setting dialog
        // whatever its code.
        switch (action) {
            case "power":
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
                if (code == 0) {
                    // Power defaults to 1 when msgContent has no readable "power" int. The value
                    // then updates both the grid and the cached database row.
                    int power = 1;
                    try {
                        JSONObject object = new JSONObject(msgContent);
                        power = object.getInt("power");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    updateDevicePower(deviceId, interDeviceId, power);
                    try {
                        // Uses the same "mac_innerId" key format that showDevices builds.
                        interStatusQuery.where().eq("deviceId", deviceId + "_" + interDeviceId);
                        List<InterStatusDB> devices = interStatusQuery.query();
                        if (devices.size() > 0) {
                            InterStatusDB device = devices.get(0);
                            if (power >= 0) {
                                device.setPower(power);
                                statusDao.update(device);
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if (mIsSetting) {
                        mIsSetting = false;
                    }
                } else if (code == 6) {
                    // A code 6 reply raises the is_setting toast only while mIsSetting is true,
                    // and then clears the flag.
                    if (mIsSetting) {
                        ToastUtils.showToast(this, R.string.is_setting);
                        mIsSetting = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新设备开关
     */
    private void updateDevicePower(String deviceId, String interDeviceId, int power) {
        // Only the unit with this outdoor mac and innerId takes the new power.
        List<InterDeviceModel.DataBean> deviceBeans = mDeviceAdapter.getData();
        for (int i = 0; i < deviceBeans.size(); i++) {
            InterDeviceModel.DataBean dataBean = deviceBeans.get(i);
            if (dataBean.getInnerId().equals(interDeviceId) && dataBean.getWifiModel().getMac().equals(deviceId)) {
                dataBean.setPower(power);
            }
            deviceBeans.set(i, dataBean);
        }
        mDeviceAdapter.replaceAll(deviceBeans);
        mDeviceAdapter.notifyDataSetChanged();
    }

    private void sendSetCommand(String deviceModel, String gwMac, String msgContent) {
        // The flag is raised before the command is sent. This activity is passed as the last
        // argument and implements CommandTimeoutManager.TimeoutCallback; the dialog shown here is
        // closed by onDeviceEvent or onTimeout.
        mIsSetting = true;
        DeviceCommands.sendSetCommand(deviceModel, gwMac, msgContent, new DeviceCommands.ResultCallback() {
            @Override
            public void onSuccess(String topic) {

            }

            @Override
            public void onData(String topic, String json) {

            }
        }, this);
        settingDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the pending flag so a late code 6 reply raises no toast after the screen is left.
        mIsSetting = false;
    }

    @Override
    public void onTimeout() {
        // The pending flag is cleared at once. runOnUiThread then posts the dialog dismissal and
        // the toast to the main thread, whichever thread calls onTimeout.
        mIsSetting = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
                ToastUtils.showNetTimeout(GroupDetailActivity.this);
            }
        });
    }
}
