/*
 * Drives device network provisioning. On creation it starts SmartLink with the password and name
 * extras, subscribes to an info topic for that name, runs a 60-second progress ring and asks AMap
 * once for the current city. When the module reports its configuration through onConfigReceived,
 * the timer stops, the net_info topic for the device type and MAC is subscribed, and
 * checkFirmwareUpdate registers the device with the backend. A successful registration opens
 * ConnectSuccessActivity with the server firmware version and whether it is newer; other outcomes
 * show the failure layout, toast, or close the screen. onDestroy undoes the subscriptions,
 * listener, timer, location client and pending requests.
 */
package com.pelralia.teling.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.teling.R;
import com.pelralia.teling.distribution.smartlink.SmartLinkListener;
import com.pelralia.teling.distribution.smartlink.SmartLinkedModule;
import com.pelralia.teling.distribution.smartlink.SmartLinkerApi;
import com.pelralia.teling.distribution.smartlink.impl.SmartLinkHelper;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.mqtt.CommunicationActivity;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.ConnectModel;
import com.pelralia.teling.ui.command.CircleProgress;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.LocaleHelper;
import com.pelralia.teling.ui.setting.WebViewActivity;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceConnectActivity extends CommunicationActivity implements AMapLocationListener, SmartLinkListener, DeviceCommands.ResultCallback {

    public static final String logTag = "DeviceConnectActivity";
    private String deviceName;
    private String devicePassword;
    private String deviceType;
    /**
     * MAC reported by the module in onConfigReceived; onDestroy passes it to the net_info
     * unsubscribe, so it is still null there if no configuration ever arrived.
     */
    private String deviceMac;
    /**
     * Guards onCreate so SmartLink is started at most once per instance; it becomes true only
     * after startSmartLink returns without throwing.
     */
    private boolean connecting = false;
    protected SmartLinkerApi smartLinker;
    protected Handler handler = new Handler();
    /**
     * City name from the AMap callback; it stays empty until a location arrives, and whatever it
     * holds when the backend request is built is what gets sent and passed on.
     */
    private String city = "";
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption = null;

    /**
     * Total SmartLink wait shown by the progress ring, and also the CountDownTimer's duration.
     */
    int timeoutMillis = 60 * 1000;
    @BindView(R.id.circle_progress)
    CircleProgress mCircleProgress;
    @BindView(R.id.connect_layout)
    LinearLayout mConnectLayout;
    @BindView(R.id.click_help_tv)
    TextView mClickHelpTv;
    @BindView(R.id.click_retry_tv)
    TextView mClickRetryTv;
    @BindView(R.id.connect_failed_layout)
    RelativeLayout mConnectFailedLayout;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.add_failed_tv)
    TextView mFailedTv;

    /**
     * Advances the progress ring every 600 ms over timeoutMillis; if it runs out before a
     * configuration cancels it, the failure layout is shown.
     */
    CountDownTimer countDownTimer = new CountDownTimer(timeoutMillis, 600L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed time divided by 600 maps the 60000 ms window onto 0..100: with 30000 ms
            // left, (60000 - 30000) / 600 = 50.
            int progress = (int) ((timeoutMillis - millisUntilFinished) / 600);
            // Ticks can arrive whenever the timer runs, so the ring is only touched while the
            // field is set.
            if (mCircleProgress != null) {
                mCircleProgress.setProgress(progress);
            }
        }

        @Override
        public void onFinish() {
            // Tick values stop below 100, so completion is set explicitly before switching to the
            // failure layout.
            mCircleProgress.setProgress(100);
            showConnecting(false);
            this.cancel();
        }
    };

    /**
     * Checked and incremented in onConfigReceived, so a second configuration callback finds 1 and
     * does not register the device again.
     */
    private int sendCount = 0;//保证上传数据接口只执行一次

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.connect_device);
        // Extras from the launching screen: name feeds the info topic and SmartLink, type feeds
        // the net_info topic and the backend request.
        deviceName = getIntent().getStringExtra("name");
        devicePassword = getIntent().getStringExtra("password");
        deviceType = getIntent().getStringExtra("type");//获取设备类型
        smartLinker = SmartLinkHelper.getInstance();

        //订阅
        String topic = "teling/hadlinks/TXR00/%1s/info";
        // Subscribed before SmartLink starts so the info topic is live during provisioning;
        // checkFirmwareUpdate unsubscribes it once the module has reported.
        DeviceCommands.subscribeFormatted(topic, "", deviceName, this);

        ((SmartLinkHelper) smartLinker).setMode(2);
        // connecting starts false on a fresh instance, so this block runs on each creation.
        if (!connecting) {
            smartLinker.setSmartLinkListener(this);
            smartLinker.setSsid("");
            try {
                // If this throws, the timer never starts, connecting stays false and the failure
                // layout is shown at once.
                smartLinker.startSmartLink(getApplicationContext(), devicePassword, deviceName);
                countDownTimer.start();
                connecting = true;
            } catch (Exception e) {
                e.printStackTrace();
                showConnecting(false);
            }
        }

        // Requests a single high-accuracy fix with address data; only the city from the result is
        // used, in onLocationChanged.
        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(2000L);
        locationOption.setOnceLocation(true);
        locationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_connect;
    }

    @OnClick({R.id.back_iv, R.id.click_help_tv, R.id.click_retry_tv})
    public void onViewClicked(View view) {
        // Retry opens the device list rather than restarting provisioning here; help opens a web
        // page chosen by language.
        switch (view.getId()) {
            case R.id.back_iv:
                //销毁
                finish();
                break;
            case R.id.click_retry_tv:
                //回到设备列表
                ActivityNavigator.startActivity(this, DeviceListActivity.class);
                break;
            case R.id.click_help_tv:
                // 跳转到web
                String helpUrl = getHelpUrl();
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_URL_KEY, helpUrl);
                intent.putExtra(WebViewActivity.EXTRA_TITLE_KEY, getString(R.string.command_question));
                startActivity(intent);
                break;
        }
    }

    //显示连接中或失败界面
    private void showConnecting(boolean connecting) {
        mConnectFailedLayout.setVisibility(connecting ? View.GONE : View.VISIBLE);
        mConnectLayout.setVisibility(connecting ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener keeps SmartLink callbacks from reaching this activity once it is
        // destroyed.
        smartLinker.setSmartLinkListener(null);
        countDownTimer.cancel();
        locationClient.stopLocation();
        locationClient.onDestroy();
        // Cancels the backend requests associated with this activity, such as the registration
        // started in checkFirmwareUpdate.
        ApiClient.cancelRequests(this);
        String topicFormat = "teling/hadlinks/%1s/%2s/net_info";
        // Mirrors the net_info subscription made in onConfigReceived, using the stored deviceMac;
        // its results are ignored.
        DeviceCommands.unsubscribeFormatted(topicFormat, deviceType, deviceMac, new DeviceCommands.ResultCallback() {
            @Override
            public void onSuccess(String topic) {
            }

            @Override
            public void onData(String topic, String data) {
            }
        });
    }

    @Override
    public void onModuleFound(final SmartLinkedModule module) {
        // Logging goes through the handler, which was created on the activity's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(logTag, getString(R.string.hiflying_smartlinker_new_module_found,
                        module.getId(),
                        module.getMac(),
                        module.getModuleIP()));
            }
        });
    }

    @Override
    public void onConfigReceived(String data) {
        // The base class handles the message first; here the data is parsed as a ConnectModel
        // carrying MAC, firmware version and inner ids.
        super.onConfigReceived(data);
        Log.e(logTag, "json===" + data);
        // Stopping the timer keeps onFinish from showing the failure layout while registration is
        // under way.
        countDownTimer.cancel();
        //发送订阅信息
        ConnectModel connectModel = ConnectModel.objectFromData(data);
        String topicFormat = "teling/hadlinks/%1s/%2s/net_info";
        // Subscribes to net_info for this device type and MAC; the MAC is then kept for the
        // matching unsubscribe in onDestroy.
        DeviceCommands.subscribeFormatted(topicFormat, deviceType, connectModel.getMac(), this);
        deviceMac = connectModel.getMac();

        // Inner ids become a comma list, e.g. [3, 7] gives "3,7"; an empty list gives "", and
        // checkFirmwareUpdate then closes the screen without registering.
        String ids = joinInnerIds(connectModel.getInner_ids());
        if (0 == sendCount) {
            sendCount++;
            checkFirmwareUpdate(ids, connectModel.getMac(), connectModel.getVer());
        }
    }

    //向后台报告设备已联网
    private synchronized void checkFirmwareUpdate(String ids, final String mac, final double version) {
        //取消订阅smartlink相关的主题
        String topic = "teling/hadlinks/TXR00/%1s/info";
        // Ends the info subscription from onCreate now that the module has reported; both
        // callbacks only log.
        DeviceCommands.unsubscribeFormatted(topic, "", deviceName, new DeviceCommands.ResultCallback() {
            @Override
            public void onSuccess(String topic) {
                Log.e(logTag, "取消订阅成功！");
            }

            @Override
            public void onData(String topic, String data) {
                Log.e(logTag, "取消订阅失败！");
            }
        });

        //根据内机去更新/api/device接口
        if (!TextUtils.isEmpty(ids)) {
            // Registration parameters are MAC, device model from the intent, the inner id list,
            // coordinates and city; with no stored location both coordinates are sent as empty
            // strings.
            Map<String, String> map = new HashMap<>();
            map.put("mac", mac);
            map.put("deviceModel", deviceType);
            map.put("innerId", ids);
            String locationString = TelingUtils.getLocationString(this);
            if (!TextUtils.isEmpty(locationString)) {
                // The stored location reads "longitude,latitude": "113.2,23.1" gives longitude
                // 113.2 and latitude 23.1.
                map.put("longitude", locationString.split(",")[0]);
                map.put("latitude", locationString.split(",")[1]);
            } else {
                map.put("longitude", "");
                map.put("latitude", "");
            }
            map.put("city", city);
            String url = "https://server.example/hvac/api/device";
            // onFailure shows a network-timeout toast and closes the screen.
            ApiClient.sendRequestWithParams(this, this, 2, url, map, 0, new ResponseCallback() {
                @Override
                public void onResponse(String result, int statusCode) {
                    //解析结果
                    Log.e(logTag, "result===" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A true success must carry version and fileName; a missing key throws
                        // JSONException, which is only logged and leaves the screen as it is.
                        boolean isSuccess = jsonObject.getBoolean("success");
                        if (isSuccess) {
                            double serverVersion = jsonObject.getDouble("version");
                            String url = jsonObject.getString("fileName");
                            boolean isUpdate = false;
                            // Strict comparison: server 1.2 against device 1.1 flags an update,
                            // while equal versions do not.
                            if (serverVersion > version) {
                                isUpdate = true;
                            }

                            // Passes what the success screen needs as extras, then finishes so
                            // back does not return to provisioning.
                            Intent intent1 = new Intent(DeviceConnectActivity.this, ConnectSuccessActivity.class);
                            intent1.putExtra("type", deviceType);
                            intent1.putExtra("mac", mac);
                            intent1.putExtra("url", url);
                            intent1.putExtra("update", isUpdate);
                            intent1.putExtra("version", serverVersion);
                            intent1.putExtra("city", city);
                            startActivity(intent1);
                            finish();
                        } else {
                            int code = jsonObject.getInt("code");
                            // These codes show the failure layout with the no-permission text; any
                            // other failing code only toasts and keeps the current layout.
                            if (code == 108 || code == 107 || code == 116) {
                                showConnecting(false);
                                mFailedTv.setText(R.string.add_failed_no_permission);
                            } else {
                                Toast.makeText(DeviceConnectActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errorMsg, int statusCode) {
                    ToastUtils.showNetTimeout(DeviceConnectActivity.this);
                    finish();
                }
            }, true, true);
        } else {
            // No inner ids means nothing to register, so a toast is shown and the screen closes.
            Toast.makeText(this, "没有内机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    //将list转为string，逗号隔开
    private String joinInnerIds(List<Integer> list) {
        // An empty list returns "" early; otherwise every id is appended with a trailing comma,
        // which substring then trims.
        if (list.size() == 0) {
            return "";
        }
        String str = "";
        for (Integer integer : list) {
            str += integer + ",";
        }
        return str.substring(0, str.length() - 1);
    }

    /**
     * SmartLink completion and timeout only log here; the screen is driven by onConfigReceived and
     * the countdown instead.
     */
    @Override
    public void onConnectSuccess() {
        Log.w(logTag, "onCompleted");
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(logTag, "连接成功");
            }
        });
    }

    @Override
    public void onConnectTimeout() {
        Log.w(logTag, "onTimeOut");
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(logTag, "连接超时");
            }
        });
    }

    @Override
    public void onSuccess(String topic) {
        Log.e(logTag, topic + "  订阅成功");
    }

    @Override
    public void onData(String topic, String data) {

    }

    //根据所选语言选择帮助地址
    private String getHelpUrl() {
        // With no stored language, a zh or CN locale gives the Chinese page and any other the
        // English one. Otherwise the stored choice decides for zh/CN and en/US locales, e.g. zh_CN
        // with "English" gives English, and any other locale such as fr_FR gets Chinese.
        String language = LocaleHelper.getCurrentLanguage();//当前语言
        String set = UserPreference.getInstance().getLanguage();//上次设置的语言
        // set is read before this save, so it holds the value stored earlier.
        UserPreference.getInstance().saveLocalLanguage(LocaleHelper.getCurrentLanguage());

        String helpUrl = "";
        if (TextUtils.isEmpty(set)) {
            if (language.endsWith("CN") || language.startsWith("zh")) {
                helpUrl = "https://server.example/hvac/web/problem/cn";
            } else {
                helpUrl = "https://server.example/hvac/web/problem/en";
            }
            return helpUrl;
        }

        if (language.endsWith("CN") || language.startsWith("zh")) {
            if ("Chinese".equals(set)) {
                helpUrl = "https://server.example/hvac/web/problem/cn";
            } else {
                helpUrl = "https://server.example/hvac/web/problem/en";
            }
        } else if (language.endsWith("US") || language.startsWith("en")) {
            if ("English".equals(set)) {
                helpUrl = "https://server.example/hvac/web/problem/en";
            } else {
                helpUrl = "https://server.example/hvac/web/problem/cn";
            }
        } else {
            helpUrl = "https://server.example/hvac/web/problem/cn";
        }
        return helpUrl;
    }

    /**
     * EventBus delivers MQTT messages here and they are handed to the base class's
     * handleTopicMessage.
     */
    @Override
    @Subscribe
    public void onEventMainThread(MqttBean message) {
        //处理订阅的主题消息
        handleTopicMessage(message.getTopic(), message.getJson());
    }

    @Override
    public void onMessageReceived(String mac, String deviceId, String message, String netOrStatus) {

    }

    //第三方定位服务, 获得地址
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a non-null result with error code 0 updates city; failures are logged and city
        // keeps its earlier value.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                aMapLocation.getLocationType();
                aMapLocation.getLatitude();//获取纬度
                aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);//定位时间
                city = aMapLocation.getCity();
                Log.e("AmapError","" + aMapLocation.getCity());
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }
}
