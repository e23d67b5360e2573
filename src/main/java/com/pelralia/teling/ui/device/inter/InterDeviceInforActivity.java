/*
 * Shows the MAC address and version of one interface of a device. onCreate reads the ClickDevice
 * from the "content" extra and builds the MAC label by adding a two-digit interface id. onResume
 * reads the cached status row keyed "mac_interId". If that row has a non-negative version, the
 * page shows it; otherwise it shows the loading dialog and sends a query. The version then arrives
 * through updateStatusReport, and a command timeout closes the dialogs and shows a toast.
 */
package com.pelralia.teling.ui.device.inter;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.CommunicationActivity;
import com.pelralia.teling.mqtt.client.CommandTimeoutManager;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.InterQueryModel;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.mqtt.model.ReportInfoModel;
import com.pelralia.teling.ui.model.ClickDevice;
import com.pelralia.teling.utils.ToastUtils;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 展示设备的版本和MAC地址
 */
public class InterDeviceInforActivity extends CommunicationActivity
        implements CommandTimeoutManager.TimeoutCallback, DeviceCommands.ResultCallback {

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.mac_address_tv)
    TextView mMacAddressTv;
    @BindView(R.id.device_version_tv)
    TextView mDeviceVersionTv;

    private ClickDevice device;

    @Override
    public int getLayoutId() {
        return R.layout.activity_inter_device_infor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleTv.setText(R.string.device_info);
        // The extra must be present, since the next line dereferences the device.
        device = (ClickDevice) getIntent().getSerializableExtra("content");
        // Integer.parseInt throws NumberFormatException if the interface id is not a decimal
        // number.
        int interId = Integer.parseInt(device.getInterId());
        //拼接MAC地址
        String idSuffix = "";
        // Pads to two digits, so interface 7 adds "07" to the MAC and interface 12 adds "12".
        if (interId < 10) {
            idSuffix = "0" + interId;
        } else {
            idSuffix = interId + "";
        }
        mMacAddressTv.setText(device.getMac() + idSuffix);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Filters the superclass's status query on the same "mac_interId" key; interface 3
            // gives "<mac>_3".
            interStatusQuery.where().
                    eq("deviceId", device.getMac() + "_" + device.getInterId());
            List<InterStatusDB> list = interStatusQuery.query();
            // With no cached row the version label stays as laid out and no query is sent.
            if (list.size() > 0) {
                InterStatusDB db = list.get(0);
                // A negative cached version means it is not known, so the device is asked for it.
                if (db.getVer() >= 0) {
                    mDeviceVersionTv.setText(db.getVer() + "");
                } else {
                    loadingDialog.show();
                    Gson gson = new Gson();
                    InterQueryModel model = new InterQueryModel(Integer.parseInt(device.getInterId()));
                    // The inline ResultCallback ignores replies; the version is read from the
                    // later status report, and this activity is the timeout callback.
                    sendQuery(device.getDeviceType(), device.getMac(), gson.toJson(model));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void sendQuery(String deviceType, String iotId, String content) {
        // 发送查询指令
        DeviceCommands.sendQueryCommand(deviceType, iotId, content, new DeviceCommands.ResultCallback() {
            @Override
            public void onSuccess(String message) {
            }

            @Override
            public void onData(String method, String message) {

            }
        }, this);
    }

    /**
     * 收到设备版本信息后更新状态
     */
    @Override
    public void updateStatusReport(String mac, String interId, String content) {
        // Runs the superclass handling first, so shared status processing still happens for every
        // report.
        super.updateStatusReport(mac, interId, content);
        // Reports for any other device leave the label unchanged.
        if (device.getMac().equals(mac) && device.getInterId().equals(interId)) {
            ReportInfoModel model = ReportInfoModel.objectFromData(content);
            double ver = model.getVer();
            // A negative version in the report is ignored and the current label is kept.
            if (ver >= 0) {
                mDeviceVersionTv.setText(ver + "");
            }
        }
    }

    @OnClick(R.id.back_iv)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onTimeout() {
        // Dialogs and toasts must be touched on the main thread, so the work is posted there
        // whatever thread reports the timeout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
                ToastUtils.showNetTimeout(InterDeviceInforActivity.this);
            }
        });
    }

    @Override
    @Subscribe
    public void onEventMainThread(MqttBean bean) {
        // EventBus delivers each MQTT message here, and the superclass parses its topic and JSON
        // payload.
        handleTopicMessage(bean.getTopic(), bean.getJson());
    }

    /**
     * Required by DeviceCommands.ResultCallback; command results are not used on this page.
     */
    @Override
    public void onSuccess(String message) {

    }

    @Override
    public void onData(String method, String message) {

    }

    /**
     * Messages other than status reports need no handling on this page.
     */
    @Override
    public void onMessageReceived(String mac, String interId, String content, String eventType) {

    }
}
