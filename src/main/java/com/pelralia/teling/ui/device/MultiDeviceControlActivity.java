/*
 * Lets the user choose one set of air-conditioner settings (power, mode, fan speed, temperature
 * and swing) and send it as one MQTT set command to every indoor unit listed in the OutClickDevice
 * from the "content" extra. Each row's choice is stored as an index into a string array or into
 * the temperature list. onItemSelectedWithValue updates these indices and applies mode-dependent
 * rules to the fan, temperature, heat and sleep rows. The title's right button checks the outdoor
 * unit, turns the indices into protocol codes, serializes a MultiControl with Gson and publishes
 * it with a 20-second timeout. A matching "all_status" event closes the progress dialog, reports
 * units that failed, updates the local status table and closes the screen.
 */
package com.pelralia.teling.ui.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.CommunicationActivity;
import com.pelralia.teling.mqtt.client.CommandTimeoutManager;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.mqtt.model.MultiControl;
import com.pelralia.teling.mqtt.model.MultiControlModel;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.dialog.BottomChooseTwoDialog;
import com.pelralia.teling.ui.model.OutClickDevice;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;
import com.pelralia.mqtt.rx.MqttBean;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 控制多台设备
 */

public class MultiDeviceControlActivity extends CommunicationActivity implements CommandTimeoutManager.TimeoutCallback, DeviceCommands.ResultCallback, BottomChooseTwoDialog.OnItemSelectedListener {

    public static final String TAG = "MultiDeviceControlActivity";

    /**
     * Holds display labels for 16 to 30 degrees Celsius, 15 entries in all, where position i means
     * 16 + i degrees. In Fahrenheit mode only the label text is converted.
     */
    private List<String> temperatures;

    @BindView(R.id.title_tv)
    TextView mTitleTv;

    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;

    @BindView(R.id.open_mv)
    MainMenuView mOpenMv;

    @BindView(R.id.model_mv)
    MainMenuView mModelMv;

    @BindView(R.id.wind_mv)
    MainMenuView mWindMv;

    @BindView(R.id.temperature_mv)
    MainMenuView mTemperatureMv;

    @BindView(R.id.rock_mv)
    MainMenuView mRockMv;

    @BindView(R.id.rock_st)
    Switch mRockSt;

    @BindView(R.id.warm_st)
    Switch mWarmSt;

    @BindView(R.id.warm_rl)
    RelativeLayout mWarmRl;

    @BindView(R.id.sleep_rl)
    RelativeLayout mSleepRl;

    @BindView(R.id.sleep_st)
    Switch mSleepSt;

    @BindArray(R.array.open_array)
    String[] mOpens;

    @BindArray(R.array.model_array)
    String[] mModels;

    @BindArray(R.array.repeat_array)
    String[] mRepeats;

    @BindArray(R.array.wind_array)
    String[] mWinds;

    @BindArray(R.array.rock_array)
    String[] mRocks;

    @BindArray(R.array.week)
    String[] mWeek;

    @BindColor(R.color.base_text_color)
    int mBaseColor;

    @BindColor(R.color.edit_hint_color)
    int mFalseColor;

    /**
     * 打开关闭可选名
     */
    @BindString(R.string.open)
    String mOpen;

    @BindString(R.string.close)
    String mClose;

    @BindString(R.string.every_day)
    String mEveryday;

    @BindString(R.string.custom)
    String mCustom;

    @BindString(R.string.execute_one)
    String mExecute;

    /**
     * These are positions into mOpens, mModels, mWinds, mRocks and temperatures. They stay -1
     * until initDefaultStatus sets them, and sendControlCommand turns them into command codes.
     */
    private int openIndex = -1;
    private int modelIndex = -1;
    private int windIndex = -1;
    private int rockIndex = -1;
    private int temperatureIndex = -1;

    //选中的温度
    private String selectedTemperature;
    /**
     * Its MAC, device type, indoor unit ids and indoor unit names drive the online check, the
     * command target, the s_id list and the failure names.
     */
    private OutClickDevice device;

    /**
     * True while a set command is in flight. onData, onTimeout and onDeviceEvent clear it, and the
     * failure toast in onDeviceEvent appears only while it is still true.
     */
    private boolean waitingForResponse;

    @Override
    public int getLayoutId() {
        return R.layout.activity_multi_device_control;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.multi_device_control);

        temperatures = new ArrayList<>();

        mTitleRightTv.setVisibility(View.VISIBLE);
        mTitleRightTv.setText(R.string.save_execute);
        setTextButtonEnabled(mTitleRightTv, true);
        // Builds the 15 temperature labels. For example, i = 24 lands at position 8, which is the
        // default in initDefaultStatus.
        for (int i = 16; i <= 30; i++) {
            if (TelingUtils.isCelsius()) {
                temperatures.add(i + TelingUtils.getTempUnitName(this));      //摄氏度
            } else {
                temperatures.add(TelingUtils.celsiusToFahrenheit(i) + TelingUtils.getTempUnitName(this));       //华氏度
            }
        }
        // This extra must be present, because the click, send and event handlers use device
        // without checking it.
        device = (OutClickDevice) getIntent().getSerializableExtra("content");

        // Must run after temperatures is filled, because it reads the label at temperatureIndex.
        initDefaultStatus();
    }

    /**
     *设置所有状态显示
     */
    private void initDefaultStatus() {

        // Defaults are power position 0, mode position 4 (auto in buildModelCode), fan position 3
        // (the fan value that auto mode forces), temperature position 8 (24 °C) and swing position
        // 0.
        openIndex = 0;
        modelIndex = 4;
        windIndex = 3;
        temperatureIndex = 8;
        rockIndex = 0;

        mOpenMv.setListContent(mOpens[openIndex]);
        mModelMv.setListContent(mModels[modelIndex]);
        mWindMv.setListContent(mWinds[windIndex]);
        mTemperatureMv.setListContent(temperatures.get(temperatureIndex));
        mRockMv.setListContent(mRocks[rockIndex]);

        // The heat row starts hidden, because onItemSelectedWithValue shows it only for mode
        // position 1. The three switches are disabled, so sendControlCommand reads whatever
        // checked state they hold.
        mWarmRl.setVisibility(View.GONE);
        mRockSt.setEnabled(false);
        mWarmSt.setEnabled(false);
        mSleepSt.setEnabled(false);
    }


    @OnClick({R.id.back_iv, R.id.open_mv, R.id.model_mv, R.id.wind_mv, R.id.rock_mv, R.id.temperature_mv, R.id.title_right_tv})
    public void onViewClicked(View view) {
        int type;
        switch (view.getId()) {
            case R.id.title_right_tv:
                // Sends only when the outdoor unit with this MAC is reported online; otherwise it
                // shows the offline toast.
                if (isOutOnline(device.getMac())) {
                    sendControlCommand();
                } else {
                    ToastUtils.showOffline(this);
                }
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.open_mv:
                // The type values 0, 1, 2 and 4 are shared with showOptionDialog and
                // onItemSelectedWithValue. No row uses 3, because temperature has its own picker.
                type = 0;
                showOptionDialog(type);
                break;
            case R.id.model_mv:
                type = 1;
                showOptionDialog(type);
                break;
            case R.id.wind_mv:
                type = 2;
                showOptionDialog(type);
                break;
            case R.id.temperature_mv:
                showTemperaturePicker();
                break;
            case R.id.rock_mv:
                type = 4;
                showOptionDialog(type);
                break;
            default:
                break;
        }
    }

    /**
     * 选择温度
     */
    private void showTemperaturePicker() {
        // Preselects the temperature the row shows (temperatureIndex).
        OptionsPickerView roomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is a position in temperatures, so it is stored as temperatureIndex as
                // is. For example, position 10 is sent as 26 by sendControlCommand.
                selectedTemperature = temperatures.get(options1);
                temperatureIndex = options1;
                mTemperatureMv.setListContent(selectedTemperature);
            }
        })
                .setCancelColor(getResources().getColor(R.color.btn_bg))
                .setCancelText(getString(R.string.cancel))
                .setSubmitColor(getResources().getColor(R.color.btn_bg))
                .setSubmitText(getString(R.string.sure))
                .setSelectOptions(temperatureIndex)
                .build();
        // The list is supplied after build, and the preselected index set above points into this
        // same list.
        roomOptions.setPicker(temperatures);
        roomOptions.show();
    }

    private void showOptionDialog(int type) {
        BottomChooseTwoDialog dialog = new BottomChooseTwoDialog();
        List<String> items = new ArrayList<>();
        // The row's current text is looked up in the item list to preselect it. If the text is not
        // found, indexOf gives -1 and that value is passed to the dialog.
        String mv = "";
        switch (type) {
            case 0:
                items.addAll(Arrays.asList(mOpens));
                mv = mOpenMv.getListContent();
                break;
            case 1:
                items.addAll(Arrays.asList(mModels));
                mv = mModelMv.getListContent();
                break;
            case 2:
                items.addAll(Arrays.asList(mWinds));
                mv = mWindMv.getListContent();
                break;
            case 4:
                items.addAll(Arrays.asList(mRocks));
                mv = mRockMv.getListContent();
                break;
            default:
                break;
        }
        // Passing type lets onItemSelectedWithValue tell which row this dialog belongs to.
        dialog.setOnItemSelectedListener(MultiDeviceControlActivity.this, type);
        dialog.setItems(items);
        if (!TextUtils.isEmpty(mv)) {
            int index = items.indexOf(mv);
            dialog.setSelectedIndex(index);
        }
        dialog.show(getSupportFragmentManager(), "tag");
    }

    @Override
    public void onItemSelectedWithValue(int position, int type) {
        switch (type) {
            case 0:
                // position points into the same array the dialog's items were copied from.
                mOpenMv.setListContent(mOpens[position]);
                setTextButtonEnabled(mTitleRightTv, true);
                openIndex = position;
                break;
            case 1:
                modelIndex = position;
                mModelMv.setListContent(mModels[position]);
                // Mode position 1 (heating) shows the heat row, positions 2 and 3 hide the sleep
                // row, position 3 forces fan position 0 and locks the fan row, position 4 forces
                // fan position 3, and position 2 hides the temperature row and resets it to 24 °C.
                if (position != 1) {
                    mWarmRl.setVisibility(View.GONE);
                } else {
                    // The heat switch is reset to off each time heating is chosen, so an earlier
                    // choice is not sent again.
                    mWarmSt.setChecked(false);
                    mWarmRl.setVisibility(View.VISIBLE);
                }
                if(position == 3 || position == 2){
                    mSleepRl.setVisibility(View.GONE);
                } else {
                    mSleepRl.setVisibility(View.VISIBLE);
                }

                if (position == 3) {
                    mWindMv.setListContent(mWinds[0]);
                    windIndex = 0;
                    mWindMv.setEnabled(false);
                    mWindMv.getTitle().setTextColor(mFalseColor);
                    mWindMv.getContent().setTextColor(mFalseColor);
                } else {
                    // Leaving mode position 3 unlocks the fan row but keeps the fan index that was
                    // forced there.
                    mWindMv.setEnabled(true);
                    mWindMv.getTitle().setTextColor(mBaseColor);
                    mWindMv.getContent().setTextColor(mBaseColor);
                }
                //当为自动化下，除睡眠外风速仅有‘自动’
                if (position == 4) {
                    mWindMv.setListContent(mWinds[3]);
                    windIndex = 3;
                }
                //当为除湿模式下温度设置不可点击且显示默认温度
                if(position == 2){
                    mTemperatureMv.setVisibility(View.GONE);
                    // The row is only hidden, so sendControlCommand, which checks isEnabled and
                    // not visibility, still sends 24 in dry mode.
                    temperatureIndex = 8;
                    mTemperatureMv.setListContent(temperatures.get(temperatureIndex));
                }else {
                    mTemperatureMv.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                mWindMv.setListContent(mWinds[position]);
                windIndex = position;
                break;
            case 4:
                mRockMv.setListContent(mRocks[position]);
                rockIndex = position;
                break;
            default:
                break;
        }
    }

    /**
     * 发送设置指令
     */
    private void sendControlCommand() {
        // With power at position 0, the outdoor unit's stored "out_status" is checked first.
        // Status 1 rejects mode position 1, status 2 allows only positions 1 and 4, and any other
        // status passes. If no status is stored, the method stops with an error toast.
        if (openIndex == 0) {
            Object o = getOutStatusValue(device.getMac(), "out_status");
            if (o == null) {
                ToastUtils.showToast(this, getString(R.string.operate_error));
                return;
            }
            // The cast assumes the stored status value is an Integer.
            int outStatus = (Integer) o;
            if (outStatus == 1) {
                if (modelIndex == 1) {
                    ToastUtils.showToast(this, getString(R.string.out_inter_device_error));
                    return;
                }
            } else if (outStatus == 2) {
                if (modelIndex != 1 && modelIndex != 4) {
                    ToastUtils.showToast(this, getString(R.string.out_inter_device_error));
                    return;
                }
            }
        }

        // power maps position 2 to 0, position 0 to 2 and any other position to 1. mode, speed and
        // temp start at 0 and stay 0 when their row is blank or excluded.
        int power;
        int mode = 0;
        int speed = 0;
        int temp = 0;
        int hor_swing;
        int ver_swing;
        int eHeating;
        int sleep;

        //开机指令 power
        if (openIndex == 2) {
            power = 0;
        } else if (openIndex == 0) {
            power = 2;
        } else {
            power = 1;
        }

        //模式指令 mode
        if (modelIndex != 5 && !TextUtils.isEmpty(mModelMv.getListContent())) {
            // Mode position 5 or a blank mode row leaves mode at 0.
            mode = buildModelCode();
        }

        //选择风速指令 speed
        if (!TextUtils.isEmpty(mWindMv.getListContent())) {
            // The fan position becomes a single bit, so position 3 is sent as 8.
            speed = buildWindBitmask();
        }

        //选择温度
        if (mTemperatureMv.isEnabled() && temperatureIndex >= 0) {
            // The sent temperature is always in Celsius. For example, index 8 sends 24 even when
            // the labels show Fahrenheit.
            temp = 16 + temperatureIndex; //摄氏度
        }

        //摇头状态 hor_swing
        if ( !TextUtils.isEmpty(mRockMv.getListContent())) {
            // The swing position from mRocks is sent directly as hor_swing.
            hor_swing = rockIndex;
        } else {
            hor_swing = 0;
        }

        //上下摆风 ver_swing
        if (mRockSt.isChecked()) {
            ver_swing = 1;
        } else {
            ver_swing = 0;
        }

        //电辅热
        if(mWarmSt.isChecked()){
            eHeating = 1;
        }else {
            eHeating = 0;
        }

        //睡眠模式
        if(mSleepSt.isChecked()){
            sleep = 1;
        }else {
            sleep = 0;
        }

        //s_id
        String s_id = joinInterIds();

        // s_id is the comma-separated list of indoor unit ids this command targets.
        MultiControl multiControl = new MultiControl(s_id, power, mode, speed, temp, hor_swing, ver_swing, eHeating,sleep);
        Gson gson = new Gson();
        String payLoad = gson.toJson(multiControl);
        publishControlPayload(payLoad);
        // The progress dialog stays open until a matching all_status event or onTimeout dismisses
        // it.
        settingDialog.show();
    }

    /**
     * 获取多个内机Id
     *
     * @return 多个内机Id
     */
    private String joinInterIds() {
        // Appends each id followed by a comma and then drops the final comma, so [3, 5] gives
        // "3,5". The device must have at least one indoor unit id.
        List<Integer> ids = device.getInterIds();
        StringBuffer sb = new StringBuffer();
        for (Integer id : ids) {
            sb.append(id + ",");
        }
        String str = sb.toString();
        return str.substring(0, str.length() - 1);
    }

    /**
     * 风速命令码
     */
    private int buildWindBitmask() {
        // Shifts 1 left by the fan position, so position 0 gives 1 and position 3 gives 8.
        return 1 << windIndex;
    }

    /**
     * 模式命令码
     */
    private int buildModelCode() {
        // Positions in mModels map to protocol bits: 0 to 1, 3 to 2, 2 to 4, 1 to 8 and 4 to 16.
        // Any other position, including 5, gives 0.
        int modeCode;
        switch (modelIndex) {
            case 0:  //制冷
                modeCode = 1;
                break;
            case 1:  //制热
                modeCode = 8;
                break;
            case 2:  //除湿
                modeCode = 4;
                break;
            case 3:  //送风
                modeCode = 2;
                break;
            case 4:  //自动
                modeCode = 16;
                break;
            default:
                modeCode = 0;
                break;
        }
        return modeCode;
    }

    @Override
    public void onMessageReceived(String mac, String deviceId, String message, String netOrStatus) {
    }

    @Override
    public void onDeviceEvent(String mac, String deviceId, int errorCode, String content, String action) {
        super.onDeviceEvent(mac, deviceId, errorCode, content, action);
        // Reacts only to "all_status" events for this outdoor unit's MAC. A non-zero errorCode is
        // ignored, which leaves the dialog open until the timeout.
        if (device.getMac().equals(mac) && action.equals("all_status")) {
            if (errorCode == 0) {
                //关闭加载框
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
                // With empty content the dialog is closed, but the database is not updated and the
                // screen stays open.
                if (TextUtils.isEmpty(content)) {
                    return;
                }

                // waitingForResponse is cleared on both branches, but the failure toast appears
                // only if the flag was still set.
                String mode_name = failedInterNames(content);
                if (!TextUtils.isEmpty(mode_name)) {
                    String msg = String.format(getString(R.string.set_failed_msg), mode_name);
                    if (waitingForResponse) {
                        ToastUtils.showToast(this, msg);
                        waitingForResponse = false;
                    }
                } else {
                    if (waitingForResponse) {
                        waitingForResponse = false;
                    }
                }

                //数据库更新
                updateInterStatusDb(mac, content);
                // The screen closes only after the local status table has been updated from the
                // reply.
                finish();
            }
        }
    }

    /**
     * 当多通道不支持的模式时提示
     *
     * @param payLoad 服务器返回的信息
     * @return 设备名称
     */
    private String failedInterNames(String payLoad) {
        StringBuffer sbm = new StringBuffer();
        // f_id lists the indoor unit ids that were not set. Each id is turned into a name through
        // the same position in getInterIds and getInterNames, so the two lists must be parallel.
        // For example, f_id "5" with ids [3, 5] and names [A, B] gives "B".
        MultiControlModel model = MultiControlModel.objectFromData(payLoad);
        String f_id = model.getF_id();
        if (TextUtils.isEmpty(f_id)) {
            return "";
        } else {
            String[] mode_ids = f_id.split(",");
            for (int i = 0; i < mode_ids.length; i++) {
                String mode_id = mode_ids[i];
                // Every id in f_id must appear in the device's indoor unit id list.
                int index = device.getInterIds().indexOf(Integer.parseInt(mode_id));
                String interName = device.getInterNames().get(index);
                sbm.append(interName);
                sbm.append(",");
            }
            String mode_name = sbm.toString();
            if (TextUtils.isEmpty(mode_name)) {
                return "";
            } else {
                // Drops the final comma added after the last name.
                return mode_name.substring(0, mode_name.length() - 1);
            }
        }
    }

    /**
     * 数据库更新
     *
     * @param mac     外机mac地址
     * @param content 返回的消息指令
     */
    private void updateInterStatusDb(String mac, String content) {
        MultiControlModel multiControlModel = MultiControlModel.objectFromData(content);
        String s_id = multiControlModel.getS_id();

        // Each id in the reply's s_id becomes a row key of the form mac + "_" + id, so id 3 looks
        // up "mac_3".
        String[] ids = s_id.split(",");
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            String deviceId = mac + "_" + id;
            try {
                interStatusQuery.where().eq("deviceId", deviceId);
                List<InterStatusDB> statusDBS = interStatusQuery.query();
                // Only rows that already exist are updated; ids with no stored row are skipped.
                if (statusDBS.size() > 0) {
                    InterStatusDB interStatusDB = statusDBS.get(0);
                    //获取修改设置后的数据
                    int power = multiControlModel.getPower();
                    int mode = multiControlModel.getMode();
                    int speed = multiControlModel.getSpeed();
                    int temp = multiControlModel.getTemp();
                    int hor_swing = multiControlModel.getHor_swing();
                    int ver_swing = multiControlModel.getVer_swing();
                    int eHeating = multiControlModel.getEHeating();
                    int sleep = multiControlModel.getSleep();

                    //设置显示的数据
                    if (power >= 0) {
                        interStatusDB.setPower(power);
                    }
                    if (TelingUtils.isValidMode(mode)) {
                        interStatusDB.setMode(mode);
                    }
                    if (TelingUtils.isValidWind(speed)) {
                        interStatusDB.setSpeed(speed);
                    }
                    if (TelingUtils.isValidTemperature(temp)) {
                        interStatusDB.setTemp(temp);
                    }
                    if (hor_swing >= 0) {
                        interStatusDB.setHor_swing(hor_swing);
                    }
                    if (ver_swing >= 0) {
                        interStatusDB.setVer_swing(ver_swing);
                    }
                    if (eHeating >= 0){
                        interStatusDB.seteHeating(eHeating);
                    }
                    if (sleep >= 0){
                        interStatusDB.setSleep(sleep);
                    }
                    statusDao.update(interStatusDB);
                }
            } catch (SQLException e) {
                // A database error for one id is logged, and the loop goes on to the next id.
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送指令并等待回复
     */
    private void publishControlPayload(String payLoad) {
        // Marks a request as in flight before sending, so the reply handlers can tell that an
        // answer is expected.
        waitingForResponse = true;
        // This activity acts as both the result callback and the timeout callback, and the timeout
        // is 20000 ms.
        DeviceCommands.sendSetCommandWithTimeout(device.getDeviceType(), device.getMac(), payLoad, this, this, 20000);
    }

    @Override
    public void onSuccess(String topic) {

    }

    @Override
    public void onData(String topic, String data) {
        // Clearing the flag here means that if onData arrives before the all_status event, the
        // failure toast is not shown.
        waitingForResponse = false;
        Log.e(TAG, topic);
    }

    @Override
    public void onTimeout() {
        waitingForResponse = false;
        // runOnUiThread runs the dialog and toast calls on the main thread, which view calls
        // require.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
                ToastUtils.showNetTimeout(MultiDeviceControlActivity.this);
            }
        });
    }

    @Subscribe
    @Override
    public void onEventMainThread(MqttBean mqttBean) {
        // Passes each MQTT message's topic and JSON to the inherited handleTopicMessage.
        handleTopicMessage(mqttBean.getTopic(), mqttBean.getJson());
    }

    @Override
    public void onItemSelected(int index) {

    }
}
