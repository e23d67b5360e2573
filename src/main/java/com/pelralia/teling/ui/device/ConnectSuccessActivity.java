/*
 * Shows the result screen after a device joins Wi-Fi, then decides whether the device should
 * update its firmware. onCreate reads the firmware version, file name, type, update flag and
 * device MAC from the launching intent, and then posts a message three seconds later.
 * StatusHandler picks one of two panels from the update flag. In the update case it sends the
 * firmware details to the device as JSON; in both cases it records the outcome against the MAC.
 * Both buttons return to MainActivity and close every other activity, and the hardware back key is
 * consumed so those buttons are the only way out.
 */
package com.pelralia.teling.ui.device;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.CommunicationActivity;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.UpdateModel;
import com.pelralia.teling.ui.main.ActivityStack;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.ActivityNavigator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.greenrobot.eventbus.Subscribe;

public class ConnectSuccessActivity extends CommunicationActivity {

    @BindView(R.id.back_iv)
    ImageView mBackIv;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.connect_success_tv)
    TextView mConnectSuccessTv;
    @BindView(R.id.check_version_tv)
    TextView mCheckVersionTv;
    @BindView(R.id.use_tv)
    TextView mUseTv;
    @BindView(R.id.update_layout)
    RelativeLayout mCheckLayout;
    @BindView(R.id.add_layout)
    RelativeLayout mRelativeLayout;

    /**
     * The five fields below are filled once in onCreate and read later by StatusHandler. A missing
     * extra leaves version at 0 and isUpdate false, so the no-update panel is shown.
     */
    private double version;
    private String url;
    private String type;
    private boolean isUpdate;
    private String mac;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so handleMessage may change views directly.
     */
    private Handler handler = new StatusHandler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBackIv.setVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent != null) {
            version = intent.getDoubleExtra("version", 0);
            // Uri.encode percent-escapes the file name so characters such as spaces or ampersands
            // cannot break the query string.
            url = "https://firmware.example/device/wifi/bin/file?fileName=" + Uri.encode(intent.getStringExtra("url"));
            type = intent.getStringExtra("type");
            isUpdate = intent.getBooleanExtra("update", false);

            mac = intent.getStringExtra("mac");
        }

        // StatusHandler ignores the what value; only the 3000 ms delay matters, which keeps the
        // success text on screen for three seconds before the panel changes.
        handler.sendEmptyMessageDelayed(0, 3000);

        mTitleTv.setText(R.string.connect_success);
    }

    class StatusHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only the isUpdate flag chooses the branch; the version number itself is never
            // compared here.
            if (isUpdate) {
                mRelativeLayout.setVisibility(View.GONE);
                mCheckLayout.setVisibility(View.VISIBLE);
                mTitleTv.setText(R.string.device_update);
                UpdateModel model = new UpdateModel(version, url, type);
                // disableHtmlEscaping keeps characters such as = and & in the URL literal in the
                // JSON. Default Gson would write them as unicode escapes.
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                // Both callbacks are empty, so the reply is ignored and the preference below is
                // written right after sending, without waiting for the device to answer.
                DeviceCommands.sendSetCommand("TXR00", mac, gson.toJson(model), new DeviceCommands.ResultCallback() {
                    @Override
                    public void onSuccess(String msg) {
                    }

                    @Override
                    public void onData(String topic, String payload) {

                    }
                }, null);

                // The update flag is stored per MAC, true in this branch and false in the other,
                // so every run overwrites the previous value for that device.
                UserPreference.getInstance().saveDeviceUpdate(mac, true);

            } else {

                mRelativeLayout.setVisibility(View.VISIBLE);
                mCheckLayout.setVisibility(View.GONE);
                mCheckVersionTv.setVisibility(View.GONE);

                mConnectSuccessTv.setText(R.string.last_version);
                mUseTv.setVisibility(View.VISIBLE);
                UserPreference.getInstance().saveDeviceUpdate(mac, false);
            }
        }
    }


    /**
     * Both ids do the same thing: open MainActivity, then finish every activity in the stack
     * except MainActivity, which clears the whole device-adding flow.
     */
    @OnClick({R.id.back_tv, R.id.use_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                ActivityNavigator.startActivity(this, MainActivity.class);
                ActivityStack.getInstance().finishAllExcept(MainActivity.class);
                break;
            case R.id.use_tv:
                ActivityNavigator.startActivity(this, MainActivity.class);
                ActivityStack.getInstance().finishAllExcept(MainActivity.class);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_success;
    }

    @Override
    public void onMessageReceived(String mac, String deviceId, String message, String netOrStatus) {
    }

    @Subscribe
    @Override
    public void onEventMainThread(MqttBean bean) {
        // Every MQTT event is handed to the inherited handleTopicMessage with its topic and JSON
        // payload.
        handleTopicMessage(bean.getTopic(), bean.getJson());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for KEYCODE_BACK consumes the press, so back does nothing here. Every
        // other key goes to the normal handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
