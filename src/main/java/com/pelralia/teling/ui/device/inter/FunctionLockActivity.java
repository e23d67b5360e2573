/*
 * Lets the user view and change the lock settings of one indoor unit: two switches, for power lock
 * and operation lock, and two list choices, for temperature lock and mode lock. onResume fills the
 * controls from the stored status row for the device, or sends a status query when that row has no
 * temperature lock yet; the reply arrives through onMessageReceived and applyStatusMessage.
 * Changing either switch or picking a list item calls refreshSaveButton, which enables Save once
 * anything is set to lock. Save opens a confirm dialog; onItemClick then builds an InterLock JSON
 * and sends it only when both online checks pass, and a lock event, an in_status message or
 * onTimeout closes the progress dialogs.
 */
package com.pelralia.teling.ui.device.inter;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.CommunicationActivity;
import com.pelralia.teling.mqtt.client.CommandTimeoutManager;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.InterDeviceStatus;
import com.pelralia.teling.mqtt.model.InterLock;
import com.pelralia.teling.mqtt.model.InterQueryModel;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.dialog.BottomChooseDialog;
import com.pelralia.teling.ui.dialog.BottomChooseTwoDialog;
import com.pelralia.teling.ui.model.ClickDevice;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 功能锁界面
 */
public class FunctionLockActivity extends CommunicationActivity implements CompoundButton.OnCheckedChangeListener, CommandTimeoutManager.TimeoutCallback, DeviceCommands.ResultCallback, BottomChooseDialog.OnItemClickListener, BottomChooseTwoDialog.OnItemSelectedListener {
    public static final String TAG = "FunctionLockActivity";

    @BindView(R.id.title_tv)
    TextView mTitleTv;

    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;

    @BindView(R.id.close_lock_st)
    Switch mCloseLockSt;

    @BindView(R.id.temp_lock_mv)
    MainMenuView mTempLockMv;

    @BindView(R.id.control_lock_st)
    Switch mControlLockSt;

    @BindView(R.id.mode_lock_mv)
    MainMenuView mModelLockMv;
    /**
     * Device chosen on the previous screen, read from the "content" extra. Its MAC is used as the
     * MQTT topic and its inter id selects the indoor unit, so nearly every method needs it to be
     * non-null.
     */
    private ClickDevice device;
    /**
     * Checked state of the two switches, indexed by each switch's view tag; refreshSaveButton
     * reads it to decide whether Save is enabled.
     */
    private List<Boolean> lockStates;

    /**
     * Temperature-lock labels used when tempUnit is 1 or TelingUtils.isCelsius() is true;
     * mUnitLocks is the other unit's list, and both must be indexable by tempLockIndex.
     */
    @BindArray(R.array.temp_lock_array)
    String[] mLocks;

    @BindArray(R.array.temp_unitF_array)
    String[] mUnitLocks;

    @BindArray(R.array.mode_lock_array)
    String[] mModeLocks;
    /**
     * Set when a lock command goes out in sendLock, and cleared by a matching lock event or by
     * onTimeout.
     */
    private boolean awaitingResult;
    /**
     * Index 3 is what refreshSaveButton treats as no lock, and abs(3 - 3) sends it to the device
     * as 0.
     */
    private int tempLockIndex = 3;//默认不锁定
    private int modeLockIndex = 3;//默认不锁定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

    }


    /**
     * Sets up the title bar with Save disabled, fills lockStates with two false entries, and reads
     * the device from the intent.
     */
    private void initViews() {

        mTitleTv.setText(R.string.function_lock);
        mTitleRightTv.setText(R.string.save);
        mTitleRightTv.setVisibility(View.VISIBLE);
        setTextButtonEnabled(mTitleRightTv, false);

        // Listeners are attached before lockStates exists. setChecked only fires them later, from
        // applyStatusDb or applyStatusMessage, by which time the list is filled.
        mCloseLockSt.setOnCheckedChangeListener(this);
        mControlLockSt.setOnCheckedChangeListener(this);
        lockStates = new ArrayList<>();
        // Exactly two entries, one per switch; a switch tag outside 0..1 would make lockStates.set
        // throw.
        for (int i = 0; i < 2; i++) {
            this.lockStates.add(false);
        }

        if (getIntent() != null) {
            // If the extra is missing, device stays null and onResume fails when it reads the MAC.
            device = (ClickDevice) getIntent().getSerializableExtra("content");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The row key is MAC, then "_", then inter id; for example, MAC m and inter id 2 give
            // "m_2".
            interStatusQuery.where().eq("deviceId", device.getMac() + "_" + device.getInterId());
            List<InterStatusDB> interStatusDBList = interStatusQuery.query();
            // With no stored row nothing is shown or queried, and the controls keep their
            // defaults.
            if (interStatusDBList.size() > 0) {
                // 获取数据库中的类
                InterStatusDB interStatusDB = interStatusDBList.get(0);
                int tempLock = interStatusDB.getTemp_lock();
                // A negative temperature lock in the row is treated as not yet known, so the
                // screen asks the device instead of showing stored values.
                if (tempLock >= 0) {
                    applyStatusDb(interStatusDB);
                } else {
                    loadingDialog.show();
                    Gson gson = new Gson();
                    // The query carries the inter id as an integer; a non-numeric id throws
                    // NumberFormatException here.
                    InterQueryModel interQuery = new InterQueryModel(Integer.parseInt(device.getInterId()));
                    String interQueryJson = gson.toJson(interQuery);
                    sendQuery(device.getDeviceType(), device.getMac(), interQueryJson); // 调用查询指令
                }
            }
        } catch (SQLException e) {
            // On a database error the stack trace is printed and the controls stay at their
            // defaults.
            e.printStackTrace();
        }

    }

    /**
     * Sends the status query with empty callback bodies, so the reply is not handled here; the
     * screen is updated from onMessageReceived when an in_status message for this device arrives.
     * The activity itself is passed as the last argument.
     */
    private void sendQuery(String devType, String topic, String msg) {
        DeviceCommands.sendQueryCommand(devType, topic, msg, new DeviceCommands.ResultCallback() {
            @Override
            public void onSuccess(String topic) {

            }

            @Override
            public void onData(String topic, String message) {

            }
        }, this);
    }

    /**
     * title_right_tv is the Save text, which is clickable only after refreshSaveButton enables it.
     */
    @OnClick({R.id.back_iv, R.id.title_right_tv, R.id.temp_lock_mv, R.id.mode_lock_mv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.mode_lock_mv:
                showModeDialog();
                break;
            case R.id.temp_lock_mv:
                showTempDialog();

                break;
            case R.id.title_right_tv:
                showSaveDialog();
                break;
        }
    }

    private void showModeDialog() {
        final BottomChooseTwoDialog dialog = new BottomChooseTwoDialog();
        dialog.setItems(Arrays.asList(mModeLocks));
        dialog.setOnItemSelectedListener(this, 1);
        // Preselects the current mode choice; listener id 1 tells onItemSelectedWithValue that the
        // answer comes from the mode list.
        dialog.setSelectedIndex(modeLockIndex);
        dialog.show(getSupportFragmentManager(), "tag");
    }

    //保存设置确定
    private void showSaveDialog() {
        BottomChooseDialog dialog = new BottomChooseDialog();
        dialog.setItem1(getString(R.string.save_setting))
                .setItem2(getString(R.string.no_save)).setCentered(true)
                .setTextColor(getResources().getColor(R.color.btn_bg))
                .setOnItemClickListener(this, 0);
        dialog.show(getSupportFragmentManager(), "tag");
    }

    //温度锁定对话框
    private void showTempDialog() {
        final BottomChooseTwoDialog dialog = new BottomChooseTwoDialog();

        // tempUnit 1 picks mLocks and any other value picks mUnitLocks; onItemSelectedWithValue
        // makes the same choice, so the label matches the list shown.
        if (tempUnit == 1) {
            dialog.setItems(Arrays.asList(mLocks));
        } else {
            dialog.setItems(Arrays.asList(mUnitLocks));
        }

        dialog.setOnItemSelectedListener(this, 0);
        dialog.setSelectedIndex(tempLockIndex);
        dialog.show(getSupportFragmentManager(), "tag");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch's tag, read as an int, is its position in lockStates, so each switch tag in
        // the layout must be "0" or "1"; a missing tag throws NullPointerException.
        int position = Integer.parseInt(buttonView.getTag().toString());
        lockStates.set(position, isChecked);
        refreshSaveButton();
    }

    @Override
    public void onItemSelectedWithValue(int position, int listenerId) {
        // listenerId tells which dialog answered: 0 is temperature and 1 is mode, and other ids
        // are ignored. position indexes the same array that dialog showed and is kept for
        // onItemClick.
        if (listenerId == 0) {
            tempLockIndex = position;
            if (tempUnit == 1) {
                mTempLockMv.setListContent(mLocks[position]);
            } else {
                mTempLockMv.setListContent(mUnitLocks[position]);
            }
            refreshSaveButton();
        } else if (listenerId == 1) {
            modeLockIndex = position;
            mModelLockMv.setListContent(mModeLocks[position]);
            refreshSaveButton();
        }
    }




    /**
     * Enables Save when the temperature index is non-negative and not 3, any switch is on, or the
     * mode index is non-negative and not 3. Because && binds tighter than ||, the mode test groups
     * as one term. Example: tempLockIndex 1 with both switches off enables Save, while both
     * indices at 3 with both switches off disables it.
     */
    private void refreshSaveButton() {
        boolean anyLocked = false;
        for (int i = 0; i < lockStates.size(); i++) {
            if (lockStates.get(i)) {
                anyLocked = true;
                break;
            }
        }
        if (((tempLockIndex >= 0) && (tempLockIndex != 3)) || anyLocked || (modeLockIndex >= 0) && modeLockIndex != 3) {
            setTextButtonEnabled(mTitleRightTv, true);
        } else {
            setTextButtonEnabled(mTitleRightTv, false);
        }
    }

    /**
     * Copies the stored lock fields onto the controls; a negative field leaves its control
     * unchanged. A device value v becomes a list index by abs(v - 3): 0→3, 1→2, 2→1, 3→0.
     * onItemClick applies the same mapping in reverse, and the index must fit the label array.
     * Each setChecked that changes a switch fires onCheckedChanged, which keeps lockStates and
     * Save in step.
     */
    private void applyStatusDb(InterStatusDB interStatusDB) {
        int power_lock = interStatusDB.getPower_lock();
        int mode_lock = interStatusDB.getMode_lock();
        int temp_lock = interStatusDB.getTemp_lock();
        int op_lock = interStatusDB.getOp_lock();
        if (power_lock >= 0) {
            mCloseLockSt.setChecked(power_lock == 1);                 //开关功能锁设置
        }

        if (temp_lock >= 0) {
            temp_lock = temp_lock - 3;
            tempLockIndex = Math.abs(temp_lock);
            if (TelingUtils.isCelsius()) {
                mTempLockMv.setListContent(mLocks[tempLockIndex]);            //温度锁定设置
            } else {
                mTempLockMv.setListContent(mUnitLocks[tempLockIndex]);            //温度锁定设置
            }
        }

        if (mode_lock >= 0) {
            mode_lock = mode_lock - 3;
            modeLockIndex = Math.abs(mode_lock);
            mModelLockMv.setListContent(mModeLocks[modeLockIndex]);            //模式锁定设置
        }
        if (op_lock >= 0) {
            mControlLockSt.setChecked(op_lock == 1);                 //运行锁定设置
        }
    }

    /**
     * Same mapping as applyStatusDb, but the fields are parsed from the JSON message by
     * InterDeviceStatus.objectFromData; for example, temp_lock 1 gives index abs(1 - 3) = 2.
     */
    private void applyStatusMessage(String message) {
        InterDeviceStatus interDeviceStatus = InterDeviceStatus.objectFromData(message);
        int power_lock = interDeviceStatus.getPower_lock();
        int mode_lock = interDeviceStatus.getMode_lock();
        int temp_lock = interDeviceStatus.getTemp_lock();
        int op_lock = interDeviceStatus.getOp_lock();

        if (power_lock >= 0) {
            // A null field here means FunctionLockActivity_ViewBinding.unbind has already cleared
            // the view.
            if (mCloseLockSt != null)
                mCloseLockSt.setChecked(power_lock == 1);                 //开关功能锁设置
        }

        if (temp_lock >= 0) {
            temp_lock = temp_lock - 3;
            tempLockIndex = Math.abs(temp_lock);
            if (TelingUtils.isCelsius()) {
                if (mTempLockMv != null)
                    mTempLockMv.setListContent(mLocks[tempLockIndex]);            //温度锁定设置
            } else {
                if (mTempLockMv != null)
                    mTempLockMv.setListContent(mUnitLocks[tempLockIndex]);            //温度锁定设置
            }
        }

        if (mode_lock >= 0) {
            mode_lock = mode_lock - 3;
            modeLockIndex = Math.abs(mode_lock);
            mModelLockMv.setListContent(mModeLocks[modeLockIndex]);            //模式锁定设置
        }
        if (op_lock >= 0) {
            mControlLockSt.setChecked(op_lock == 1);                 //运行锁定设置
        }

    }


    @Override
    public void onItemClick(String text, int where) {
        // Runs for the save confirm dialog. Each switch becomes 1 or 0, and each index i becomes
        // abs(i - 3), so index 3 sends 0 and index 0 sends 3.
        if (!text.equals(getString(R.string.no_save))) {                 //可设置
            Gson gson = new Gson();
            int powerLock;
            if (mCloseLockSt.isChecked()) {               //开关功能锁
                powerLock = 1;
            } else {
                powerLock = 0;
            }
            int tempLock = tempLockIndex;      //温度锁定
            tempLock = tempLock - 3;
            tempLock = Math.abs(tempLock);
            int opLock;
            if (mControlLockSt.isChecked()) {           //运行锁定
                opLock = 1;
            } else {
                opLock = 0;
            }

            int mode_lock = modeLockIndex;      //模式锁定
            mode_lock = mode_lock - 3;
            mode_lock = Math.abs(mode_lock);


            // Constructor order is inter id, power lock, mode lock, temperature lock, operation
            // lock.
            InterLock interLock = new InterLock(getInterId(), powerLock, mode_lock, tempLock, opLock);
            String data = gson.toJson(interLock);
            // Sends only when isOutOnline passes for the MAC and then isInterOnline passes for the
            // inter id; otherwise a toast shows which check failed.
            if (isOutOnline(device.getMac())) {
                if (isInterOnline(device.getInterId(), device.getMac())) {
                    sendLock(data);
                    // settingDialog stays open until onData, a lock event, an in_status message or
                    // onTimeout closes it.
                    settingDialog.show();
                } else {
                    ToastUtils.showDeviceNetError(FunctionLockActivity.this);
                }
            } else {
                ToastUtils.showOffline(FunctionLockActivity.this);
            }
        }
    }

    /**
     * Marks a result as pending and sends the set command to the device's MAC; the inline
     * callback's onData closes whichever progress dialog is showing.
     */
    private void sendLock(String data) {
        awaitingResult = true;
        DeviceCommands.sendSetCommand(device.getDeviceType(), device.getMac(), data, new DeviceCommands.ResultCallback() {
            @Override
            public void onSuccess(String topic) {
            }

            @Override
            public void onData(String topic, String message) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
            }
        }, this);
    }

    @Override
    public void onDeviceEvent(String mac, String interId, int code, String message, String type) {
        super.onDeviceEvent(mac, interId, code, message, type);
        // After the parent's handling, only events for this device's MAC and inter id with type
        // "lock" close the dialogs and clear the pending flag.
        if (device.getInterId().equals(interId) && device.getMac().equals(mac)) {
            if (type.equals("lock")) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
                if (awaitingResult) {
                    awaitingResult = false;
                }
            }
        }
    }

    @Override
    public void onMessageReceived(String topic, String interId, String message, String type) {
        // Only in_status messages for this device are used. They close the dialogs and refresh the
        // controls, which also serves as the reply to the onResume query.
        if (device.getInterId().equals(interId) && device.getMac().equals(topic)) {
            if (type.equals("in_status")) { //室内机返回
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
                applyStatusMessage(message);
            }
        }
    }

    /**
     * Parses the stored string inter id; a non-numeric id throws NumberFormatException.
     */
    private int getInterId() {
        return Integer.parseInt(device.getInterId());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_function_lock;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Clears the pending flag at once, then posts the dialog dismissal and the timeout toast with
     * runOnUiThread, because views may only be touched on the main thread.
     */
    @Override
    public void onTimeout() {
        awaitingResult = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
                ToastUtils.showNetTimeout(FunctionLockActivity.this);
            }
        });
    }

    /**
     * Empty: this screen's list dialogs report through onItemSelectedWithValue.
     */
    @Override
    public void onItemSelected(int position) {
    }


    /**
     * EventBus delivery of an MQTT message; its topic and JSON go to handleTopicMessage.
     */
    @Subscribe
    @Override
    public void onEventMainThread(MqttBean mqttBean) {
        handleTopicMessage(mqttBean.getTopic(), mqttBean.getJson());
    }

    /**
     * The activity's own ResultCallback methods do nothing; sendQuery and sendLock pass their own
     * inline callbacks.
     */
    @Override
    public void onSuccess(String topic) {

    }

    @Override
    public void onData(String topic, String message) {

    }
}
