/*
 * Shows the user's groups of indoor units in a two-column grid and sends group-wide commands to
 * those units one at a time. On each resume the fragment fetches the group list from the server,
 * and parseGroupList marks each group open or not from the locally stored status of its units.
 * Confirming the control dialog for the checked groups, or tapping a group's power control, fills
 * controlModels with one JSON command per unit. ControlHandler then publishes the first
 * unpublished entry, and each device reply or timeout posts another message until none remain. The
 * run ends by reporting the names of failed units or saving the toggled group power, then reloads
 * the list.
 */
package com.pelralia.teling.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.mqtt.client.CommandTimeoutManager;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.BaseInterModel;
import com.pelralia.teling.mqtt.model.InterMode;
import com.pelralia.teling.mqtt.model.InterSpeed;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.mqtt.model.InterSwitch;
import com.pelralia.teling.mqtt.model.InterTemp;
import com.pelralia.teling.ui.adapter.GroupListAdapter;
import com.pelralia.teling.ui.dialog.GroupDialog;
import com.pelralia.teling.ui.group.GroupDetailActivity;
import com.pelralia.teling.ui.model.ControlModel;
import com.pelralia.teling.ui.model.GroupListModel;
import com.pelralia.teling.ui.model.GroupListModel.DatasBean;
import com.pelralia.teling.ui.model.GroupListModel.DatasBean.InnerDevicesBean;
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
import java.util.Set;

import org.byteam.superadapter.OnItemClickListener;

/**
 * Acts as its own callback for the HTTP list request, command timeouts, command results, the
 * adapter's check and click events, the control dialog and grid item taps.
 */
public class GroupFragment extends CommunicationFragment
        implements ResponseCallback, CommandTimeoutManager.TimeoutCallback,
        DeviceCommands.ResultCallback, GroupListAdapter.OnGroupCheckListener,
        GroupListAdapter.OnGroupClickListener, GroupDialog.GroupConfirmListener, OnItemClickListener {

    public static final String TAG = "GroupFragment";

    @BindView(R.id.back_iv)
    ImageView mBackIv;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.group_control_tv)
    TextView mControlTv;
    @BindView(R.id.right_icon_iv)
    ImageView mAddIv;
    @BindView(R.id.group_rl)
    RecyclerView mGroupRl;
    @BindView(R.id.data_null_layout)
    RelativeLayout mDataNullLayout;
    /**
     * Text color of the group control button when it is enabled; mFalseColor is used when it is
     * disabled.
     */
    @BindColor(R.color.base_text_color)
    int mTrueColor;
    @BindColor(R.color.enable_false_color)
    int mFalseColor;

    /**
     * The command ControlHandler most recently took from the queue; device responses and timeouts
     * match queue entries against its id to record the outcome.
     */
    private ControlModel currentControl;

    private GroupListAdapter adapter;
    private List<DatasBean> groupList;
    private List<DatasBean> selectedGroups;
    /**
     * Queue for one control run; entries are published in list order and cleared when the run
     * finishes, whether or not it succeeded.
     */
    private List<ControlModel> controlModels = new ArrayList<>();
    /**
     * Created with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that constructs the fragment; message 0 is the only one sent and means advance the
     * queue.
     */
    private Handler handler = new ControlHandler();
    /**
     * True while a run is in progress. publishControl sets it, and onPause and the end of a run
     * reset it; a device response advances the queue only while it is true.
     */
    private boolean controlling;

    // 发送成功后需要本地保存的分组id和电源值
    private String currentGroupId;
    /**
     * Set only by onGroupClick; ControlHandler's success branch writes it to UserPreference only
     * when it is not 0, and then clears the id.
     */
    private int currentGroupPower;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBackIv.setVisibility(View.GONE);
        mTitleTv.setText(R.string.group);
        mAddIv.setVisibility(View.VISIBLE);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group;
    }

    /**
     * The control button starts disabled because no group is checked yet; the adapter initially
     * holds the empty groupList.
     */
    private void initView() {
        setControlEnabled(false);
        mGroupRl.setLayoutManager(new GridLayoutManager(activity, 2));
        groupList = new ArrayList<>();
        selectedGroups = new ArrayList<>();
        adapter = new GroupListAdapter(activity, groupList, R.layout.item_group_list_layout);
        adapter.setOnGroupCheckListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnGroupClickListener(this);
        mGroupRl.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the grid after returning from the activities this
        // fragment starts.
        requestGroupList();
    }

    private void requestGroupList() {
        // Posts an empty parameter map; the result comes back through onResponse or onFailure.
        ApiClient.sendRequestWithParams(activity, this, 0, "https://hvac.example/app/api/group/groupDeviceList",
                new HashMap(), 0, this, false, true);
    }

    @OnClick({R.id.right_icon_iv, R.id.build_share_tv, R.id.group_control_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.group_control_tv:
                showGroupDialog();
                break;
            case R.id.build_share_tv:
            case R.id.right_icon_iv:
                // Both the title bar's add icon and the build_share text open
                // ChooseInterDeviceActivity with the extra "type" set to 1001.
                ActivityNavigator.startActivityWithExtra(activity, ChooseInterDeviceActivity.class,
                        "type", 1001);
                break;
            default:
                break;
        }
    }

    private void showGroupDialog() {
        String group = UserPreference.getInstance().getGroupControl();
        Integer temp = null;
        Integer mode = null;
        Integer speed = null;
        if (!TextUtils.isEmpty(group)) {
            String[] content = group.split(",");
            temp = Integer.parseInt(content[0]);
            mode = Integer.parseInt(content[1]);
            speed = Integer.parseInt(content[2]);
        }
        // The dialog reports the chosen temperature, mode and wind speed back through
        // onGroupConfirmed.
        GroupDialog dialog = new GroupDialog();
        dialog.setListener(this);
        dialog.show(getActivity().getSupportFragmentManager(), "tag");
    }

    @Override
    public void onGroupCheck(DatasBean groupListModel, int position) {
        // The selection is rebuilt from every group's isCheck flag rather than updated
        // incrementally, so selectedGroups follows grid order.
        selectedGroups.clear();
        groupList.set(position, groupListModel);
        adapter.notifyDataSetChanged();

        for (DatasBean datasBean : groupList) {
            if (datasBean.isCheck) {
                selectedGroups.add(datasBean);
            }
        }

        // The button is enabled as soon as one checked group has a nonzero size; if groups are
        // checked but all are empty, the button keeps whatever state it had.
        if (selectedGroups.size() > 0) {
            for (DatasBean datasBean : selectedGroups) {
                if (datasBean.getSize() > 0) {
                    setControlEnabled(true);
                }
            }
        } else {
            setControlEnabled(false);
        }
    }

    private void setControlEnabled(boolean enable) {
        mControlTv.setEnabled(enable);
        mControlTv.setTextColor(enable ? mTrueColor : mFalseColor);
    }

    @Override
    public void onItemClick(View view, int type, int position) {
        // Reads from the adapter's data rather than groupList, passing the group's id and name to
        // GroupDetailActivity.
        String id = adapter.getData().get(position).getId();
        Intent intent = new Intent(activity, GroupDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", adapter.getData().get(position).getName());
        startActivity(intent);
    }

    @Override
    public void onGroupConfirmed(String temperature, int mode, int windSpeed) {
        setControlEnabled(false);
        controlModels.clear();

        // Stores the chosen values as "temperature,mode,speed", the comma-separated format that
        // showGroupDialog splits.
        UserPreference.getInstance().saveGroup(temperature + "," + mode + "," + windSpeed);
        // Only the visible check flags are cleared. selectedGroups is left intact because
        // buildControlCommands below reads it to find the target units, and the button stays
        // disabled until groups are checked again.
        for (int i = 0; i < groupList.size(); i++) {
            DatasBean datasBean = groupList.get(i);
            datasBean.isCheck = false;
            groupList.set(i, datasBean);
        }
        adapter.notifyDataSetChanged();

        // Commands are queued per type: mode first, then temperature, then speed, so every unit
        // gets its mode command before any unit gets a temperature command. For example, mode
        // index 2 with temperature "26" and speed 1 queues InterMode value 8, InterTemp 26 and
        // InterSpeed bitFlag(1) for each unit.
        if (mode >= 0) {
            InterMode interMode = new InterMode(0, toModeValue(mode));
            buildControlCommands(interMode);
        }

        // Mode index 4 sends no temperature command; Integer.parseInt throws NumberFormatException
        // if temperature is not a plain integer.
        if (mode != 4) {
            InterTemp interTemp = new InterTemp(0, Integer.parseInt(temperature));
            buildControlCommands(interTemp);
        }

        if (windSpeed >= 0) {
            InterSpeed interSpeed = new InterSpeed(0, TelingUtils.bitFlag(windSpeed));
            buildControlCommands(interSpeed);
        }

        // The message is handled later on the handler's looper, so the progress dialog is shown
        // before the first command goes out; an empty queue ends the run at once and reloads the
        // list.
        handler.sendEmptyMessage(0);
        progressDialog.show();
    }

    /**
     * 给所有分组下的内机构造指令包
     * <p>
     * 发送一组指令得重复执行内内机数的遍历
     *
     * @param baseInterModel 内机指令实体
     */
    private void buildControlCommands(BaseInterModel baseInterModel) {
        Gson gson = new Gson();
        for (int i = 0; i < selectedGroups.size(); i++) {
            DatasBean selectedGroup = selectedGroups.get(i);
            // Each selected group contributes one command per inner device; two groups of three
            // units give six commands for this model.
            for (int j = 0; j < selectedGroup.getInnerDevices().size(); j++) {
                InnerDevicesBean interBean = selectedGroup.getInnerDevices().get(j);
                // parseInt throws if an inner id is not numeric, which aborts the whole build.
                int innerId = Integer.parseInt(interBean.getInnerId());
                String mac = interBean.getWifiModel().getMac();
                // The topic is teling/hadlinks/<device model>/<mac>/set; the %1s and %2s width
                // flags only pad values shorter than one or two characters.
                String pub = String.format("teling/hadlinks/%1s/%2s/set",
                        interBean.getWifiModel().getDeviceType().getDeviceModel(), mac);
                String name = interBean.getName();
                // The same model object is reused for every unit. Its id is overwritten with the
                // unit's inner id and serialized immediately, so each JSON string carries its own
                // id even though the object ends up holding the last unit's id.
                if (baseInterModel instanceof InterMode) {
                    InterMode interMode = (InterMode) baseInterModel;
                    interMode.id = innerId;
                    ControlModel controlModel = new ControlModel(pub, false, false, gson.toJson(interMode), name);
                    controlModels.add(controlModel);
                } else if (baseInterModel instanceof InterTemp) {
                    InterTemp interTemp = (InterTemp) baseInterModel;
                    interTemp.id = innerId;
                    ControlModel controlModel = new ControlModel(pub, false, false, gson.toJson(interTemp), name);
                    controlModels.add(controlModel);
                } else if (baseInterModel instanceof InterSpeed) {
                    InterSpeed interSpeed = (InterSpeed) baseInterModel;
                    interSpeed.id = innerId;
                    ControlModel controlModel = new ControlModel(pub, false, false, gson.toJson(interSpeed), name);
                    controlModels.add(controlModel);
                } else if (baseInterModel instanceof InterSwitch) {
                    InterSwitch interSwitch = (InterSwitch) baseInterModel;
                    interSwitch.id = innerId;
                    ControlModel controlModel = new ControlModel(pub, false, false, gson.toJson(interSwitch), name);
                    controlModels.add(controlModel);
                }
            }
        }
    }

    /**
     * Translates the dialog's mode index to the value sent to the unit: 0 gives 16, 1 gives 1, 2
     * gives 8, 3 gives 2 and 4 gives 4; any other index gives 0.
     */
    private int toModeValue(int mode) {
        switch (mode) {
            case 0:
                return 16;
            case 1:
                return 1;
            case 2:
                return 8;
            case 3:
                return 2;
            case 4:
                return 4;
            default:
                return 0;
        }
    }

    private void publishControl(final ControlModel control) {
        // Marks the run active before sending, so that onDeviceDataResponse advances the queue
        // when the reply arrives.
        this.controlling = true;
        DeviceCommands.sendCommand(control.mPubInfo, control.mSetInfo, new DeviceCommands.ResultCallback() {
            @Override
            public void onSuccess(String msg) {
                // Once the send succeeds, every queued entry with this id is marked published, so
                // findUnpublished moves past it; until then the same entry is picked again on the
                // next advance.
                for (int i = 0; i < controlModels.size(); i++) {
                    ControlModel tmp = controlModels.get(i);
                    if (tmp.id.equals(control.id)) {
                        tmp.isPub = true;
                        controlModels.set(i, tmp);
                    }
                }
            }

            @Override
            public void onData(String msg, String topic) {

            }
        }, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiClient.cancelRequests(this);
    }

    @Override
    public void onResponse(String msg, int code) {
        Log.e("msg", msg);
        // Only a reply that TelingUtils accepts as success is parsed; any other reply shows the
        // network error toast and leaves the grid as it was.
        if (TelingUtils.isSuccess(msg)) {
            parseGroupList(msg);
        } else {
            ToastUtils.showNetError(activity);
        }
    }

    /**
     * 解析分组列表
     * <p>
     * 如果分组内内机是打开状态，
     * <p>
     * 则标记此分组的isOpen属性为true
     *
     * @param msg 分组列表json
     */
    private void parseGroupList(String msg) {
        GroupListModel model = GroupListModel.objectFromData(msg);
        // A null model leaves the grid and the empty-data view untouched.
        if (model != null) {
            List<DatasBean> datasBeans = model.getDatas();
            if (datasBeans.size() > 0) {
                for (int i = 0; i < datasBeans.size(); i++) {
                    DatasBean datasBean = datasBeans.get(i);
                    List<InnerDevicesBean> interBeans = datasBean.getInnerDevices();
                    List<Integer> modes = new ArrayList<>();
                    for (int j = 0; j < interBeans.size(); j++) {
                        InnerDevicesBean interBean = interBeans.get(j);
                        // Local status rows are keyed by the mac and the inner id joined by an
                        // underscore; for example, mac AB12 and inner id 3 give AB12_3.
                        String macId = interBean.getWifiModel().getMac() + "_" + interBean.getInnerId();
                        try {
                            interStatusQuery.where().eq("deviceId", macId);
                            List<InterStatusDB> interStatusList = interStatusQuery.query();
                            // Only the first matching row is read; a unit without a stored row
                            // counts as not powered.
                            if (interStatusList.size() > 0) {
                                InterStatusDB interStatusDB = interStatusList.get(0);
                                // Power 2 marks the group open and records the unit's mode. The
                                // group's stored power is saved as 2 here, but a group with no
                                // powered unit keeps whatever value was stored before, which
                                // onGroupClick later toggles.
                                if (interStatusDB.getPower() == 2) {
                                    datasBean.isOpen = true;
                                    datasBeans.set(i, datasBean);
                                    modes.add(interStatusDB.getMode());
                                    UserPreference.getInstance().saveGroupPower(datasBean.getId(), 2);
                                }
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    datasBean.setOpenMode(computeOpenMode(modes));
                    datasBeans.set(i, datasBean);
                }
                showContent(true);
                // groupList is repointed at the parsed list, which onGroupCheck and
                // onGroupConfirmed then update by position.
                groupList = datasBeans;
                adapter.replaceAll(datasBeans);
                adapter.notifyDataSetChanged();
            } else {
                showContent(false);
            }
        }
    }

    // 全部为模式8返回2，没有模式8返回1，混合返回3
    private int computeOpenMode(List<Integer> modes) {
        int total = modes.size();
        int sleeps = 0;
        for (Integer mode : modes) {
            if (mode == 8) {
                sleeps++;
            }
        }
        // Modes [8, 8] give 2, [1, 2] give 1 and [8, 1] give 3; a group with no powered units has
        // an empty list and also gives 2, since both counts are 0.
        if (total == sleeps) {
            return 2;
        }
        if (sleeps == 0) {
            return 1;
        }
        return 3;
    }

    private void showContent(boolean show) {
        mDataNullLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mGroupRl.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen drops the selection and clears controlling, so device responses that
        // arrive later no longer advance the queue; onTimeout still posts the advance message.
        selectedGroups.clear();
        setControlEnabled(false);
        controlling = false;
    }

    @Override
    public void onFailure(String msg, int code) {
        ToastUtils.showNetTimeout(activity);
    }

    @Override
    public void onSuccess(String s) {

    }

    @Override
    public void onData(String msg, String s) {

    }

    @Override
    protected void onDeviceDataResponse(String deviceId, String id, int code, String json, String action) {
        super.onDeviceDataResponse(deviceId, id, code, json, action);
        // Only power, mode, temperature and speed replies affect the queue; other actions have no
        // effect here.
        switch (action) {
            case "power":
            case "mode":
            case "temp":
            case "speed":
                // A zero code marks the entry matching currentControl as succeeded. Any other code
                // leaves its flag unchanged, but the queue still advances.
                if (code == 0) {
                    for (int i = 0; i < controlModels.size(); i++) {
                        ControlModel tmp = controlModels.get(i);
                        if (tmp.id.equals(currentControl.id)) {
                            tmp.isSuccess = true;
                        }
                    }
                }
                if (controlling) {
                    handler.sendEmptyMessage(0);
                }
                break;
        }
    }

    /**
     * Drives a run one command at a time: each message publishes the next unpublished entry, and
     * the reply, the timeout or an empty queue decides what happens next.
     */
    public class ControlHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // findUnpublished returns the first entry in list order whose isPub is false, so
            // commands go out in the order they were queued.
            ControlModel control = findUnpublished();
            currentControl = control;
            if (control == null) {
                // allControlsSuccess is true for an empty queue, so a run with nothing queued
                // takes this branch.
                if (allControlsSuccess()) {
                    progressDialog.dismiss();
                    controlModels.clear();
                    controlling = false;
                    // Only a power toggle from onGroupClick sets currentGroupId, so only that kind
                    // of run saves the new group power locally before reloading.
                    if (!TextUtils.isEmpty(currentGroupId) && currentGroupPower != 0) {
                        UserPreference.getInstance().saveGroupPower(currentGroupId, currentGroupPower);
                        adapter.notifyDataSetChanged();
                        currentGroupId = "";
                    }
                    requestGroupList();
                } else {
                    // showFailedMessage reads controlModels, so it must run before the queue is
                    // cleared below.
                    requestGroupList();
                    showFailedMessage();
                    progressDialog.dismiss();
                    controlModels.clear();
                    controlling = false;
                    currentGroupId = "";
                }
            } else {
                publishControl(control);
            }
        }
    }

    @Override
    public void onTimeout() {
        // Marks the entry matching currentControl as failed and advances the queue. Any exception,
        // such as currentControl being null, is only logged, and in that case no advance message
        // is posted.
        try {
            if (controlModels != null) {
                for (int i = 0; i < controlModels.size(); i++) {
                    ControlModel tmp = controlModels.get(i);
                    if (tmp != null && controlModels != null) {
                        if (!TextUtils.isEmpty(tmp.id) && !TextUtils.isEmpty(currentControl.id)) {
                            if (tmp.id.equals(currentControl.id)) {
                                tmp.isSuccess = false;
                            }
                        }
                    }
                }
            }
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            Log.e(TAG, "error---------------");
        }
    }

    @Override
    public void onGroupClick(DatasBean bean) {
        String groupId = bean.getId();
        currentGroupId = groupId; // 保存当前分组id
        int alteredPower = UserPreference.getInstance().getGroupPower(groupId);
        // Toggles the group's stored power: a stored 1 becomes 2 and any other value becomes 1, so
        // a group that parseGroupList saved as 2 is switched to 1.
        alteredPower = alteredPower == 1 ? 2 : 1;
        currentGroupPower = alteredPower; // 保存当前分组新电源值
        List<InnerDevicesBean> interBeans = bean.getInnerDevices();
        // Queues one InterSwitch per unit with that unit's inner id, appended to whatever is
        // already in controlModels.
        for (int i = 0; i < interBeans.size(); i++) {
            InnerDevicesBean interBean = interBeans.get(i);
            String pub = String.format("teling/hadlinks/%1s/%2s/set",
                    interBean.getWifiModel().getDeviceType().getDeviceModel(),
                    interBean.getWifiModel().getMac());
            String name = interBean.getName();
            InterSwitch interSwitch = new InterSwitch(0, alteredPower);
            interSwitch.id = Integer.parseInt(interBean.getInnerId());
            ControlModel control = new ControlModel(pub, false, false, new Gson().toJson(interSwitch), name);
            controlModels.add(control);
        }
        // Starts the same sequential run as onGroupConfirmed; the new power is saved only if every
        // switch command succeeds.
        handler.sendEmptyMessage(0);
        progressDialog.show();
    }

    private void showFailedMessage() {
        // The set keeps each failed unit name once even when several of its commands failed; the
        // output order follows HashSet iteration and is not fixed.
        Set<String> failedNames = new HashSet<>();
        for (ControlModel model : controlModels) {
            if (!model.isSuccess) {
                failedNames.add(model.mName);
            }
        }
        StringBuffer buffer = new StringBuffer();
        Iterator<String> iterator = failedNames.iterator();
        while (iterator.hasNext()) {
            String name = iterator.next();
            buffer.append(name + ",");
        }
        String result = buffer.toString();
        // The trailing comma is cut off before formatting, so names A and B become "A,B". This
        // method runs only when at least one entry failed, so the string is not empty.
        String message = String.format(getString(R.string.set_failed_msg), result.substring(0, result.length() - 1));
        ToastUtils.showToast(activity, message);
    }

    private boolean allControlsSuccess() {
        // An empty queue counts as all succeeded.
        boolean isSuccess = true;
        for (ControlModel model : controlModels) {
            if (!model.isSuccess) {
                isSuccess = false;
                break;
            }
        }
        return isSuccess;
    }

    private ControlModel findUnpublished() {
        for (ControlModel model : controlModels) {
            if (!model.isPub) {
                return model;
            }
        }
        return null;
    }
}
