/*
 * Shows a device's firmware status and starts an update by MQTT command. The launching screen
 * passes whether an update exists, both versions and the device as an OutClickDevice; the matching
 * layout is shown, and if preferences say this MAC already has an update under way, the progress
 * screen opens at once. Tapping update sends the new version, a file download address and the
 * device type, then waits: onDeviceEvent acts on the first bin_update reply for this MAC, and
 * onTimeout ends the wait with a toast. awaitingUpdateResult is the shared flag that keeps stray
 * or late replies from acting.
 */
package com.pelralia.teling.ui.device;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.CommunicationActivity;
import com.pelralia.teling.mqtt.client.CommandTimeoutManager;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.UpdateModel;
import com.pelralia.teling.ui.model.OutClickDevice;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.DeviceUpdatetivity;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.greenrobot.eventbus.Subscribe;

public class DeviceUpdateActivity extends CommunicationActivity implements CommandTimeoutManager.TimeoutCallback {

    private boolean updateAvailable; //是否有可升级的
    private double newVersion; //最新版本号
    private double oldVersion; //当前版本
    private OutClickDevice device;

    @BindView(R.id.back_iv) ImageView mBackIv;
    @BindView(R.id.title_tv) TextView mTitleTv;
    @BindView(R.id.update_layout) LinearLayout mUpdateLayout;
    @BindView(R.id.is_new_version_layout) LinearLayout mIsNewVersionLayout;
    @BindView(R.id.update_new_version_tv) TextView mUpdateNewVersionTv;
    @BindView(R.id.update_now_version_tv) TextView mUpdateNowVersionTv;
    @BindView(R.id.update_info_tv) TextView mUpdateInfoTv;
    @BindView(R.id.update_device_tv) TextView mUpdateDeviceTv;
    @BindView(R.id.now_version_tv) TextView mNowVersionTv;

    private boolean awaitingUpdateResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.device_update);
        Intent intent = getIntent();
        updateAvailable = intent.getBooleanExtra("update", false);
        newVersion = intent.getDoubleExtra("new_version", 0);
        oldVersion = intent.getDoubleExtra("old_version", 0);
        // device is used below for update info, MAC and file name without a null check, so the
        // caller must supply this extra.
        device = (OutClickDevice) intent.getSerializableExtra("content");
        showUpdateLayout(updateAvailable);
        if (updateAvailable) {
            // Versions are shown as plain doubles, e.g. 1.5 displays as "1.5".
            mUpdateNewVersionTv.setText("" + newVersion);
            mUpdateNowVersionTv.setText("" + oldVersion);
            mUpdateInfoTv.setText(device.getUpdateInfo());
        } else {
            mNowVersionTv.setText("" + oldVersion);
        }
        // A stored update flag for this MAC means an update was already started, so the progress
        // screen opens on top of this one.
        if (UserPreference.getInstance().getDeviceUpdate(device.getMac())) {
            ActivityNavigator.startActivity(this, DeviceUpdatetivity.class);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_update;
    }

    //是否显示新版本
    private void showUpdateLayout(boolean isShow) {
        mUpdateLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mIsNewVersionLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @OnClick({R.id.back_iv, R.id.update_device_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.update_device_tv://开始升级
                settingDialog.show();//显示dialog
                // HTML escaping is off so characters such as = and & in the download address are
                // written as they are in the JSON rather than as unicode escapes.
                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .create();
                // The file name is URI-encoded so spaces or reserved characters cannot break the
                // query string.
                final String url = "https://server.example/hvac/wifi/bin/file?fileName=" + Uri.encode(device.getFileName());
                UpdateModel updateModel = new UpdateModel(newVersion, url, device.getDeviceType());
                // Set before sending so that even a quick reply is accepted by onDeviceEvent.
                awaitingUpdateResult = true;
                // this is passed as the timeout callback, so onTimeout runs if no reply arrives in
                // time.
                DeviceCommands.sendSetCommand("TXR00", device.getMac(), gson.toJson(updateModel), new DeviceCommands.ResultCallback() {
                    @Override
                    public void onSuccess(String topic) {
                        settingDialog.show();//显示dialog
                    }

                    @Override
                    public void onData(String topic, String data) {
                    }
                }, this);
                break;
        }
    }

    @Override
    public void onDeviceEvent(String mac, String innerId, int code, String message, String action) {
        super.onDeviceEvent(mac, innerId, code, message, action);
        // Only replies that arrive while waiting, for this device's MAC and the bin_update action,
        // are acted on.
        if (awaitingUpdateResult) {
            if (mac.equals(device.getMac()) && action.equals("bin_update")){//是当前设备，并且是bin_update指令
                // The result applies only while the dialog is still up: code 0 records the update
                // for this MAC and opens the progress screen, code 6 shows the is_setting toast,
                // and other codes just close the dialog.
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();//dialog消失
                    if (code == 0) {
                        //告诉用户已经开始升级
                        UserPreference.getInstance().saveDeviceUpdate(mac, true);
                        //跳转到下一个界面
                        ActivityNavigator.startActivity(this, DeviceUpdatetivity.class);
                    } else if (code == 6) {
                        ToastUtils.showToast(this, R.string.is_setting);
                    }
                }
                // Cleared on any matching reply, even when the dialog was already gone, so later
                // replies are ignored.
                awaitingUpdateResult = false;
            }
        }
    }

    @Override
    public void onTimeout() {
        // Clearing the flag first makes any reply arriving after the timeout be ignored.
        awaitingUpdateResult = false;

        // Dialogs and toasts are touched on the main thread, as Android requires.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
                ToastUtils.showNetTimeout(DeviceUpdateActivity.this);
            }
        });
    }

    @Override
    @Subscribe
    public void onEventMainThread(MqttBean message) {
        //处理订阅的主题消息
        handleTopicMessage(message.getTopic(), message.getJson());
    }

    @Override
    public void onMessageReceived(String mac, String deviceId, String message, String netOrStatus) {

    }
}
