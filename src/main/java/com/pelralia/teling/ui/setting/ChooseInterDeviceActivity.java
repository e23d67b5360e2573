/*
 * Lets the user pick inner devices from the server's device cards. Depending on the integer "type"
 * extra, it then shares them, creates a group from them or adds them to an existing group. Startup
 * reads the extras, fetches the card list, overlays each inner device with its stored status from
 * interStatusQuery and hands the cards to DeviceGroupAdapter. The adapter reports changes through
 * onGroupsChanged, which rebuilds selectedDevices and turns the Next button on or off. Next opens
 * SharePhoneActivity, shows GroupNameDialog whose onNameConfirmed posts a new group, or posts the
 * selection to the group endpoint, and each path builds its ids with getSelectedIds.
 */
package com.pelralia.teling.ui.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.mqtt.CommunicationActivity;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.ui.adapter.DeviceGroupAdapter;
import com.pelralia.teling.ui.dialog.GroupNameDialog;
import com.pelralia.teling.ui.model.DeviceCardModel;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.DimenUtils;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseInterDeviceActivity extends CommunicationActivity implements DeviceGroupAdapter
        .OnGroupsChangedListener, GroupNameDialog.NameConfirmListener {

    @BindView(R.id.device_rl)
    RecyclerView mDeviceRl;
    @BindView(R.id.next_tv)
    TextView mNextTv;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindColor(R.color.main_background)
    int lineColor;
    @BindColor(R.color.btn_bg) //可用
            int mTrueColor;
    @BindColor(R.color.btn_bg_false) //不可用
            int mFalseColor;

    private DeviceGroupAdapter deviceAdapter;
    public static final String TAG = "ChooseInterDeviceActivity";
    /**
     * Devices whose isCheck flag was set at the adapter's last report. It is rebuilt from scratch
     * on every onGroupsChanged call and read by getSelectedIds.
     */
    private List<DeviceCardModel.DatasBean.InnerDevicesBean> selectedDevices;
    /**
     * Starts empty for the adapter and is replaced by the server list in handleDeviceList.
     * updateDeviceStatus then edits its inner devices.
     */
    private List<DeviceCardModel.DatasBean> deviceCards;
    private int chooseType;//1000分享室内机，1001创建组，1002向组中添加设备
    /**
     * Target group for type 1002, read from the "id" extra; it is null when that extra is absent.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        // A missing extra gives -1. That value falls through to the last title branch, like 1002,
        // and gets "sure" as the button text.
        chooseType = getIntent().getIntExtra("type", -1);
        if (chooseType == 1000) {
            mTitleTv.setText(R.string.choose_inter_device);
            mNextTv.setText(R.string.next);
        } else {
            if (chooseType == 1001) {
                mTitleTv.setText(R.string.add_group);
            } else {
                mTitleTv.setText(R.string.add_inter_device);
            }
            mNextTv.setText(R.string.sure);
        }
        groupId = getIntent().getStringExtra("id");
        // Next starts disabled until onGroupsChanged sees at least one checked device.
        setNextEnabled(false);
        // The request is started before the adapter below is created, which is why
        // handleDeviceList checks deviceAdapter for null.
        requestDevices();

        deviceCards = new ArrayList<>();
        selectedDevices = new ArrayList<>();
        mDeviceRl.setLayoutManager(new LinearLayoutManager(this));
        // Draws divider lines in the main background color, sized from the screen width and 12 dp.
        mDeviceRl.addItemDecoration(new DefaultItemDecoration(lineColor, DimenUtils.getScreenSize(this)[0],
                DimenUtils.dpToPx(this, 12), 1));
        deviceAdapter = new DeviceGroupAdapter(deviceCards, this);
        deviceAdapter.setOnGroupsChangedListener(this);
        mDeviceRl.setAdapter(deviceAdapter);
        mDeviceRl.setNestedScrollingEnabled(false);
    }

    /**
     * Type 1000 asks for the owner's shareable devices, while 1001 and 1002 ask for the full
     * device list, and any other type leaves url empty. The params map is sent empty. A response
     * goes to handleDeviceList, and a failure only shows the timeout toast.
     */
    private void requestDevices() {
        String url = "";
        switch (chooseType) {
            case 1000:
                url = "https://api.example/app/api/share/ownerDevice";
                break;
            case 1001:
            case 1002:
                url = "https://api.example/app/api/device/deviceList";
                break;
        }
        Map<String, String> valueMaps = new HashMap<>();
        ApiClient.sendRequestWithParams(this, this, 0, url, valueMaps, 0, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response);
                handleDeviceList(response);
            }

            @Override
            public void onFailure(String errorMsg, int id) {
                ToastUtils.showNetTimeout(ChooseInterDeviceActivity.this);
            }
        }, true, true);
    }

    /**
     * There are three outcomes. A failed response shows a network error. A success whose model is
     * null, unsuccessful or has no cards changes nothing. Otherwise the cards replace deviceCards,
     * each inner device gets its stored status, and the adapter is refreshed.
     */
    private void handleDeviceList(String response) {
        if (TelingUtils.isSuccess(response)) {
            DeviceCardModel deviceCardModel = DeviceCardModel.objectFromData(response);
            if ((deviceCardModel != null) && (deviceCardModel.isSuccess())) {
                List<DeviceCardModel.DatasBean> devices = deviceCardModel.getDatas();
                if (devices.size() > 0) {
                    deviceCards = deviceCardModel.getDatas();
                    for (int i = 0; i < devices.size(); i++) {
                        DeviceCardModel.DatasBean d = devices.get(i);
                        String mac = d.getWifiModel().getMac();
                        for (int j = 0; j < d.getInnerDevices().size(); j++) {
                            // Stored status is keyed as mac + "_" + innerId, so mac AABBCC with
                            // inner id 2 gives AABBCC_2; updateDeviceStatus splits it back on the
                            // underscore.
                            String deviceId = mac + "_" + d.getInnerDevices().get(j).getInnerId
                                    ();
                            applyStoredStatus(deviceId);
                        }
                    }
                    if (deviceAdapter != null) {
                        deviceAdapter.setGroups(deviceCards);
                    }
                }
            }

        } else {
            ToastUtils.showNetError(this);
        }
    }

    /**
     * Looks the key up through interStatusQuery, which comes from CommunicationActivity, and does
     * nothing when that query is null. Only the first matching row is used, and no row leaves the
     * server values. A SQLException is printed and otherwise ignored.
     */
    private void applyStoredStatus(String deviceId) {
        if (interStatusQuery == null) {
            return;
        }
        try {
            interStatusQuery.where().eq("deviceId", deviceId);
            List<InterStatusDB> interstatusList = interStatusQuery.query();
            if (interstatusList.size() > 0) {
                InterStatusDB db = interstatusList.get(0);
                // Passes the part before the underscore as the mac, so AABBCC_2 yields AABBCC.
                updateDeviceStatus(db.getDeviceId().split("_")[0], db, false);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the stored status onto every inner device whose card mac equals deviceMac and whose
     * innerId equals the part after "_". It then passes the whole list back to the adapter. Each
     * field is copied only when it passes its check, so an invalid stored value keeps the server
     * value.
     */
    private void updateDeviceStatus(String deviceMac, InterStatusDB interModel, boolean isRefresh) {
        //更新设备状态
        String interId = interModel.getDeviceId().split("_")[1];
        for (int i = 0; i < deviceCards.size(); i++) {
            DeviceCardModel.DatasBean d = deviceCards.get(i);
            String mac = d.getWifiModel().getMac();
            List<DeviceCardModel.DatasBean.InnerDevicesBean> inter = d.getInnerDevices();
            for (int j = 0; j < inter.size(); j++) {
                DeviceCardModel.DatasBean.InnerDevicesBean interModel2 = inter.get(j);
                String innerId = interModel2.getInnerId();
                if (deviceMac.equals(mac) && interId.equals(innerId)) {
                    if (TelingUtils.isValidTemperature(interModel.getTemp())) {
                        interModel2.setTemp(interModel.getTemp());
                    }
                    // Negative power counts as unset, so a stored zero is still copied.
                    if (interModel.getPower() >= 0) {
                        interModel2.setPower(interModel.getPower());
                    }
                    if (TelingUtils.isValidMode(interModel.getMode())) {
                        interModel2.setRunState(interModel.getMode());
                    }
                    if (TelingUtils.isValidWind(interModel.getSpeed())) {
                        interModel2.setSpeed(interModel.getSpeed());
                    }
                    inter.set(j, interModel2);
                }
            }
            d.setInnerDevices(inter);
            deviceCards.set(i, d);
        }
        // The adapter receives the whole list again even when no inner device matched.
        if (deviceAdapter != null) {
            deviceAdapter.setGroups(deviceCards);
        }
    }

    /**
     * Received messages are not used, so status on this screen is only what was fetched and stored
     * at startup.
     */
    @Override
    public void onMessageReceived(String mac, String type, String action, String content) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_inter_device;
    }

    /**
     * Back only finishes. For Next, type 1000 sends the comma-separated ids to SharePhoneActivity
     * and closes this screen, 1001 asks for a group name first, and 1002 posts groupId and the ids
     * at once. Any other type does nothing. Next is enabled only with a selection, so
     * getSelectedIds has at least one device here.
     */
    @OnClick({R.id.back_iv, R.id.next_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.next_tv:
                switch (chooseType) {
                    case 1000:
                        ActivityNavigator.startActivityWithExtra(this, SharePhoneActivity.class,
                                "id", getSelectedIds());
                        finish();
                        break;
                    case 1001:
                        showGroupDialog();
                        break;
                    case 1002:
                        //添加设备到组，调用服务器接口
                        Map<String, String> valueMaps = new HashMap<>();
                        valueMaps.put("id", groupId);
                        valueMaps.put("ids", getSelectedIds());
                        ApiClient.sendRequestWithParams(this, this, 1,
                                "https://api.example/app/api/group/device", valueMaps, 0, new ResponseCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                if (TelingUtils.isSuccess(response)) {
                                    ToastUtils.showToast(ChooseInterDeviceActivity.this, R
                                            .string.add_success);
                                    finish();
                                } else {
                                    // Code 120 shows group_not_exit, 121 shows group_device_error,
                                    // and any other failure code shows the generic network error.
                                    // The screen stays open in all of these cases.
                                    switch (TelingUtils.getCode(response)) {
                                        case 120:
                                            ToastUtils.showToast(ChooseInterDeviceActivity.this,
                                                    getString(R
                                                            .string.group_not_exit));
                                            break;
                                        case 121:
                                            ToastUtils.showToast(ChooseInterDeviceActivity.this,
                                                    getString(R
                                                            .string.group_device_error));
                                            break;
                                        default:
                                            ToastUtils.showNetError(ChooseInterDeviceActivity
                                                    .this);
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String errorMsg, int id) {
                                ToastUtils.showNetTimeout(ChooseInterDeviceActivity.this);
                            }
                        }, true, true);
                        break;
                }
                break;
        }
    }

    /**
     * 显示输入名称的弹窗
     */
    private void showGroupDialog() {
        GroupNameDialog dialog = new GroupNameDialog(this);
        // The activity is the dialog's callback, so a confirmed name arrives in onNameConfirmed.
        dialog.setCallback(this);
        dialog.show();
    }

    /**
     * Rebuilds the selection from the adapter's full group list instead of tracking single
     * changes, so unchecking works the same as checking. For example, two checked devices in one
     * card and one in another give three entries and an enabled Next.
     */
    @Override
    public void onGroupsChanged(List<DeviceCardModel.DatasBean> groups) {
        selectedDevices.clear();
        for (DeviceCardModel.DatasBean group : groups) {
            List<DeviceCardModel.DatasBean.InnerDevicesBean> devices = group.getInnerDevices();
            for (DeviceCardModel.DatasBean.InnerDevicesBean device : devices) {
                if (device.isCheck) {
                    selectedDevices.add(device);
                }
            }
        }
        if (selectedDevices.size() > 0) {
            setNextEnabled(true);
        } else {
            setNextEnabled(false);
        }
    }

    /**
     * Keeps the enabled flag and the background color in step, using mTrueColor and mFalseColor
     * bound from resources.
     */
    private void setNextEnabled(boolean isEnable) {
        mNextTv.setEnabled(isEnable);
        if (isEnable) {
            mNextTv.setBackgroundColor(mTrueColor);
        } else {
            mNextTv.setBackgroundColor(mFalseColor);
        }
    }

    /**
     * Posts the typed name and the selected ids. On success it shows add_success and closes. Code
     * 119 shows group_add_error, any other failure code is only logged, and a network failure
     * shows the timeout toast.
     */
    @Override
    public void onNameConfirmed(String name) {
        Map<String, String> valueMaps = new HashMap<>();
        valueMaps.put("name", name);
        valueMaps.put("ids", getSelectedIds());
        ApiClient.sendRequestWithParams(this, this, 2, "https://api.example/app/api/group", valueMaps, 0,
                new ResponseCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        if (TelingUtils.isSuccess(response)) {
                            ToastUtils.showToast(ChooseInterDeviceActivity.this, R.string
                                    .add_success);
                            finish();
                        } else {
                            int code = TelingUtils.getCode(response);
                            if (code == 119) {
                                ToastUtils.showToast(ChooseInterDeviceActivity.this, getString(R
                                        .string.group_add_error));
                            }
                            Log.e(TAG, "" + code);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, int id) {
                        ToastUtils.showNetTimeout(ChooseInterDeviceActivity.this);
                    }
                }, true, true);
    }

    /**
     * 获取选中的设备ID
     *
     * @return id,id,...,id
     */
    private String getSelectedIds() {
        // Appends each id with a trailing comma and then cuts the last character, so ids 5 and 9
        // give "5,9," and then "5,9".
        StringBuffer sb = new StringBuffer();
        for (DeviceCardModel.DatasBean.InnerDevicesBean d : selectedDevices) {
            sb.append(d.getId() + ",");
        }
        String str = sb.toString();
        return str.substring(0, str.length() - 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks ApiClient to cancel the requests started with this activity once the superclass
        // teardown has run.
        ApiClient.cancelRequests(this);
    }
}
