/*
 * Shows settings for one outer device, passed in as the serializable "content" extra, and routes
 * each menu row click. onCreate reads the device, hides the rename, permission and delete rows for
 * shared devices, and gets cached DAOs for four tables. onViewClicked opens the rename screen for
 * a result, or the info, permission, timing, control or help screens; timing and control are
 * refused while the device is flagged as updating or is offline. Deleting goes through a confirm
 * dialog, then a server request, then deleteLocalData, which removes the device's rows from the
 * local tables using the DAOs set in onCreate.
 */
package com.pelralia.teling.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.mqtt.CommunicationActivity;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.device.inter.MultiDeviceControlActivity1;
import com.pelralia.teling.ui.dialog.TwoButtonDialog;
import com.pelralia.teling.ui.model.InterDeviceDB;
import com.pelralia.teling.ui.model.OrderModel;
import com.pelralia.teling.ui.model.OutClickDevice;
import com.pelralia.teling.ui.model.OutDeviceDB;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.TransferVerifyActivity;
import com.pelralia.teling.ui.setting.WebViewActivity;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.DatabaseHelper;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class OutDeviceSettingActivity extends CommunicationActivity {

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.out_device_name_mv)
    MainMenuView mOutDeviceNameMv;
    @BindView(R.id.permission_mv)
    MainMenuView mPermissionMv;
    @BindView(R.id.delete_device_mv)
    MainMenuView mDeleteDeviceMv;

    /**
     * Current display name. It starts from the extra and is replaced when the rename screen
     * returns RESULT_OK, so reopening rename shows the latest name.
     */
    private String deviceName;
    private String deviceMac;
    private OutClickDevice device;
    /**
     * Set in onCreate from the cached DAOs. If DatabaseHelper throws SQLException they stay null,
     * because the catch only prints the trace.
     */
    public Dao<OutDeviceDB, Integer> outDeviceDao;
    public Dao<InterDeviceDB, Integer> interDeviceDao;
    public Dao<InterStatusDB, Integer> interStatusDao;
    private Dao<OrderModel, Integer> orderDao;


    @Override
    public int getLayoutId() {
        return R.layout.activity_out_device_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.out_device_setting);
        // The intent must carry an OutClickDevice under "content". Every later step reads the
        // name, MAC, share flag, version and inter ids from it.
        device = (OutClickDevice) getIntent().getSerializableExtra("content");
        deviceName = device.getName();
        deviceMac = device.getMac();
        // A shared device keeps only the time, control, info and help rows.
        if(device.isShare()){
            mOutDeviceNameMv.setVisibility(View.GONE);
            mPermissionMv.setVisibility(View.GONE);
            mDeleteDeviceMv.setVisibility(View.GONE);
        }
        try {
            outDeviceDao = DatabaseHelper.getInstance(this).getCachedDao(OutDeviceDB.class);
            interDeviceDao = DatabaseHelper.getInstance(this).getCachedDao(InterDeviceDB.class);
            interStatusDao = DatabaseHelper.getInstance(this).getCachedDao(InterStatusDB.class);
            orderDao = DatabaseHelper.getInstance(this).getCachedDao(OrderModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty: this screen takes no action on device messages delivered by CommunicationActivity.
     */
    @Override
    public void onMessageReceived(String mac, String deviceId, String message, String netOrStatus) {
    }

    @OnClick({R.id.back_iv, R.id.out_device_name_mv,
            R.id.permission_mv, R.id.delete_device_mv,
            R.id.time_setting_mv,R.id.device_control_mv,R.id.out_device_info_mv,R.id.use_help_mv})
    public void onViewClicked(View view) {
        // Read before the switch for every click, even back, although only the timing and control
        // cases use it.
        boolean isUpdate = UserPreference.getInstance().getDeviceUpdate(device.getMac());
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.out_device_name_mv:
                Intent intent = new Intent(OutDeviceSettingActivity.this, SetDeviceNameActivity.class);
                intent.putExtra("name", deviceName);
                intent.putExtra("mac", device.getMac());
                // Request code 1 is matched in onActivityResult to pick up the new name.
                startActivityForResult(intent, 1);
                break;
            case R.id.out_device_info_mv:
                Intent intent0 = new Intent(this, OutDeviceInfoActivity.class);
                intent0.putExtra("mac", deviceMac);
                intent0.putExtra("version", device.getVersion());
                // The whole device goes along as well, so the info screen gets more than the MAC
                // and version.
                intent0.putExtra("content", (Serializable) device);
                startActivity(intent0);
                break;
            case R.id.permission_mv:
                ActivityNavigator.startActivity(this, TransferVerifyActivity.class);
                break;
            case R.id.delete_device_mv:
                showDeleteDialog();
                break;
            case R.id.time_setting_mv:
                //判断是否在升级中
                if(isUpdate){
                    ToastUtils.showToast(OutDeviceSettingActivity.this,R.string.device_update_msg);
                }else{
                    // The offline check comes after the update check, so an updating device shows
                    // the update message even when it is offline. The return here leaves the
                    // method early, which skips the break.
                    if(!isOutOnline(device.getMac())){
                        ToastUtils.showOffline(OutDeviceSettingActivity.this);
                        return;
                    }
                    ActivityNavigator.startActivityWithExtra(OutDeviceSettingActivity.this, MultiTimingSetActivity1.class, "content",
                            device);
                }
                break;
            case R.id.device_control_mv:
                if(isUpdate){
                    ToastUtils.showToast(OutDeviceSettingActivity.this,R.string.device_update_msg);
                }else {
                    // Same order of checks as the timing row: update flag first, then online
                    // state.
                    if(!isOutOnline(device.getMac())){
                        ToastUtils.showOffline(OutDeviceSettingActivity.this);
                        return;
                    }
                    ActivityNavigator.startActivityWithExtra(OutDeviceSettingActivity.this, MultiDeviceControlActivity1.class, "content",
                        device);
                }
                break;
            case R.id.use_help_mv :
                // The help URL is stored in UserPreference per device MAC. It is shown in
                // WebViewActivity under the localized help title.
                String url = UserPreference.getInstance().getUserHelp(device.getMac());
                Intent webIntent = new Intent(this, WebViewActivity.class);
                webIntent.putExtra(WebViewActivity.EXTRA_URL_KEY, url);
                webIntent.putExtra(WebViewActivity.EXTRA_TITLE_KEY, getString(R.string.use_help));
                startActivity(webIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one with no data, leaves deviceName unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    // On success SetDeviceNameActivity puts the accepted name back under "name".
                    deviceName = data.getStringExtra("name");
                    break;
            }
        }
    }

    private void showDeleteDialog() {
        // Only confirming triggers deleteDevice; dismissing the dialog does nothing.
        TwoButtonDialog dialog = new TwoButtonDialog(this, getString(R.string.delete_device_msg), getString(R.string.sure_to_delete));
        dialog.setYesLabel(getString(R.string.delete));
        dialog.setListener(new TwoButtonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteDevice();
            }
        });
        dialog.show();
    }

    private void deleteDevice() {
        int method = 3;
        // The device is addressed by its MAC, formatted into the path. No body parameters are
        // needed, hence the empty map passed below.
        String url = String.format("https://cloud.example/app/api/device/%1s", deviceMac);

        ApiClient.sendRequestWithParams(this, this, method, url, new HashMap<String, String>(),
                0, new ResponseCallback() {
                    @Override
                    public void onResponse(String response, int code) {
                        // Local rows are removed only after the server reports success, and then
                        // the screen closes. On any other body the local data stays and a network
                        // error toast shows.
                        if (TelingUtils.isSuccess(response)) {
                            ToastUtils.showToast(OutDeviceSettingActivity.this, R.string.delete_success);
                            deleteLocalData();
                            finish();
                        } else {
                            TelingUtils.getCode(response);
                            ToastUtils.showNetError(OutDeviceSettingActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(String response, int code) {
                        // A failed request also leaves the local data untouched.
                        ToastUtils.showNetTimeout(OutDeviceSettingActivity.this);
                    }
                }, true, true);
    }

    private void deleteLocalData(){
        // Inter ids identify the sub-devices whose rows are keyed by MAC plus id.
        ArrayList<Integer> inters = device.getInterIds();
        DeleteBuilder<OutDeviceDB, Integer> delOutDev = outDeviceDao.deleteBuilder();
        DeleteBuilder<InterDeviceDB, Integer> delInterDev = interDeviceDao.deleteBuilder();
        DeleteBuilder<InterStatusDB, Integer> delInterStatus = interStatusDao.deleteBuilder();
        DeleteBuilder<OrderModel, Integer> delOrder = orderDao.deleteBuilder();
        String username = UserPreference.getInstance().getUsername();
        // Orders are keyed by user and MAC; for example user "u1" and MAC "AA:BB" give "u1_AA:BB".
        String info = username + "_" + deviceMac;
        try {
            // Deletes run in this order: orders, the outer device, then each sub-device. An
            // SQLException stops at that step and leaves the later tables untouched, and it is
            // only printed.
            delOrder.where().eq("deviceInfo",info);
            delOrder.delete();
            delOutDev.where().eq("mac",deviceMac);
            delOutDev.delete();
        for(Integer i : inters){
            // Sub-device key; for example MAC "AA:BB" and inter id 2 give "AA:BB_2". Both the
            // sub-device rows and their status rows use it.
            String working = deviceMac + "_" + i ;
            delInterDev.where().eq("deviceId",working);
            delInterDev.delete();
            delInterStatus.where().eq("deviceId",working);
            delInterStatus.delete();
        }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks ApiClient to cancel the requests made for this activity, such as a pending delete.
        ApiClient.cancelRequests(this);
    }
}
