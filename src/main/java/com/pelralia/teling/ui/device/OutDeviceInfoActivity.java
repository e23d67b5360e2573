/*
 * Shows details of an outdoor device: the MAC with colons, a device number, the software version
 * from the local database and the firmware version reported by an HTTP request. onCreate fills in
 * the local values, then requestBinVersion sends the request, and its reply arrives in onResponse.
 * onResponse stores the installed and latest firmware versions and copies the file name, notes and
 * latest version into the device object. Tapping the version item opens DeviceUpdateActivity with
 * those values. MQTT messages go to the base class's handleTopicMessage, and pending requests are
 * cancelled when the screen is destroyed.
 */
package com.pelralia.teling.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.mqtt.CommunicationActivity;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.model.OutClickDevice;
import com.pelralia.teling.ui.model.OutDeviceDB;
import com.pelralia.teling.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class OutDeviceInfoActivity extends CommunicationActivity implements ResponseCallback {

    @BindView(R.id.title_tv)
    TextView mTitleTv;

    @BindView(R.id.back_iv)
    ImageView mBackIv;

    @BindView(R.id.mac_address_tv)
    TextView mMacTv;

    @BindView(R.id.version_tv)
    TextView mSoftTv;

    @BindView(R.id.device_no_tv)
    TextView mDeviceNoTv;

    @BindView(R.id.device_version_mv)
    MainMenuView mDeviceVersionMv;

    private String mac;
    /**
     * Installed and latest firmware versions; both stay 0.0 until a successful reply, so a tap
     * before then passes no update.
     */
    private double binVersion;
    private double lastVersion;
    private OutClickDevice device;
    @Override
    public int getLayoutId() {
        return R.layout.activity_out_device_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.out_device_info);
        // The MAC shown comes from the "mac" extra, while the request below uses the MAC of the
        // "content" device.
        mac = getIntent().getStringExtra("mac");
        device = (OutClickDevice) getIntent().getSerializableExtra("content");
        mMacTv.setText(formatMac(mac));
        // Device number is the MAC with "00" appended, e.g. "0011" gives "001100".
        mDeviceNoTv.setText(mac+"00");
        if(outDeviceQuery != null){
            try {
                outDeviceQuery.where().eq("mac", mac);
                List<OutDeviceDB> outDevices = outDeviceQuery.query();
                if(outDevices.size() > 0){
                    OutDeviceDB outDevice = outDevices.get(0);
                    // The version is shown only when the record has a non-empty status; otherwise
                    // the text view keeps its layout text.
                    if(!TextUtils.isEmpty(outDevice.getStatus())){
                        double version = outDevice.getOutVersion();
                        mSoftTv.setText(""+version);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        requestBinVersion();
    }

    private void requestBinVersion() {
        Map<String, String> params = new HashMap<>();
        params.put("mac", device.getMac());
        // requestCode 0 and this activity as callback, so the reply arrives in onResponse or
        // onFailure.
        ApiClient.sendRequestWithParams(this, this, 0, "https://iot.example/hvac/api/device/binVersion", params, 0, this, true,true);
    }

    // Inserts a colon after every two characters of the MAC.
    private String formatMac(String deviceId) {
        StringBuffer sb = new StringBuffer();
        // Takes two characters per step, e.g. "A1B2C3" gives "A1:B2:C3:" before the last colon is
        // removed.
        for (int i = 0; i < deviceId.length(); i = i + 2) {
            sb.append(deviceId.substring(i, i + 2)).append(":");
        }
        String s=sb.toString();
        return s.substring(0, s.length()-1);
    }

    @OnClick({R.id.back_iv, R.id.device_version_mv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.device_version_mv:
                // An update is offered when the server's latest version is above the installed
                // one, e.g. 1.2 < 1.3 gives true.
                boolean isNewVersion = binVersion < lastVersion;
                Intent intent;
                intent=new Intent(OutDeviceInfoActivity.this,DeviceUpdateActivity.class);
                intent.putExtra("update", isNewVersion);
                intent.putExtra("old_version", binVersion);
                intent.putExtra("new_version", lastVersion);
                // The device carries the file name, notes and version set in onResponse to the
                // update screen.
                intent.putExtra("content",device);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResponse(String result, int requestCode) {
        Log.e("result",result);
        // An empty reply is treated as a network error.
        if(TextUtils.isEmpty(result)){
            ToastUtils.showNetError(OutDeviceInfoActivity.this);
        }else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Fields are assigned in order, so an exception partway through leaves the earlier
                // ones updated; the exception is only logged.
                if (jsonObject.getBoolean("success")) {
                    binVersion = Double.parseDouble(jsonObject.getString("binVersion"));
                    lastVersion = Double.parseDouble(jsonObject.getString("lastVersion"));
                    String fileName = jsonObject.getString("binFileName");
                    String updateInfo = jsonObject.getString("note");
                    device.setFileName(fileName);
                    device.setUpdateInfo(updateInfo);
                    device.setVersion(lastVersion);
                    // The version item shows the installed firmware version.
                    mDeviceVersionMv.setListContent(""+binVersion);
                } else {
                    ToastUtils.showNetError(OutDeviceInfoActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String msg, int requestCode) {
        ToastUtils.showNetError(OutDeviceInfoActivity.this);
    }

    @Subscribe
    @Override
    public void onEventMainThread(MqttBean bean) {
        // Each MQTT message is passed to the base class by topic and JSON body.
        handleTopicMessage(bean.getTopic(), bean.getJson());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tied to this activity after the base teardown.
        ApiClient.cancelRequests(this);
    }

    @Override
    public void onMessageReceived(String mac, String deviceId, String message, String netOrStatus) {

    }
}
