/*
 * Shows the user's device groups in a two-column grid, reloading them from a server request on
 * every resume and whenever the fragment is shown again. Each response is merged with the locally
 * stored status of each inner device to mark groups as open and to compute their open mode.
 * Checking groups enables the control button, whose dialog settings are published as one command
 * per setting for each mac/type pair, while tapping a group's power toggle sends a power command
 * to all of its devices. collectDevices, publishCommand, onDeviceListResponse and onTimeout share
 * deviceNames, expectedCount and responseCount. Each publish raises the expected count, each reply
 * or timeout raises the response count, and when the two meet the progress dialog closes and
 * devices still listed in deviceNames are reported in a toast.
 */
package com.pelralia.teling.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.mqtt.client.CommandTimeoutManager;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.mqtt.model.MultiModeControl;
import com.pelralia.teling.mqtt.model.MultiPowerControl;
import com.pelralia.teling.mqtt.model.MultiTempControl;
import com.pelralia.teling.mqtt.model.MultiWindControl;
import com.pelralia.teling.ui.adapter.GroupListAdapter;
import com.pelralia.teling.ui.dialog.GroupDialog1;
import com.pelralia.teling.ui.group.GroupDetailActivity;
import com.pelralia.teling.ui.model.GroupListModel;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.ChooseInterDeviceActivity;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.byteam.superadapter.OnItemClickListener;
import org.json.JSONObject;

public class GroupFragment1 extends CommunicationFragment implements ResponseCallback,
        CommandTimeoutManager.TimeoutCallback, DeviceCommands.ResultCallback,
        GroupListAdapter.OnGroupCheckListener, GroupListAdapter.OnGroupClickListener,
        GroupDialog1.SettingsListener, OnItemClickListener {

    public static final String TAG = "GroupFragment1";

    @BindView(R.id.back_iv)
    ImageView mBackIv;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_icon_iv)
    ImageView mAddIv;
    @BindView(R.id.data_null_layout)
    RelativeLayout mDataNullLayout;
    @BindView(R.id.group_rl)
    RecyclerView mGroupRl;
    @BindView(R.id.group_control_tv)
    TextView mControlTv;

    @BindColor(R.color.enable_false_color)
    int mFalseColor;
    @BindColor(R.color.base_text_color)
    int mTrueColor;

    /**
     * The list the adapter displays. initViews hands this same instance to the adapter, and
     * parseGroupList later swaps it for each fresh server list.
     */
    private List<GroupListModel.DatasBean> groupList;
    /**
     * Groups whose isCheck flag is set, rebuilt from groupList on every check change and emptied
     * in onPause.
     */
    private List<GroupListModel.DatasBean> checkedGroups;
    private GroupListAdapter groupAdapter;

    /**
     * Maps a mac to the comma-joined names of its devices in the current batch. A mac is removed
     * on a successful reply and gets ",code_error" appended on error code 6; whatever remains when
     * the batch ends is reported by showSetResult.
     */
    private Map<String, String> deviceNames;

    private String currentGroupId;
    /**
     * The power value sent by the last group toggle: 2 when the stored group power is 1, otherwise
     * 1.
     */
    private int targetPower;

    /**
     * Replies plus timeouts received in the current batch. It is compared against expectedCount,
     * which counts one per publishCommand call; both are reset by collectDevices.
     */
    private int responseCount = 0;
    private int expectedCount = 0;

    private boolean sending;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBackIv.setVisibility(View.GONE);
        mTitleTv.setText(R.string.group);
        mAddIv.setVisibility(View.VISIBLE);
        // Builds the lists, adapter and map that onResume's loadGroups response and the click
        // callbacks rely on.
        initViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide/show transactions do not trigger onResume, so the list is refreshed here when the
        // fragment becomes visible again.
        if(!hidden) {
            loadGroups();
        }
    }

    private void initViews() {
        // The control button stays disabled until a checked group with a positive size exists.
        setControlEnabled(false);
        mGroupRl.setLayoutManager(new GridLayoutManager(activity, 2));
        groupList = new ArrayList<>();
        checkedGroups = new ArrayList<>();
        // The adapter reports check changes, item clicks and group (power) clicks back to this
        // fragment.
        groupAdapter = new GroupListAdapter(activity, groupList, R.layout.item_group_list_layout);
        groupAdapter.setOnGroupCheckListener(this);
        groupAdapter.setOnItemClickListener(this);
        groupAdapter.setOnGroupClickListener(this);
        mGroupRl.setAdapter(groupAdapter);

        deviceNames = new HashMap<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadGroups();
    }

    private void loadGroups() {
        // Sends an empty parameter map. The result arrives in onResponse, or in onFailure on
        // error, on this fragment.
        ApiClient.sendRequestWithParams(activity, this, 0, "https://cloud.example/app/api/group/groupDeviceList",
                new HashMap(), 0, this, false, true);
    }

    @OnClick({R.id.build_share_tv, R.id.group_control_tv, R.id.right_icon_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.build_share_tv:
            case R.id.right_icon_iv:
                // The build button and the add icon both open the device chooser with a "type"
                // extra of 1001.
                ActivityNavigator.startActivityWithExtra(activity, ChooseInterDeviceActivity.class,
                        "type", Integer.valueOf(1001));
                break;
            case R.id.group_control_tv:
                showGroupDialog();
                break;
        }
    }

    private void showGroupDialog() {
        String group = UserPreference.getInstance().getGroupControl();
        if(!TextUtils.isEmpty(group)) {
            String[] ss = group.split(",");
            Integer.parseInt(ss[0]);
            Integer.parseInt(ss[1]);
            Integer.parseInt(ss[2]);
        }
        // The dialog's chosen values come back through onSettingsConfirmed.
        GroupDialog1 dialog = new GroupDialog1();
        dialog.setSettingsListener(this);
        dialog.show(getActivity().getSupportFragmentManager(), "tag");
    }

    @Override
    public void onGroupCheck(GroupListModel.DatasBean data, int position) {
        // The checked list is rebuilt from scratch from the isCheck flags, so an unchecked group
        // drops out.
        checkedGroups.clear();
        groupList.set(position, data);
        groupAdapter.notifyDataSetChanged();
        for(GroupListModel.DatasBean bean : groupList) {
            if(bean.isCheck) {
                checkedGroups.add(bean);
            }
        }
        // The button is enabled as soon as any checked group has size > 0. If groups are checked
        // but all have size 0, the button keeps whatever state it had.
        if(checkedGroups.size() > 0) {
            for(GroupListModel.DatasBean bean : checkedGroups) {
                int size = bean.getSize();
                if(size > 0)
                    setControlEnabled(true);
            }
        } else {
            setControlEnabled(false);
        }
    }

    private void setControlEnabled(boolean enabled) {
        mControlTv.setEnabled(enabled);
        mControlTv.setTextColor(enabled? mTrueColor : mFalseColor);
    }

    @Override
    public void onItemClick(View view, int expandedGroupPos, int pos) {
        // The group is taken from the adapter's data at pos, and expandedGroupPos is not used. Its
        // id and name are passed to the detail screen as extras.
        String groupId = groupAdapter.getData().get(pos).getId();
        Intent intent = new Intent(activity, GroupDetailActivity.class);
        intent.putExtra("id", groupId);
        intent.putExtra("name", groupAdapter.getData().get(pos).getName());
        startActivity(intent);
    }

    @Override
    public void onSettingsConfirmed(String temperature, int mode, int wind, int power) {
        // The isCheck flags are cleared before sending, but checkedGroups itself is not, so
        // collectCheckedDevices below still sees the groups that were checked.
        setControlEnabled(false);
        Log.e(TAG, temperature + "," + mode + "," + wind);
        // Stores temperature, mode and wind as one comma string, e.g. "26,1,0"; power is not
        // stored.
        UserPreference.getInstance().saveGroup(temperature + "," + mode + "," + wind);
        for(int i=0; i<groupList.size(); i++) {
            GroupListModel.DatasBean bean = groupList.get(i);
            bean.isCheck = false;
            groupList.set(i, bean);
        }
        groupAdapter.notifyDataSetChanged();

        Map<String, String> map = collectCheckedDevices();
        // Throws NumberFormatException if the dialog returns a non-numeric temperature.
        int temp = Integer.parseInt(temperature);
        Gson gson = new Gson();
        // Each mac/type key gets up to four publishes, skipping temp <= 0, mode < 0, wind < 0 and
        // power <= 0. For example, temp 26, mode -1, wind 2 and power 0 over two keys give 4
        // publishes, so expectedCount becomes 4.
        for(String macAndType : map.keySet()) {
            Set<Integer> idSet = parseIdSet(map.get(macAndType));
            List<Integer> idArrayList = new ArrayList<>();
            for(Integer id : idSet) {
                idArrayList.add(id);
            }
            // Splits the key built in collectDevices back into mac (ss[0]) and type (ss[1]).
            String[] ss = macAndType.split(",");
            if(temp > 0) {
                MultiTempControl control = new MultiTempControl(idArrayList, temp);
                publishCommand(ss[0], ss[1], gson.toJson(control));
            }
            if(mode >= 0) {
                MultiModeControl control = new MultiModeControl(idArrayList, modeToCode(mode));
                publishCommand(ss[0], ss[1], gson.toJson(control));
            }
            if(wind >= 0) {
                MultiWindControl control = new MultiWindControl(idArrayList, TelingUtils.bitFlag(wind));
                publishCommand(ss[0], ss[1], gson.toJson(control));
            }
            if(power > 0) {
                MultiPowerControl control = new MultiPowerControl(idArrayList, power);
                publishCommand(ss[0], ss[1], gson.toJson(control));
            }
        }
        // The dialog stays open until responseCount reaches expectedCount in onDeviceListResponse
        // or onTimeout.
        progressDialog.show();
    }

    /**
     * Removes duplicate ids, so "1,4,1" gives {1, 4} with no guaranteed order. A non-numeric entry
     * throws NumberFormatException.
     */
    private Set<Integer> parseIdSet(String idStr) {
        Set<Integer> idSet = new HashSet<>();
        String[] tmp = idStr.split(",");
        for(String t : tmp) {
            idSet.add(Integer.parseInt(t));
        }
        return idSet;
    }

    private Map<String, String> collectCheckedDevices() {
        // A single map is shared across all checked groups, so devices from different groups on
        // the same mac/type merge under one key. Only the first call sees the map empty and resets
        // the batch state.
        Map<String, String> deviceMap = new HashMap<>();
        for(GroupListModel.DatasBean bean : checkedGroups) {
            collectDevices(deviceMap, bean);
        }
        return deviceMap;
    }

    /**
     * On a batch's first group (map still empty) resets deviceNames and both counters, then adds
     * bean's inner devices to map; publishCommand counts the replies to expect. Ids on the same
     * mac/type key are comma-joined, e.g. inner ids 1 and 4 on one key give "1,4".
     */
    private void collectDevices(Map<String, String> map, GroupListModel.DatasBean bean) {
        if (map.isEmpty()) {
            deviceNames.clear();
            responseCount = 0;
            expectedCount = 0;
        }
        if(bean.getInnerDevices().size() > 0) {
            List<GroupListModel.DatasBean.InnerDevicesBean> deviceList = bean.getInnerDevices();
            for(GroupListModel.DatasBean.InnerDevicesBean inner : deviceList) {
                String mac = inner.getWifiModel().getMac();
                String type = inner.getWifiModel().getDeviceType().getDeviceModel();
                // Ids are keyed by mac and type, but deviceNames is keyed by mac alone, so the
                // names of devices on one mac share a single entry.
                String macAndType = mac + "," + type;
                String id = inner.getInnerId();
                String name = inner.getName();
                if(map.containsKey(macAndType)) {
                    String idList = map.get(macAndType);
                    map.put(macAndType, idList + "," + id);
                } else {
                    map.put(macAndType, id);
                }
                if(deviceNames.containsKey(mac)) {
                    String nameString = deviceNames.get(mac);
                    deviceNames.put(mac, nameString + "," + name);
                } else {
                    deviceNames.put(mac, name);
                }
            }
        }
    }

    private void publishCommand(String mac, String type, String payload) {
        // sending is set, and one more reply expected, even when a blank argument skips the send.
        sending = true;
        expectedCount++;
        if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(mac) && !TextUtils.isEmpty(payload)) {
            // "%1s" and "%2s" are width specifiers, not argument indexes, so the arguments fill in
            // order: type first, then mac.
            String topic = String.format("teling/hadlinks/%1s/%2s/set", type, mac);
            // The inline callbacks do nothing. Outcomes are counted in onDeviceListResponse and
            // onTimeout.
            DeviceCommands.sendCommand(topic, payload, new DeviceCommands.ResultCallback() {
                @Override
                public void onSuccess(String controlTopic) {

                }

                @Override
                public void onData(String deviceTopic, String deviceMessage) {

                }
            }, this);
        }
    }

    @Override
    public void onSuccess(String controlTopic) {

    }

    @Override
    public void onData(String deviceTopic, String deviceMessage) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests issued with this fragment, so no response is handled after the fragment
        // is destroyed.
        ApiClient.cancelRequests(this);
    }

    @Override
    public void onResponse(String result, int code) {
        Log.e(TAG, result);
        if(TelingUtils.isSuccess(result)) {
            parseGroupList(result);
        } else {
            ToastUtils.showNetError(activity);
        }
    }

    private void parseGroupList(String result) {
        // If the result cannot be parsed into a model (null), the current list and views are left
        // unchanged.
        GroupListModel model = GroupListModel.objectFromData(result);
        if(model != null) {
            List<GroupListModel.DatasBean> dataList = model.getDatas();
            if(dataList.size() > 0) {
                for(int i=0; i<dataList.size(); i++) {
                    GroupListModel.DatasBean group = dataList.get(i);
                    // Each group's stored power starts at 1 and is raised to 2 below if any of its
                    // devices is stored with power 2. onGroupClick reads this value to decide
                    // which way to toggle.
                    UserPreference.getInstance().saveGroupPower(group.getId(), 1);
                    List<GroupListModel.DatasBean.InnerDevicesBean> devices = group.getInnerDevices();
                    List<Integer> modeList = new ArrayList<>();
                    for (int j = 0; j < devices.size(); j++) {
                        GroupListModel.DatasBean.InnerDevicesBean bean = devices.get(j);
                        // Local status rows are keyed "<mac>_<innerId>", e.g. "<mac>_3" for inner
                        // id 3.
                        String deviceId = bean.getWifiModel().getMac() + "_" + bean.getInnerId();

                        try {
                            interStatusQuery.where().eq("deviceId", deviceId);
                            List<InterStatusDB> deviceList = interStatusQuery.query();
                            // Only the first matching row is used. Devices with no stored row
                            // count as closed.
                            if (deviceList.size() > 0) {
                                InterStatusDB status = deviceList.get(0);
                                if (status.getPower() == 2) {
                                    group.isOpen = true;
                                    dataList.set(i, group);
                                    // Modes are collected only from devices stored as open (power
                                    // 2).
                                    modeList.add(status.getMode());
                                    UserPreference.getInstance().saveGroupPower(group.getId(), 2);
                                }
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    // Every group gets an open mode, including groups with no open devices, whose
                    // empty mode list yields 2.
                    int openMode = computeOpenMode(modeList);
                    group.setOpenMode(openMode);
                    dataList.set(i, group);
                }

                showDataView(true);
                // The fresh beans replace the old ones, so check flags from before the reload are
                // gone.
                groupList = dataList;
                groupAdapter.replaceAll(groupList);
                groupAdapter.notifyDataSetChanged();
            } else {
                showDataView(false);
            }
        }
    }

    /**
     * Returns 2 when every collected mode is 8, 1 when none is, and 3 when they are mixed. For
     * example, [8, 8] gives 2, [1, 2] gives 1 and [8, 1] gives 3. An empty list makes total equal
     * mode8Count (0 == 0) and so returns 2.
     */
    private int computeOpenMode(List<Integer> modes) {
        int total = modes.size();
        int mode8Count = 0;
        for(Integer code : modes) {
            if(code == 8) {
                mode8Count++;
            }
        }
        if(total == mode8Count) {
            return 2;
        }
        else if(mode8Count == 0) {
            return 1;
        }
        else {
            return 3;
        }
    }

    private void showDataView(boolean haveData) {
        mDataNullLayout.setVisibility(haveData? View.GONE : View.VISIBLE);
        mGroupRl.setVisibility(haveData? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the checked list and the button are reset here. The beans' isCheck flags stay until
        // the next load replaces the list.
        checkedGroups.clear();
        setControlEnabled(false);

        sending = false;
    }

    @Override
    public void onFailure(String error, int id) {
        ToastUtils.showNetTimeout(activity);
    }

    @Override
    protected void onDeviceListResponse(String mac, List<Integer> responseList, int errorCode, String result, String type) {
        super.onDeviceListResponse(mac, responseList, errorCode, result, type);
        // Only these four reply types are counted. Any other type is handled only by the
        // superclass.
        if(type.equals("all_power") || type.equals("all_temp") || type.equals("all_mode")
                || type.equals("all_speed")) {
            // Every reply counts toward the batch whatever its error code.
            responseCount++;
            if(errorCode == 0) {
                // A success removes the mac so it is not reported, then writes the new value into
                // each listed device's stored row.
                deviceNames.remove(mac);
                updateDeviceStatus(mac, responseList, type, result);
            }
            else if(errorCode == 6) {
                String nameString = deviceNames.get(mac);
                deviceNames.put(mac, nameString + ",code_error");
            }
            if(responseCount == expectedCount) {
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if(deviceNames.size() > 0) {
                    showSetResult();
                }
                // After a power batch the list is reloaded, so parseGroupList recomputes open
                // states from the rows just updated.
                if(type.equals("all_power")) {
                    //multi power control
                    loadGroups();
                }
            }
        }
    }

    /**
     * Applies the same reply value to every listed id, writing it only if it passes the check
     * (power > 0, or a valid temperature, mode or speed). The row is saved even when the check
     * fails. An exception for one id is logged and the loop moves on to the next id.
     */
    private void updateDeviceStatus(String mac, List<Integer> responseList, String type, String result) {
        for(Integer id : responseList) {
            try {
                String deviceId = mac + "_" + id;
                interStatusQuery.where().eq("deviceId", deviceId);
                List<InterStatusDB> deviceList = interStatusQuery.query();
                if(deviceList.size() > 0) {
                    InterStatusDB status = deviceList.get(0);
                    JSONObject json = new JSONObject(result);
                    switch (type) {
                        case "all_power":
                            int power = json.getInt("power");
                            if(power > 0) {
                                status.setPower(power);
                            }
                            break;
                        case "all_temp":
                            int temp = json.getInt("temp");
                            if(TelingUtils.isValidTemperature(temp)) {
                                status.setTemp(temp);
                            }
                            break;
                        case "all_mode":
                            int mode = json.getInt("mode");
                            if(TelingUtils.isValidMode(mode)) {
                                status.setMode(mode);
                            }
                            break;
                        case "all_speed":
                            int speed = json.getInt("speed");
                            if(TelingUtils.isValidWind(speed)) {
                                status.setSpeed(speed);
                            }
                            break;
                    }
                    interStatusDao.update(status);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGroupClick(final GroupListModel.DatasBean data) {
        currentGroupId = data.getId();
        int power = UserPreference.getInstance().getGroupPower(currentGroupId);
        // Toggles the stored state: a stored 1 sends 2, and anything else sends 1.
        targetPower = (power == 1? 2 : 1);
        Map<String, String> map = new HashMap<>();
        // A fresh map makes collectDevices reset the counters and deviceNames for this batch.
        collectDevices(map, data);
        // A group with no inner devices sends nothing and shows no progress dialog.
        if(map.size() > 0) {
            Gson gson = new Gson();
            for (String macAndType : map.keySet()) {
                Set<Integer> idSet = parseIdSet(map.get(macAndType));
                List<Integer> idArrayList = new ArrayList<>();
                for (Integer id : idSet) {
                    idArrayList.add(id);
                }
                String[] ss = macAndType.split(",");
                MultiPowerControl control = new MultiPowerControl(idArrayList, targetPower);
                publishCommand(ss[0], ss[1], gson.toJson(control));
            }
            progressDialog.show();
        }
    }

    @Override
    public void onTimeout() {
        try {
            // A timeout counts as a reply, so a batch whose commands all time out still ends.
            responseCount++;
            if(responseCount == expectedCount) {
                if(progressDialog != null && progressDialog.isShowing()) {
                    // The dialog and the toast are touched on the UI thread, because this callback
                    // is not assumed to run there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            showSetResult();
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error---------------");
        }
    }

    /**
     * Builds a toast from the entries left in deviceNames. For example, {m1: "Lamp", m2:
     * "Fan,code_error", m3: "Pump,code_error"} gives the no-response text "Lamp" and the error
     * text "Fan,Pump".
     */
    private void showSetResult() {
        String noResponseString = "";
        String errorCodeString = "";
        Iterator<String> it = deviceNames.keySet().iterator();
        while(it.hasNext()) {
            String mac = it.next();
            String deviceName = deviceNames.get(mac);
            if(deviceName.endsWith("code_error")) {
                // Removing the "code_error" suffix leaves the comma before it, so joined error
                // names are already comma-separated.
                String name = deviceName.substring(0, deviceName.length() - "code_error".length());
                errorCodeString += name;
            } else {
                noResponseString += deviceName + ",";
            }
        }
        String timeoutMessage = "";
        String errorMessage = "";
        if(!TextUtils.isEmpty(noResponseString)) {
            // Drops the final comma that was appended after each name.
            noResponseString = noResponseString.substring(0, noResponseString.length() - 1);
            timeoutMessage = String.format(getString(R.string.set_timeout_msg), noResponseString);
        }
        String message;
        if(!TextUtils.isEmpty(errorCodeString)) {
            errorCodeString = errorCodeString.substring(0, errorCodeString.length() - 1);
            errorMessage = String.format(getString(R.string.set_error_msg), errorCodeString);
            // The timeout message comes first, followed directly by the error message.
            message = timeoutMessage + errorMessage;
        } else {
            message = timeoutMessage;
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        sending = false;
    }

    // Maps the dialog's mode index to the device's mode code.
    private int modeToCode(int mode) {
        // Only indexes 0 to 4 are mapped and any other index returns 0. Index 2 gives 0x08 (8),
        // the mode that computeOpenMode counts. It is only called for mode >= 0.
        int code = 0;
        switch (mode) {
            case 0:
                code = 0x10;
                break;
            case 1:
                code = 0x01;
                break;
            case 2:
                code = 0x08;
                break;
            case 3:
                code = 0x02;
                break;
            case 4:
                code = 0x04;
                break;
        }
        return code;
    }

}
