/*
 * Runs the same add-or-edit flow for indoor timers as the other detail screen, but on
 * BaseTimingSetActivity1, and fills only power, time and repeat from the stored InterTimer. The
 * save payload arrives in saveTimer as an InterTimer1, which gets the indoor id and timer number
 * before it is sent as JSON with a 20-second timeout. mWaitingResponse ties a sent command to the
 * next matching "timer" event. An "in_timers" message or onTimeout also clears the dialogs.
 */
package com.pelralia.teling.ui.device.inter;

import android.os.Bundle;

import butterknife.BindArray;
import butterknife.BindString;

import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.client.CommandTimeoutManager;
import com.pelralia.teling.mqtt.model.InterTimer;
import com.pelralia.teling.mqtt.model.InterTimer1;
import com.pelralia.teling.ui.model.ClickDevice;
import com.pelralia.teling.ui.setting.BaseTimingSetActivity1;
import com.pelralia.teling.utils.BitUtils;
import com.pelralia.teling.utils.ToastUtils;
import com.google.gson.Gson;

public class InterTimingDetailSetActivity1 extends BaseTimingSetActivity1 implements CommandTimeoutManager.TimeoutCallback{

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
    /**
     * The incoming timer is read as InterTimer while saves use InterTimer1, so the two meet only
     * through the number copied into mTimerNo.
     */
    private InterTimer mTimer;
    /**
     * mType 0 means add; anything else, including the -1 default, means edit. mTimerNo stays -1
     * unless the timer or a "number" extra sets it.
     */
    private int mType, mTimerNo = -1;
    private boolean mWaitingResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mType = getIntent().getIntExtra("type", -1);

            mDevice = (ClickDevice) getIntent().getSerializableExtra("content");
            mTimer = (InterTimer) getIntent().getSerializableExtra("timerContent");
        }
        // Mode, wind and temperature are not filled here. Only power, time, repeat and the timer
        // number come from the stored timer.
        if (mTimer != null) {
            // Only power 2 shows the open label; every other value shows close.
            getOpenMv().setListContent(mTimer.power == 2?mOpen:mClose);
            // Zero-padded ("05") so the same strings can be found in hourList and minuteList for
            // the wheels.
            String hour = (mTimer.hour < 10 ? "0" : "") + mTimer.hour;
            String minute = (mTimer.minute < 10 ? "0" : "") + mTimer.minute;
            getTimeTv().setText(hour + ":" + minute);
            getHourWheel().setCurrentItem(hourList.indexOf(hour));
            getMinuteWheel().setCurrentItem(minuteList.indexOf(minute));
            getRepeatMv().setListContent(getRepeatValue());
            mTimerNo = mTimer.no;
        }
        // An add takes its number from the "number" extra and overrides the timer's own number,
        // falling back to -1 when the extra is absent.
        if (mType == 0) {
            setTitle(R.string.add_timing);
            mTimerNo = getIntent().getIntExtra("number",-1);
        } else {
            setTitle(R.string.edit_timer);
        }
    }

    /**
     * Copies the mask into the inherited repeatMask. 0 gives the run-once label, 0x7F the
     * every-day label, and other masks a list of day names.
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
     * Appends the day name and a comma for each set bit among bits 0 to 7, then trims the final
     * character. For 0x41, bits 0 and 6 give the monday and sunday strings.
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
     * Bit 0 is Monday through bit 6 is Sunday; other keys give an empty string.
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
     * Fallback number for a timer that arrives without a positive number.
     */
    private int getDefaultTimerNo() {
        return  0;
    }

    @Override
    public void saveTimer(InterTimer1 mInterTimer) {
        // Outdoor unit first, then indoor unit; either being offline shows a toast and returns
        // before the dialog or the send.
        if (!isOutOnline(mDevice.getMac())) {
            ToastUtils.showOffline(this);
            return;
        }
        if(!isInterOnline(mDevice.getInterId(),mDevice.getMac())){
            ToastUtils.showDeviceNetError(this);
            return;
        }
        settingDialog.show();
        Gson gson = new Gson();
        // The indoor id string must be decimal digits; otherwise parseInt throws
        // NumberFormatException.
        mInterTimer.id = Integer.parseInt(mDevice.getInterId());
        // A number of 0 is treated like a missing one and replaced by getDefaultTimerNo(), which
        // also returns 0, so only positive numbers pass through unchanged.
        if (mTimerNo > 0) {
            mInterTimer.no = mTimerNo;
        } else {
            mInterTimer.no = getDefaultTimerNo();
        }
        String json = gson.toJson(mInterTimer);
        // This activity is the timeout callback, with a limit of 20 000 ms.
        sendCommandWithType(json,mDevice.getDeviceType(),mDevice.getMac(),this,20 * 1000);
    }

    @Override
    public void sendCommandWithType(String json, String type, String out_id, CommandTimeoutManager.TimeoutCallback callback, int timeOut) {
        // Armed before delegating, so onDeviceEvent accepts the reply to whatever command this
        // screen sent.
        mWaitingResponse = true;
        super.sendCommandWithType(json,type,out_id,callback,timeOut);
    }

    @Override
    public void onDeviceEvent(String out_id, String in_id, int sta, String string, String cmd) {
        super.onDeviceEvent(out_id, in_id, sta, string, cmd);
        // Only this unit's timer reply ends the wait.
        if (mWaitingResponse) {
            // The indoor id, outdoor MAC and "timer" command must all match. Events for other
            // units leave the wait running.
            if (mDevice.getInterId().equals(in_id)&&mDevice.getMac().equals(out_id)&&cmd.equals("timer")) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    // 关闭设置中的模态框
                    settingDialog.dismiss();
                }
                // sta 0 closes the screen and 1 shows a set-error toast. Other values only clear
                // the dialogs and the flag.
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
        // Finishes the screen even without a pending save, as long as the message is for this
        // unit.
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
        // Once cleared, a late "timer" event is ignored by onDeviceEvent.
        mWaitingResponse = false;
        // Dialogs and the toast must be touched on the UI thread, so the work is posted there.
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
                ToastUtils.showNetTimeout(InterTimingDetailSetActivity1.this);
            }
        });
    }
}
