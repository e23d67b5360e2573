/*
 * Builds a screen for editing one timer that holds only a time, an on/off state and a repeat rule.
 * Two wheels write "HH:MM" into the time text, and the on/off and repeat rows are changed through
 * a bottom chooser and a day chooser. Both choosers report back to this activity, which updates
 * the row text and repeatMask and then rechecks whether save may be enabled. Saving parses the
 * time, converts the rows to numbers and passes an InterTimer1 to the abstract saveTimer. MQTT
 * messages from the event bus are forwarded to handleTopicMessage.
 */
package com.pelralia.teling.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.CommunicationActivity;
import com.pelralia.teling.mqtt.model.InterTimer1;
import com.pelralia.teling.ui.adapter.StringWheelAdapter;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.dialog.BottomChooseTwoDialog;
import com.pelralia.teling.ui.dialog.ChooseDayDialog;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseTimingSetActivity1 extends CommunicationActivity implements BottomChooseTwoDialog.OnItemSelectedListener,
        ChooseDayDialog.DaysChosenListener {

    public static final String TAG = "BaseTimingSetActivity1";

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;
    @BindView(R.id.time_tv)
    TextView mTimeTv;
    @BindView(R.id.open_mv)
    MainMenuView mOpenMv;
    @BindView(R.id.repeat_mv)
    MainMenuView mRepeatMv;
    @BindView(R.id.hour_wheel)
    WheelView mHourWheel;
    @BindView(R.id.minute_wheel)
    WheelView mMinuteWheel;

    @BindString(R.string.execute_one)
    String mExecute;
    @BindString(R.string.choose_time)
    String mChooseTime;
    @BindString(R.string.close)
    String mClose;
    @BindString(R.string.custom)
    String mCustom;
    @BindString(R.string.every_day)
    String mEveryday;
    @BindString(R.string.open)
    String mOpen;
    @BindArray(R.array.open_array)
    String[] mOpens;
    @BindArray(R.array.week)
    String[] mWeek;
    @BindArray(R.array.repeat_array)
    String[] mRepeats;

    /**
     * Two-digit labels, so a wheel index equals the hour or minute; index 7 is "07".
     */
    public List<String> hourList;
    public List<String> minuteList;

    /**
     * Weekday bit set saved as the week value: 0 for a single run, 127 for every day, otherwise
     * built by toRepeatMask.
     */
    public int repeatMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it reads the bound views and resources.
        initViews();
    }

    private void initViews() {
        mTitleTv.setText(R.string.multi_time_setting);
        hourList = new ArrayList<>();
        minuteList = new ArrayList<>();
        //初始化保存按钮
        mTitleRightTv.setVisibility(View.VISIBLE);
        mTitleRightTv.setText(R.string.save);

        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);


        // Padded to two digits so the current-time lookup and the save parser match these strings
        // exactly.
        for (int i = 0; i <= 23; i++) {
            String str = (i < 10 ? "0" : "") + i;
            hourList.add(str);
        }
        for (int i = 0; i < 60; i++) {
            String str = (i < 10 ? "0" : "") + i;
            minuteList.add(str);
        }

        // Save stays disabled until updateSaveButton finds a picked time and non-empty rows.
        setTextButtonEnabled(mTitleRightTv, false);
        mHourWheel.setAdapter(new StringWheelAdapter(hourList));
        mHourWheel.setCyclic(false);
        mHourWheel.setLineSpacingMultiplier(2);
        mMinuteWheel.setAdapter(new StringWheelAdapter(minuteList));
        mMinuteWheel.setCyclic(false);
        mMinuteWheel.setLineSpacingMultiplier(2);


        // Formatted like the list entries so indexOf finds them; 14:03 gives "14" and "03", which
        // are indices 14 and 3.
        String currentHour = (hour < 10 ? "0" : "") + hour;
        String currentMinute = (minute < 10 ? "0" : "") + minute;

        // Each listener combines its own new index with the other wheel's current item, so the
        // time text always shows both wheels.
        mHourWheel.setOnItemSelectedListener(new com.contrarywind.listener.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String selectMinute = minuteList.get(mMinuteWheel.getCurrentItem());
                String selectHour = hourList.get(index);
                mTimeTv.setText(selectHour + ":" + selectMinute);
                updateSaveButton();
            }
        });
        mHourWheel.setCurrentItem(hourList.indexOf(currentHour));
        mMinuteWheel.setOnItemSelectedListener(new com.contrarywind.listener.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String selectMinute = minuteList.get(index);
                String selectHour = hourList.get(mHourWheel.getCurrentItem());
                mTimeTv.setText(selectHour + ":" + selectMinute);
                updateSaveButton();
            }
        });
        mMinuteWheel.setCurrentItem(minuteList.indexOf(currentMinute));

        // Defaults are on and a single run with mask 0.
        mOpenMv.setListContent(mOpen);

        repeatMask = 0;
        mRepeatMv.setListContent(mExecute);
    }

    @OnClick({R.id.back_iv, R.id.title_right_tv, R.id.open_mv, R.id.repeat_mv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_right_tv:
                // Splits the "HH:MM" text written by the wheels; "07:30" gives 7 and 30.
                String time = getTrimmedText(mTimeTv);
                int hour = Integer.parseInt(time.split(":")[0]);
                int minute = Integer.parseInt(time.split(":")[1]);
                int offOn = getOpenValue();
                int week = repeatMask;
                InterTimer1 interTimer1 = new InterTimer1(0,0,hour,minute,offOn,week,1);
                saveTimer(interTimer1);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.open_mv:
                showOpenDialog();
                break;
            case R.id.repeat_mv:
                showRepeatDialog();
                break;
            case R.id.wind_rl:
                showWindDialog();
                break;
        }
    }

    @Subscribe
    @Override
    public void onEventMainThread(MqttBean mqttBean) {
        // Passes each MQTT topic and JSON payload to the inherited handleTopicMessage.
        handleTopicMessage(mqttBean.getTopic(), mqttBean.getJson());
    }



    /**
     * These accessors let subclasses read or fill the bound rows and wheels.
     */
    public MainMenuView getOpenMv() {
        return mOpenMv;
    }
    public TextView getTimeTv() {
        return mTimeTv;
    }

    public MainMenuView getRepeatMv() {
        return mRepeatMv;
    }

    public WheelView getHourWheel() {
        return mHourWheel;
    }

    public WheelView getMinuteWheel() {
        return mMinuteWheel;
    }

    /**
     * Returns 2 when the row shows the open string and 1 for any other text.
     */
    private int getOpenValue() {
        if (mOpen.equals(mOpenMv.getListContent())) {
            return 2;
        } else {
            return 1;
        }
    }


    private void showWindDialog(){
        showBottomDialog(2);
    }

    private void showOpenDialog(){
        showBottomDialog(0);
    }

    private void showRepeatDialog() {
        showBottomDialog(3);
    }

    /**
     * Codes 0 (on/off) and 3 (repeat) pick the item list and current value. The code comes back in
     * onItemSelectedWithValue, which uses it to route the chosen position.
     */
    private void showBottomDialog(int requestCode) {
        BottomChooseTwoDialog dialog = new BottomChooseTwoDialog();
        List<String> items = null;
        String selectedItem = "";
        switch (requestCode){
            case 0:
                items = Arrays.asList(mOpens);
                selectedItem = mOpenMv.getListContent();
                break;
            case 3:
                items = Arrays.asList(mRepeats);
                selectedItem = mRepeatMv.getListContent();
                // A custom day selection matches no item, so nothing is preselected.
                if (selectedItem.equals(getString(R.string.custom))) {
                    selectedItem = "";
                }
                break;
            default:
                break;
        }
        dialog.setOnItemSelectedListener(this, requestCode);
        dialog.setItems(items);
        // Preselects the row's current value; empty text leaves no preselection.
        if (!TextUtils.isEmpty(selectedItem)) {
            dialog.setSelectedIndex(items.indexOf(selectedItem));
        }
        dialog.show(getSupportFragmentManager(),"tag");
    }

    /**
     * The chosen days come back in onDaysChosen.
     */
    private void showChooseDayDialog() {
        ChooseDayDialog dialog = new ChooseDayDialog();
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(),"tag");
    }

    @Override
    public void onDaysChosen(List<Integer> selectedDays) {
        // Seven days are shown with the every-day label. Fewer days are joined with "、" and the
        // final separator is dropped, so at least one day is expected.
        StringBuffer buffer = new StringBuffer();
        repeatMask = toRepeatMask(selectedDays);
        if (selectedDays.size() == 7) {
            mRepeatMv.setListContent(mRepeats[1]);
        } else {
            for (int selectedDay : selectedDays) {
                buffer.append(mWeek[selectedDay]);
                buffer.append("、");
            }
            String weekDays = buffer.toString();
            mRepeatMv.setListContent(weekDays.substring(0, weekDays.length() - 1));
        }
        updateSaveButton();
    }

    /**
     * Index 0 maps to bit 6 and index n to bit n − 1; for example, [0, 2] gives 64 + 2 = 66. Bits
     * are summed, so each day must occur only once; seven distinct days give 127.
     */
    private int toRepeatMask(List<Integer> selectedDays) {
        int mask = 0;
        for (int i = 0; i < selectedDays.size(); i++) {
            int day = selectedDays.get(i);
            if (day == 0) {
                day = 6;
            } else {
                day -= 1;
            }
            mask = mask + (1 << day);
        }
        return mask;
    }

    @Override
    public void onItemSelected(int position) { }
    @Override
    public void onItemSelectedWithValue(int which, int requestCode) {
        switch (requestCode) {
            case 0:
                mOpenMv.setListContent(mOpens[which]);
                updateSaveButton();
                break;
            //选择重复
            case 3:
                // Positions 0 and 1 set the single-run or every-day mask directly; later positions
                // open the day chooser and defer to onDaysChosen.
                if (which < 2) {
                    mRepeatMv.setListContent(mRepeats[which]);
                    if (which == 0) {
                        repeatMask = 0;
                    } else {
                        repeatMask = 127;
                    }
                    updateSaveButton();
                } else {
                    showChooseDayDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enables save when the on/off row has text, a time has been picked and the repeat row has
     * text.
     */
    private void updateSaveButton() {
        if (!TextUtils.isEmpty(mOpenMv.getListContent()) && !mChooseTime.equals(getTrimmedText(mTimeTv))
                && !TextUtils.isEmpty(mRepeatMv.getListContent())) {
            setTextButtonEnabled(mTitleRightTv, true);
        } else {
            setTextButtonEnabled(mTitleRightTv, false);
        }
    }

    /**
     * Receives the assembled timer; each subclass decides what to do with it.
     */
    public abstract void saveTimer(InterTimer1 timer);

    @Override
    public void setTitle(int titleId) {
        mTitleTv.setText(titleId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_timing_set1;
    }
}
