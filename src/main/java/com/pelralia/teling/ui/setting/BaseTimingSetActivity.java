/*
 * Builds a screen for editing one device timer: two wheels pick hour and minute, and rows hold
 * on/off, mode, temperature, wind and repeat. Tapping a row opens a bottom chooser, a day chooser
 * or a picker. The chooser's result comes back through onItemSelectedWithValue, onDaysChosen or
 * the picker callback, which update the row text plus repeatMask and temperatureIndex and then
 * call updateSaveButton. Saving reads the shown texts back, turns them into numeric codes and
 * hands an InterTimer to the abstract saveTimer. MQTT messages from the event bus are passed to
 * handleTopicMessage.
 */
package com.pelralia.teling.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.CommunicationActivity;
import com.pelralia.teling.mqtt.model.InterTimer;
import com.pelralia.teling.ui.adapter.StringWheelAdapter;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.dialog.BottomChooseTwoDialog;
import com.pelralia.teling.ui.dialog.ChooseDayDialog;
import com.pelralia.teling.utils.TelingUtils;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Subclasses supply saveTimer. The activity is its own listener for both the bottom chooser and
 * the day chooser, so every dialog result lands in the callbacks below.
 */
public abstract class BaseTimingSetActivity extends CommunicationActivity implements BottomChooseTwoDialog.OnItemSelectedListener,
        ChooseDayDialog.DaysChosenListener {

    public static final String TAG = "BaseTimingSetActivity";

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;
    @BindView(R.id.wind_rl)
    RelativeLayout mWindRl;
    @BindView(R.id.wind_msg_tv)
    TextView mWindMsgTv;
    @BindView(R.id.time_tv)
    TextView mTimeTv;
    @BindView(R.id.open_mv)
    MainMenuView mOpenMv;
    @BindView(R.id.model_mv)
    MainMenuView mModelMv;
    @BindView(R.id.temperature_mv)
    MainMenuView mTemperatureMv;
    @BindView(R.id.wind_tv)
    TextView mWindTv;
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
    @BindArray(R.array.model_array)
    String[] mModels;
    @BindArray(R.array.open_array)
    String[] mOpens;
    @BindArray(R.array.wind_array)
    String[] mWinds;
    @BindArray(R.array.week)
    String[] mWeek;
    @BindArray(R.array.repeat_array)
    String[] mRepeats;

    @BindColor(R.color.base_text_color)
    int mBaseColor;
    @BindColor(R.color.edit_hint_color)
    int mFalseColor;

    /**
     * Two-digit labels for the wheels, so a wheel index equals the hour or minute value; for
     * example, index 7 is "07".
     */
    public List<String> hourList;
    public List<String> minuteList;
    /**
     * Fifteen labels standing for 16 through 30. The position, not the label text, is what gets
     * saved.
     */
    private List<String> temperatureList;

    /**
     * Weekday bit set sent as the timer's week value: 0 for a single run, 127 (all seven low bits)
     * for every day, otherwise built by toRepeatMask.
     */
    public int repeatMask;
    /**
     * Label last chosen in the temperature picker, shown in the temperature row.
     */
    public String selectedTemperature;
    /**
     * Position in temperatureList. Save sends temperatureIndex + 16, so the default 8 gives 24.
     */
    public int temperatureIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it reads the bound view and resource fields.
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


        // The two-digit padding matters: the current-time lookup below and the save parser both
        // work on these exact strings.
        for (int i = 0; i <= 23; i++) {
            String str = (i < 10 ? "0" : "") + i;
            hourList.add(str);
        }
        for (int i = 0; i < 60; i++) {
            String str = (i < 10 ? "0" : "") + i;
            minuteList.add(str);
        }
        //默认温度列表
        temperatureList= new ArrayList<>();
        for (int i = 16; i < 31; i++) {
            // Positions 0..14 stand for 16..30. When tempUnit is 0x01 the number is shown as is;
            // otherwise it goes through celsiusToFahrenheit before the unit name is added, so the
            // shown number can differ from the one saved.
            if (tempUnit==0x01){
                temperatureList.add(i+ TelingUtils.getTempUnitName(this));
            }else{
                temperatureList.add(TelingUtils.celsiusToFahrenheit(i)+ TelingUtils.getTempUnitName(this));
            }

        }

        // Save starts disabled and is only enabled by updateSaveButton once every row has text and
        // the time text is no longer the mChooseTime placeholder.
        setTextButtonEnabled(mTitleRightTv, false);
        mHourWheel.setAdapter(new StringWheelAdapter(hourList));
        mHourWheel.setCyclic(false);
        mHourWheel.setLineSpacingMultiplier(2);
        mMinuteWheel.setAdapter(new StringWheelAdapter(minuteList));
        mMinuteWheel.setCyclic(false);
        mMinuteWheel.setLineSpacingMultiplier(2);


        // Formatted like the list entries so indexOf finds them; at 09:05 this gives "09" and
        // "05", which are indices 9 and 5.
        String currentHour = (hour < 10 ? "0" : "") + hour;
        String currentMinute = (minute < 10 ? "0" : "") + minute;

        // Each wheel listener rebuilds the whole HH:MM text from its own new index and the other
        // wheel's current item, so mTimeTv always reflects both wheels.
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

        // Defaults are on, the mode at position 4, temperature position 8 (24), the wind at
        // position 3, and a single run with mask 0.
        mOpenMv.setListContent(mOpen);
        mModelMv.setListContent(mModels[4]);
        mTemperatureMv.setListContent(temperatureList.get(8));
        temperatureIndex =8;
        mWindTv.setText(mWinds[3]);

        repeatMask = 0;
        mRepeatMv.setListContent(mExecute);
    }

    @OnClick({R.id.back_iv, R.id.title_right_tv, R.id.open_mv, R.id.repeat_mv, R.id.model_mv, R.id.wind_rl,R.id.temperature_mv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_right_tv:
                // The text has the form "HH:MM" as written by the wheel listeners; "07:30" splits
                // into 7 and 30.
                String time = getTrimmedText(mTimeTv);
                int hour = Integer.parseInt(time.split(":")[0]);
                int minute = Integer.parseInt(time.split(":")[1]);
                int offOn = getOpenValue();
                int week = repeatMask;
                int model = getModelValue();
                // Derived from the list position, not the shown label: position 8 sends 24 even
                // when the label was converted to another unit.
                int temperature = temperatureIndex + 16;
                int wind = getWindValue();
                InterTimer interTimer = new InterTimer(0,0,hour,minute,offOn,week,1,model,temperature,wind);
                saveTimer(interTimer);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.temperature_mv:
                showTemperatureDialog();
                break;
            case R.id.open_mv:
                showOpenDialog();
                break;
            case R.id.repeat_mv:
                showRepeatDialog();
                break;
            case R.id.model_mv:
                showModelDialog();
                break;
            case R.id.wind_rl:
                showWindDialog();
                break;
        }
    }

    @Subscribe
    @Override
    public void onEventMainThread(MqttBean mqttBean) {
        handleTopicMessage(mqttBean.getTopic(), mqttBean.getJson());
    }



    /**
     * These accessors let subclasses read or fill the bound rows and wheels.
     */
    public MainMenuView getOpenMv() {
        return mOpenMv;
    }
    public MainMenuView getModelMv() {
        return mModelMv;
    }

    public MainMenuView getTemperatureMv() {
        return mTemperatureMv;
    }

    public TextView getWindTv() {
        return mWindTv;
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
     * Compares the row text with the open string: the result is 2 when it matches and 1 for any
     * other text.
     */
    private int getOpenValue() {
        if (mOpen.equals(mOpenMv.getListContent())) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Maps the wind label by its position in mWinds to a one-bit code: position 0 gives 1, 1 gives
     * 2, 2 gives 4, and any other non-empty text gives 8. Empty text gives 0.
     */
    private int getWindValue() {
        String winValue = getTrimmedText(mWindTv);
        if (TextUtils.isEmpty(winValue)) {
            return 0;
        }
        if (winValue.equals(mWinds[0])) {
            return 1;
        }
        if (winValue.equals(mWinds[1])) {
            return 2;
        }
        if (winValue.equals(mWinds[2])) {
            return 4;
        }
        return 8;
    }

    /**
     * Maps the mode label by position to a one-bit code, and the order is not ascending: positions
     * 0..4 give 1, 8, 4, 2 and 16, while empty or unknown text gives 0. The default position 4
     * therefore sends 16.
     */
    private int getModelValue() {
        String modelValue = mModelMv.getListContent();
        if (TextUtils.isEmpty(modelValue)) {
            return 0;
        }
        if (modelValue.equals(mModels[0])) {
            return 1;
        }
        if (modelValue.equals(mModels[1])) {
            return 8;
        }
        if (modelValue.equals(mModels[2])) {
            return 4;
        }
        if (modelValue.equals(mModels[3])) {
            return 2;
        }
        if (modelValue.equals(mModels[4])) {
            return 16;
        }
        return 0;
    }

    private void showTemperatureDialog(){
        // The picker returns the chosen row position in options1, which becomes both the shown
        // label and temperatureIndex.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View view) {
                selectedTemperature = temperatureList.get(options1);
                temperatureIndex = options1;
                mTemperatureMv.setListContent(selectedTemperature);
                updateSaveButton();
            }
        }).setCancelColor(getResources().getColor(R.color.btn_bg)) //取消按钮颜色
                .setCancelText(getString(R.string.cancel))
                .setSubmitColor(getResources().getColor(R.color.btn_bg)) //确定按钮颜色
                .setSubmitText(getString(R.string.sure))
                .setSelectOptions(temperatureIndex) //初始位置: the temperature the row shows
                .build();

        pvOptions.setPicker(temperatureList);
        pvOptions.show();
    }

    private void showWindDialog(){
        showBottomDialog(2);
    }

    private void showModelDialog(){
        showBottomDialog(1);
    }

    private void showRepeatDialog() {
        showBottomDialog(3);
    }

    private void showOpenDialog(){
        showBottomDialog(0);
    }

    /**
     * Request codes are 0 for on/off, 1 for mode, 2 for wind and 3 for repeat. The same code is
     * handed to the dialog and comes back in onItemSelectedWithValue, which uses it to decide
     * which row the chosen position updates.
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
            case 1:
                items = Arrays.asList(mModels);
                selectedItem = mModelMv.getListContent();
                break;
            case 2:
                items = Arrays.asList(mWinds);
                selectedItem = getTrimmedText(mWindTv);
                break;
            case 3:
                items = Arrays.asList(mRepeats);
                selectedItem = mRepeatMv.getListContent();
                // A custom day selection is not one of the items, so no entry is preselected for
                // it.
                if (selectedItem.equals(getString(R.string.custom))) {
                    selectedItem = "";
                }
                break;
            default:
                break;
        }
        dialog.setOnItemSelectedListener(this, requestCode);
        dialog.setItems(items);
        // Preselects the row's current value so the dialog opens on it; empty text leaves no
        // preselection.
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
        // last separator is cut off, so the list must hold at least one day.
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
     * Day index 0 goes to bit 6 and any other index n goes to bit n − 1; for example, days [0, 1,
     * 3] give 64 + 1 + 4 = 69. Bits are added, so each day must appear only once; seven distinct
     * days give 127, the every-day mask.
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
            //选择模式
            case 1:
                mModelMv.setListContent(mModels[which]);
                // Mode position 2 resets the temperature to position 8 (24) and hides its row, so
                // that mode always saves 24.
                if (which == 2) {
                    //温度恢复默认的24度
                    mTemperatureMv.setListContent(temperatureList.get(8));
                    temperatureIndex = 8;
                    //禁止设置温度
                    mTemperatureMv.setVisibility(View.GONE);
                } else {
                    mTemperatureMv.setVisibility(View.VISIBLE);
                }
                // Position 4 restores the default wind at position 3. Position 3, checked next,
                // instead locks the wind to position 0 and greys out its row with mFalseColor. Any
                // other mode re-enables the row with mBaseColor but keeps the current wind text.
                if (which == 4) {
                    //风恢复默认值
                    mWindTv.setText(mWinds[3]);
                }
                //固定风并禁止选择风
                    if (which == 3) {
                        mWindRl.setEnabled(false);
                        mWindTv.setText(mWinds[0]);
                        mWindTv.setTextColor(mFalseColor);
                        mWindMsgTv.setTextColor(mFalseColor);
                    }else{
                        mWindRl.setEnabled(true);
                        mWindTv.setTextColor(mBaseColor);
                        mWindMsgTv.setTextColor(mBaseColor);
                    }

                updateSaveButton();
                break;
            case 2:
                mWindTv.setText(mWinds[which]);
                updateSaveButton();
                break;
            //选择重复
            case 3:
                // Positions 0 and 1 set the single-run or every-day mask directly. Any later
                // position opens the day chooser, and the label and mask wait for onDaysChosen.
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
     * Called after every change; it enables save only when all rows have text and a time has been
     * picked on the wheels.
     */
    private void updateSaveButton() {
        if (!TextUtils.isEmpty(mOpenMv.getListContent())
                && !TextUtils.isEmpty(mModelMv.getListContent())
                && !mChooseTime.equals(getTrimmedText(mTimeTv))
                && !TextUtils.isEmpty(mRepeatMv.getListContent())
                && !TextUtils.isEmpty(mTemperatureMv.getListContent())
                && !TextUtils.isEmpty(getTrimmedText(mWindTv))) {
            setTextButtonEnabled(mTitleRightTv, true);
        } else {
            setTextButtonEnabled(mTitleRightTv, false);
        }
    }

    /**
     * Receives the assembled timer; each subclass decides what to do with it.
     */
    public abstract void saveTimer(InterTimer timer);

    @Override
    public void setTitle(int titleId) {
        mTitleTv.setText(titleId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_timing_set;
    }
}
