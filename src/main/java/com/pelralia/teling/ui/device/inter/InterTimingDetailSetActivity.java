/*
 * Shows one indoor unit's timer for adding or editing. It fills the inherited timing form from the
 * InterTimer passed in the intent, then sends the edited timer as JSON and waits for the device to
 * confirm. onCreate reads the device, the timer and the add/edit type from the intent, and copies
 * the timer fields into base-class widgets and state such as repeatMask, temperatureIndex and
 * selectedTemperature. saveTimer checks that the outdoor and indoor units are online, adds the
 * indoor id and timer number, and sends through sendCommandWithType, which raises
 * mWaitingResponse. A matching "timer" event, an "in_timers" message or the 20-second timeout then
 * closes the dialogs; a status-0 event or an "in_timers" message also finishes the screen.
 */
package com.pelralia.teling.ui.device.inter;

import android.os.Bundle;

import butterknife.BindArray;
import butterknife.BindString;

import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.client.CommandTimeoutManager;
import com.pelralia.teling.mqtt.model.InterTimer;
import com.pelralia.teling.ui.model.ClickDevice;
import com.pelralia.teling.ui.setting.BaseTimingSetActivity;
import com.pelralia.teling.utils.BitUtils;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;
import com.google.gson.Gson;

public class InterTimingDetailSetActivity extends BaseTimingSetActivity implements CommandTimeoutManager.TimeoutCallback{

    @BindArray(R.array.week)
    String[] mWeek;
    @BindArray(R.array.model_array)
    String[] mModels;
    @BindArray(R.array.wind_array)
    String[] mWinds;
    @BindArray(R.array.open_array)
    String[] mOpens;
    @BindArray(R.array.repeat_array)
    String[] mRepeats;

    @BindString(R.string.open)
    String mOpen;
    @BindString(R.string.close)
    String mClose;
    @BindString(R.string.execute_one)
    String mOne;
    @BindString(R.string.every_day)
    String mEvery;

    private ClickDevice mDevice;
    private InterTimer mTimer;
    /**
     * mType is 0 for an add; any other value, including the -1 default when the extra is absent,
     * counts as an edit. mTimerNo starts at -1 and keeps that value unless the timer or a "number"
     * extra supplies one.
     */
    private int mType, mTimerNo = -1;
    /**
     * Set just before a command goes out and cleared by the matching reply or by the timeout, so
     * onDeviceEvent ignores timer events while nothing is pending.
     */
    private boolean mWaitingResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mType = getIntent().getIntExtra("type", -1);

            mDevice = (ClickDevice) getIntent().getSerializableExtra("content");
            mTimer = (InterTimer) getIntent().getSerializableExtra("timerContent");
        }
        // With no timerContent extra the form keeps its inherited defaults and the helpers below
        // are not called; they all read mTimer without a null check.
        if (mTimer != null) {
            // Power 2 shows the open label; any other value, including 0, shows close.
            getOpenMv().setListContent(mTimer.power == 2?mOpen:mClose);
            getModelMv().setListContent(getModeValue());
            getWindTv().setText(TelingUtils.getWindName(this, mTimer.speed));
            getTemperatureMv().setListContent(getTemperatureValue());
            // Pads to two digits (7 becomes "07"), and the same padded strings are looked up in
            // hourList and minuteList to position the wheels.
            String hour = (mTimer.hour < 10 ? "0" : "") + mTimer.hour;
            String minute = (mTimer.minute < 10 ? "0" : "") + mTimer.minute;
            getTimeTv().setText(hour + ":" + minute);
            getHourWheel().setCurrentItem(hourList.indexOf(hour));
            getMinuteWheel().setCurrentItem(minuteList.indexOf(minute));
            getRepeatMv().setListContent(getRepeatValue());
            mTimerNo = mTimer.no;
        }
        // For an add, the "number" extra replaces any number taken from the timer. It defaults to
        // -1 when absent, which saveTimer turns into getDefaultTimerNo().
        if (mType == 0) {
            setTitle(R.string.add_timing);
            mTimerNo = getIntent().getIntExtra("number",-1);
        } else {
            setTitle(R.string.edit_timer);
        }
    }

    /**
     * Stores the raw mask in the inherited repeatMask before choosing a label. 0 reads as run
     * once, 0x7F (the seven low bits all set) as every day, and any other value is spelled out day
     * by day.
     */
    private String getRepeatValue() {
        repeatMask = mTimer.repeate;
        if (mTimer.repeate == 0) {
            return mOne;
        } else if (mTimer.repeate == 0x7F) {
            return mEvery;
        } else {
            return getWeekNames(mTimer.repeate);
        }

    }

    /**
     * Walks bits 0 to 7 of the low byte, appending each set bit's day name and a comma, then drops
     * the last character. For 0x05, bits 0 and 2 give the monday and wednesday strings joined by a
     * comma. Bit 7 has no day and adds only a comma, so 0x80 alone yields an empty string.
     */
    private String getWeekNames(int repeat) {
        byte repeatByte = (byte) repeat;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 8; ++i) {
            if (BitUtils.isBitSet(repeatByte, i)) {
                String mWeekNames = getWeekName(i) + ",";
                sb.append(mWeekNames);
            }
        }
        String mWeekNamesString = sb.toString();
        return mWeekNamesString.substring(0, mWeekNamesString.length() - 1);
    }

    /**
     * Maps a bit position to a day: 0 is Monday through 6 is Sunday. Any other key gives an empty
     * name.
     */
    private String getWeekName(int key) {
        switch (key) {
            case 0:
                return getString(R.string.monday);
            case 1:
                return getString(R.string.tuesday);
            case 2:
                return getString(R.string.wednesday);
            case 3:
                return getString(R.string.thursday);
            case 4:
                return getString(R.string.friday);
            case 5:
                return getString(R.string.saturday);
            case 6:
                return getString(R.string.sunday);
        }
        return "";
    }

    /**
     * A temperature of 0 yields an empty label. temperatureIndex is the offset from 16, e.g. 26
     * gives index 10.
     */
    private String getTemperatureValue() {
        if (mTimer.temp == 0) {
            return "";
        }
        if (TelingUtils.isCelsius()) {
            selectedTemperature = mTimer.temp + TelingUtils.getTempUnitName(this);
        } else {
            selectedTemperature = TelingUtils.celsiusToFahrenheit(mTimer.temp) + TelingUtils.getTempUnitName(this);
        }
        temperatureIndex = mTimer.temp - 16;
        return selectedTemperature;
    }

    /**
     * Maps a single-bit mode value to a model_array entry in a fixed, non-sequential order: 1→0,
     * 8→1, 4→2, 2→3, 16→4. A mix of bits or any other value gives an empty label.
     */
    private String getModeValue() {

        switch (mTimer.mode) {
            case 1:
                return mModels[0];
            case 2:
                return mModels[3];
            case 4:
                return mModels[2];
            case 8:
                return mModels[1];
            case 16:
                return mModels[4];
        }

        return "";
    }

    /**
     * Timer number sent when neither the edited timer nor the add request supplied a positive one.
     */
    private int getDefaultTimerNo() {
        return 0;
    }

    @Override
    public void saveTimer(InterTimer mInterTimer) {
        // Checks the outdoor unit first, then the indoor unit behind it. Each failure shows its
        // own toast, and nothing is sent.
        if (!isOutOnline(mDevice.getMac())) {
            ToastUtils.showOffline(this);
            return;
        }
        if(!isInterOnline(mDevice.getInterId(),mDevice.getMac())){
            ToastUtils.showDeviceNetError(this);
            return;
        }
        // Shown before the send; only a reply handler or onTimeout dismisses it.
        settingDialog.show();
        Gson gson = new Gson();
        // The indoor id is kept as a string on the device but sent as an int. A non-numeric id
        // makes parseInt throw NumberFormatException.
        mInterTimer.id = Integer.parseInt(mDevice.getInterId());
        // Only a positive number is kept. A value of 0 or -1 falls back to getDefaultTimerNo().
        if (mTimerNo > 0) {
            mInterTimer.no = mTimerNo;
        } else {
            mInterTimer.no = getDefaultTimerNo();
        }
        String json = gson.toJson(mInterTimer);
        // Passes this activity as the timeout callback with a 20 000 ms limit. The override below
        // sets the waiting flag before the command leaves.
        sendCommandWithType(json,mDevice.getDeviceType(),mDevice.getMac(),this,20 * 1000);
    }

    @Override
    public void sendCommandWithType(String json, String type, String out_id, CommandTimeoutManager.TimeoutCallback callback, int timeOut) {
        // Raised before delegating, so any command sent from this screen, not only a timer, arms
        // onDeviceEvent.
        mWaitingResponse = true;
        super.sendCommandWithType(json,type,out_id,callback,timeOut);
    }

    @Override
    public void onDeviceEvent(String out_id, String in_id, int sta, String string, String cmd) {
        // The base handler runs for every event; this override adds only the pending-timer
        // handling.
        super.onDeviceEvent(out_id, in_id, sta, string, cmd);
        // Only this unit's timer reply ends the wait.
        if (mWaitingResponse) {
            if (mDevice.getInterId().equals(in_id)&&mDevice.getMac().equals(out_id)&&cmd.equals("timer")) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    // 关闭设置中的模态框
                    settingDialog.dismiss();
                }
                // sta 0 finishes the screen, and 1 shows a set-error toast and keeps the form
                // open. Any other status only closes the dialogs and clears the flag.
                switch(sta){
                    case 0:
                        finish();
                        break;
                    case 1:
                        ToastUtils.showSetError(this);
                        break;
                }
                mWaitingResponse = false;
            }
        }
    }

    @Override
    public void onMessageReceived( String out_id, String in_id, String message, String cmd) {
        // Only this unit's timers (its outdoor MAC and indoor id) close the screen.
        if(!mDevice.getMac().equals(out_id) || !mDevice.getInterId().equals(in_id)){
            return;
        }
        // An in_timers list for this unit finishes the screen even when no save is pending.
        if(cmd.equals("in_timers")){
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (settingDialog != null && settingDialog.isShowing()) {
                // 关闭设置中的模态框
                settingDialog.dismiss();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTimeout() {
        // Cleared here, so a late timer event after the timeout no longer dismisses dialogs or
        // finishes the screen.
        mWaitingResponse = false;
        // Dialog and toast work is posted to the UI thread, where Android requires view changes to
        // happen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    // 关闭设置中的模态框
                    settingDialog.dismiss();
                }
                ToastUtils.showNetTimeout(InterTimingDetailSetActivity.this);
            }
        });
    }
}
