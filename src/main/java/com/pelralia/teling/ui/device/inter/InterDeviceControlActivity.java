/*
 * Drives the control screen for one indoor unit. It shows the unit's power, mode, fan speed, set
 * temperature, sleep and swing state, and turns taps into JSON set commands sent over MQTT. State
 * comes from three places: a cached InterStatusDB row on resume, full "in_status" messages, and
 * per-field device events that also update the cached row. Shared fields such as powerOn, model,
 * windLevel, colorMode, sleepOn and the swing flags feed every renderer. setColorMode redraws all
 * of them, while onModelChosen, onWindChosen, onAngleChosen, setSleep and setSwing redraw one part
 * and send a command only when their send flag is true. A local broadcast receiver shows an error
 * banner for this unit, and tapping the banner marks the stored message read and opens its
 * details.
 */
package com.pelralia.teling.ui.device.inter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.CommunicationActivity;
import com.pelralia.teling.mqtt.client.CommandTimeoutManager;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.InterDeviceStatus;
import com.pelralia.teling.mqtt.model.InterHorizontalRock;
import com.pelralia.teling.mqtt.model.InterMode;
import com.pelralia.teling.mqtt.model.InterQueryModel;
import com.pelralia.teling.mqtt.model.InterSleep;
import com.pelralia.teling.mqtt.model.InterSpeed;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.mqtt.model.InterSwitch;
import com.pelralia.teling.mqtt.model.InterTemp;
import com.pelralia.teling.mqtt.model.InterVerticalRock;
import com.pelralia.teling.mqtt.model.InterWarm;
import com.pelralia.teling.mqtt.model.ReportInfoModel;
import com.pelralia.teling.ui.command.SeekArc;
import com.pelralia.teling.ui.command.WheelView;
import com.pelralia.teling.ui.dialog.ChooseModelDialog;
import com.pelralia.teling.ui.dialog.ChooseWindDialog;
import com.pelralia.teling.ui.dialog.FunctionDialog;
import com.pelralia.teling.ui.model.ClickDevice;
import com.pelralia.teling.ui.model.MessageModel;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.MessageDetailActivity;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.DatabaseHelper;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 内机控制界面
 */
public class InterDeviceControlActivity extends CommunicationActivity implements CommandTimeoutManager.TimeoutCallback, DeviceCommands.ResultCallback,
        ChooseModelDialog.ModelChosenListener, ChooseWindDialog.WindChosenListener, FunctionDialog.AngleChosenListener, FunctionDialog.FunctionCallback {

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    /**
     * The arc and the number wheel show the same set temperature and are kept in step by the
     * listeners set in initViews.
     */
    @BindView(R.id.seek_arc)
    SeekArc mSeekArc;

    @BindView(R.id.inter_temperature_tv)
    TextView mInterTemperatureTv;
    @BindView(R.id.num_wheel)
    WheelView mNumWheel;

    @BindView(R.id.unit_tv)
    TextView mUnitTv;

    @BindView(R.id.line_iv)
    ImageView mLineIv;
    @BindView(R.id.switch_iv)
    ImageView mSwitchIv;
    @BindView(R.id.model_show_iv)
    ImageView mModelShowIv;
    @BindView(R.id.wind_show_iv)
    ImageView mWindShowIv;
    @BindView(R.id.sleep_show_iv)
    ImageView mSleepShowIv;
    @BindView(R.id.vertical_rock_show_iv)
    ImageView mVerticalRockShowIv;
    @BindView(R.id.horizontal_rock_show_iv)
    ImageView mHorizontalRockShowIv;

    @BindView(R.id.model_tv)
    TextView mModelTv;
    @BindView(R.id.wind_tv)
    TextView mWindTv;
    @BindView(R.id.sleep_tv)
    TextView mSleepTv;
    @BindView(R.id.function_tv)
    TextView mFunctionTv;

    @BindView(R.id.error_tv)
    TextView mErrorTv;
    @BindView(R.id.error_code_layout)
    RelativeLayout mErrorCodeRl;

    @BindView(R.id.control_rl)
    RelativeLayout mRelativeLayout;

    /**
     * Thumb drawables for the arc, one per colorMode; setColorMode picks grey for 0, red for 1 and
     * blue for 2.
     */
    @BindDrawable(R.drawable.dial_btn_blue)
    Drawable mBluPoint;
    @BindDrawable(R.drawable.dial_btn_red)
    Drawable mRedPoint;
    @BindDrawable(R.drawable.dial_btn_grey)
    Drawable mGreyPoint;

    /**
     * Text and arc colors used by the renderers; mFalseColor is the color for inactive labels such
     * as sleep when off.
     */
    @BindColor(R.color.circle_blue)
    int mBuleColor;
    @BindColor(R.color.btn_bg)
    int mRedColor;
    @BindColor(R.color.color_999999)
    int mGrayColor;
    @BindColor(R.color.base_text_color)
    int mBlack;
    @BindColor(R.color.edit_hint_color)
    int mFalseColor;

    /**
     * Labels indexed by the UI mode index 0 to 4 held in model.
     */
    @BindArray(R.array.model_array)
    String[] mModels;
    @BindArray(R.array.rock_array)
    String[] mAngles;
    /**
     * Labels indexed by the fan level 0 to 3 held in windLevel.
     */
    @BindArray(R.array.wind_array)
    String[] mWinds;


    /**
     * Format string that gets the error code from the error broadcast inserted into it.
     */
    @BindString(R.string.error_code_msg)
    String mErrorCodeMsg;

    /**
     * Set to true by sendControl. It is cleared by a device event with code 0 or 6, by onTimeout
     * and by onPause. onDeviceEvent shows its set-error and duplicate-control toasts only while it
     * is true.
     */
    private boolean waitingResponse = false;

    /**
     * Cleared in onDestroy, so onMessageReceived and onDeviceEvent ignore anything that arrives
     * once the screen is gone.
     */
    private boolean active = true;

    /**
     * True after a device power value of 2. False after power 1, after a non-positive power value,
     * or when onResume finds the unit offline.
     */
    private boolean powerOn;
    /**
     * UI mode index 0 to 4, -1 until a status or a choice sets it. onModelChosen maps it to device
     * mode codes 0→1, 1→8, 2→4, 3→2, 4→16.
     */
    private int model = -1;//默认运行模式
    /**
     * Fan level 0 to 3, or -1 while unknown. setColorMode skips the fan redraw while it is -1.
     */
    private int windLevel = -1;//风速
    /**
     * 0 draws everything grey, 1 red and 2 blue. Every renderer picks its drawables and text
     * colors from this value.
     */
    private int colorMode = 2;//默认蓝色模式

    private boolean sleepOn;
    /**
     * 0 means vertical swing is off. Any other value is drawn as on and counts as an active
     * function in refreshFunctionView.
     */
    private int verticalSwing = 0;//默认竖摆风
    private boolean eHeating;//电加热
    private boolean horSwing;//横摆风

    /**
     * The unit this screen controls, read from the "content" extra. Its mac and inner id key the
     * cache rows and filter every incoming message.
     */
    private ClickDevice device;

    private List<String> tempItems;
    private Gson gson = new Gson();

    /**
     * Id of the stored message behind the visible banner, used when the banner is tapped. It stays
     * 0 when the broadcast carries no id.
     */
    private int errorId = 0;//错误信息id
    private String errorTitle;
    private String errorContent;
    private String errorTime;//错误信息时间

    /**
     * Message DAO and reusable builders, set in initViews. They stay null if getting the DAO
     * throws.
     */
    private Dao<MessageModel, Integer> messageDao;
    private UpdateBuilder<MessageModel, Integer> messageUpdateBuilder;
    private QueryBuilder<MessageModel, Integer> messageQueryBuilder;


    public static final String TAG = "InterDeviceControlActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //显示温度单位
        mUnitTv.setText(TelingUtils.getTempUnitName(this));
        // Besides the views, this loads the message DAO, reads the device, builds the temperature
        // list and registers the error receiver. It must run before anything touches device or
        // tempItems.
        initViews();
        //6.0以上版本，设置状态栏字体为深色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag needs API 23, hence the version check. The layout also
            // extends under the status bar.
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    /**
     * A SQLException while loading the DAO is only logged. The device must arrive as the
     * serializable "content" extra, because its name is read right away for the title.
     */
    private void initViews() {
        try {
            messageDao = DatabaseHelper.getInstance(this).getCachedDao(MessageModel.class);
            messageUpdateBuilder = messageDao.updateBuilder();
            messageQueryBuilder = messageDao.queryBuilder();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (getIntent() != null) {
            device = (ClickDevice)getIntent().getSerializableExtra("content");
        }
        mTitleTv.setText(device.getName());
        // Fifteen steps, progress 0 to 14, one per whole degree from 16 to 30.
        mSeekArc.setMax(14);//固化最大值14
        tempItems = new ArrayList<>();
        // Index i - 16 in tempItems matches seek-arc progress. When tempUnit is not 1, the labels
        // are Fahrenheit conversions and sendTemperature converts them back to Celsius before
        // sending.
        for (int i = 16; i <= 30; i++) {
            if (tempUnit == 1) {
                tempItems.add(i + "");
            } else {
                tempItems.add(TelingUtils.celsiusToFahrenheit(i) + "");
            }
        }
        // Dragging the arc scrolls the wheel live. The command goes out only when the drag ends,
        // using the label at the final progress.
        mSeekArc.setOnSeekArcChangeListener(new SeekArc.SeekArcListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean isFromUser) {
                mNumWheel.setSeletion(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                sendTemperature(tempItems.get(seekArc.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {}
        });
        //注意设置居中偏移量为1
        mNumWheel.setOffset(1);
        mNumWheel.setItems(tempItems);
        mNumWheel.setOnWheelViewListener(new WheelView.WheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                mSeekArc.setProgress(selectedIndex - 1);
                sendTemperature(tempItems.get(selectedIndex - 1));
            }
        });
        // Only "error_message" broadcasts reach the receiver. It is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("error_message");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(errorReceiver, intentFilter);
    }

    /**
     * Splits the broadcast mac: all but the last two characters must equal this device's mac, and
     * the last two parse to an indoor id. Id 0 raises the banner on every indoor unit of that
     * device; any other id must equal this unit's inner id. For example, a matching prefix ending
     * in "03" shows the banner only where the inner id parses to 3. Title, content and time are
     * stored before the match is checked.
     */
    private BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String errCode = intent.getStringExtra("code");
            String mac = intent.getStringExtra("mac");
            switch (action) {
                case "error_message":
                    errorContent = intent.getStringExtra("content");
                    errorTitle = intent.getStringExtra("title");
                    errorTime = intent.getStringExtra("time");
                    String outMac = mac.substring(0, mac.length() - 2);
                    String interSuffix = mac.substring(mac.length() - 2, mac.length());
                    if (outMac.equals(device.getMac())) {
                        int interId = Integer.parseInt(interSuffix);
                        if (interId == 0) {
                            if (mErrorCodeRl != null) {
                                mErrorTv.setText(String.format(mErrorCodeMsg, errCode));
                                mErrorCodeRl.setVisibility(View.VISIBLE);
                                errorId = intent.getIntExtra("id", 0);
                            }
                        } else if (interId == Integer.parseInt(device.getInterId())) {
                            if (mErrorCodeRl != null) {
                                mErrorTv.setText(String.format(mErrorCodeMsg, errCode));
                                mErrorCodeRl.setVisibility(View.VISIBLE);
                                errorId = intent.getIntExtra("id", 0);
                            }
                        }
                    }
                    break;

                default: break;
            }
        }
    };

    /**
     * Shows the cached row only when its set temperature is above 0. Otherwise it queries the unit
     * if it is online, or marks it off and grey. With no cached row nothing is drawn or sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (interStatusQuery != null && device != null) {//有本地数据时显示本地数据,否则下发查询命令
                interStatusQuery.where().eq("deviceId", device.getMac() + "_" + device.getInterId());
                List<InterStatusDB> list = interStatusQuery.query();
                if (list.size() > 0) {
                    InterStatusDB  record = list.get(0);
                    if (record.getTemp() > 0) {

                        applyStatus(record);
                    }else{
                        if (isInterOnline(device.getInterId(), device.getMac())) {
                            loadingDialog.show();
                            // The query body carries only the inner id; the mac passed alongside
                            // selects the device.
                            InterQueryModel interQueryModel = new InterQueryModel(Integer.parseInt(device.getInterId()));
                            sendQuery(device.getDeviceType(), device.getMac(), gson.toJson(interQueryModel));
                        } else {
                            powerOn = false;
                            setColorMode(0);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback given here does nothing, so the loading dialog shown in onResume is closed by
     * onMessageReceived or onTimeout. The activity itself is passed as the last argument.
     */
    private void sendQuery(String deviceType, String mac, String sendJson) {
        DeviceCommands.sendQueryCommand(deviceType, mac, sendJson, new DeviceCommands.ResultCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onData(String topic, String json) {
            }
        }, this);
    }

    /**
     * Turns a tempItems label back into whole degrees Celsius. With tempUnit 1 the label is parsed
     * directly; otherwise it is read as Fahrenheit and converted. For example, label "24" with
     * tempUnit 1 sends temp 24 for this inner id. If either the outdoor or the indoor unit is
     * offline, only a toast appears.
     */
    private void sendTemperature(String num) {
        int temperature;
        if (tempUnit == 1) {
            temperature = Integer.parseInt(num);
        } else {
            temperature = TelingUtils.fahrenheitToCelsius(Double.parseDouble(num));
        }
        boolean isOut = isOutOnline(device.getMac());
        if (isOut) {
            if (isDeviceReady()) {
                settingDialog.show();
                InterTemp interTemp = new InterTemp(getInterId(), temperature);
                sendControl(gson.toJson(interTemp));
            } else {
                ToastUtils.showDeviceNetError(this);
            }
        } else {
            ToastUtils.showOffline(this);
        }
    }

    /**
     * Single tap handler for the bound controls. Sleep flips sleepOn before calling setSleep, so
     * the new value is both drawn and sent.
     */
    @OnClick({R.id.back_iv, R.id.menu_iv, R.id.switch_iv, R.id.model_tv, R.id.wind_tv, R.id.sleep_tv, R.id.function_tv,R.id.error_code_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;

            case R.id.menu_iv:
                //跳转到设置界面
                ActivityNavigator.startActivityWithExtra(this, InterDeviceSettingActivity.class, "content", device);
                break;

            case R.id.switch_iv://开关设备
                togglePower();
                break;

            case R.id.model_tv://模式
                showModelDialog();
                break;

            case R.id.wind_tv://风速
                showWindDialog();
                break;

            case R.id.sleep_tv://睡眠
                sleepOn = !sleepOn;
                setSleep(sleepOn, true);
                break;

            case R.id.function_tv://弹出功能对话框
                showFunctionDialog();
                break;

            // Hides the banner first. If the stored message with errorId exists, it marks it read,
            // lowers the unread count and opens its details. With no matching row only the banner
            // is hidden.
            case R.id.error_code_layout:
                if (mErrorCodeRl != null) {
                    mErrorCodeRl.setVisibility(View.INVISIBLE);
                    try {
                        // Both builders are pointed at the same id, so the update touches only the
                        // row the query returns.
                        messageQueryBuilder.where().eq("id", errorId);
                        messageUpdateBuilder.where().eq("id", errorId);
                        List<MessageModel> query = messageQueryBuilder.query();
                        if (query.size() > 0) {
                            messageUpdateBuilder.updateColumnValue("isRead", 1);
                            messageUpdateBuilder.update();
                            decreaseUnreadCount(this);

                            MessageModel messageModel = query.get(0);

                            Intent intent = new Intent(this, MessageDetailActivity.class);
                            intent.putExtra("content", messageModel);
                            startActivity(intent);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * The saved count never drops below zero, but the update broadcast is sent either way so
     * listeners can refresh.
     */
    private void decreaseUnreadCount(Context context) {
        int unReadNum = UserPreference.getInstance().getUnReadNum();
        if (unReadNum > 0) {
            UserPreference.getInstance().saveUnReadNum(unReadNum - 1);
        }
        Intent intent = new Intent();
        intent.setAction("notify_message_update");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * When the unit is on, sends power 1 to switch it off. Switching on sends power 2 after
     * checking the outdoor unit. Outdoor power 0 sends at once. Outdoor power 1 with out_status 0
     * refuses mode index 1, and with out_status 1 allows only indexes 1 and 4. Any other outdoor
     * power or out_status sends nothing and shows nothing.
     */
    private void togglePower() {
        if (!isOutOnline(device.getMac())) {
            ToastUtils.showOffline(this);
            return;
        }
        if (!isDeviceReady()) {
            ToastUtils.showDeviceNetError(this);
            return;
        }
        if (device != null) {
            Object outStateValue = getOutStatusValue(device.getMac(), "out_status");
            if (outStateValue != null) {
                // The cast expects out_status to be stored as an Integer.
                int out_status = (Integer) outStateValue;
                InterSwitch interSwitch = new InterSwitch(getInterId(), 0);
                if (powerOn) {
                    settingDialog.show();
                    interSwitch.power = 1;
                    sendControl(gson.toJson(interSwitch));
                } else {
                    interSwitch.power = 2;
                    // getOutPower reads the outdoor unit's power for this mac; only 0 and 1 lead
                    // to a send below.
                    int outPower = getOutPower(device.getMac());
                    if (outPower == 0) {
                        settingDialog.show();
                        sendControl(gson.toJson(interSwitch));
                    } else if (outPower == 1) {
                        if (out_status == 0) {
                            if (model == 1 && model != 4) {
                                ToastUtils.showToast(this, getString(R.string.out_inter_device_error));
                            } else {
                                settingDialog.show();
                                sendControl(gson.toJson(interSwitch));
                            }
                        } else if (out_status == 1) {
                            if (model == 1 || model == 4) {
                                settingDialog.show();
                                sendControl(gson.toJson(interSwitch));
                            } else {
                                ToastUtils.showToast(this, getString(R.string.out_inter_device_error));
                            }
                        }
                    }
                }
            } else {
                ToastUtils.showToast(this, getString(R.string.operate_error));
            }
        } else {
            ToastUtils.showToast(this, getString(R.string.operate_error));
        }
    }

    /**
     * The dialog gets a snapshot of heating, horizontal swing, vertical angle, colorMode and mode.
     * This activity is registered as both its listener and its callback, so angle choices return
     * through onAngleChosen.
     */
    private void showFunctionDialog() {
        FunctionDialog builder = new FunctionDialog();
        builder.setParams(eHeating, horSwing, verticalSwing, colorMode, model);
        builder.setListener(this);
        builder.setCallback(this);
        builder.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Draws the sleep icon and label for isOn in the current colorMode. Only when send is true
     * does it also send sleep 1 or 0. It does not store isOn; callers set sleepOn themselves. The
     * icons change even when the send is refused as offline.
     */
    private void setSleep(boolean isOn, boolean send) {
        if (isOn) {
            switch (colorMode) {
                case 0:
                    mSleepShowIv.setImageResource(R.drawable.state_sleep_grey);
                    setDrawableTop(mSleepTv, R.drawable.sleep_d);
                    mSleepTv.setTextColor(mFalseColor);
                    break;

                case 1:
                    mSleepShowIv.setImageResource(R.drawable.state_sleep_red);
                    setDrawableTop(mSleepTv, R.drawable.sleep_red);
                    mSleepTv.setTextColor(mFalseColor);
                    break;

                case 2:
                    mSleepShowIv.setImageResource(R.drawable.state_sleep_blue);
                    setDrawableTop(mSleepTv, R.drawable.sleep_blue);
                    mSleepTv.setTextColor(mFalseColor);
                    break;
                default:
                    break;
            }
        } else {
            switch (colorMode) {
                case 0:
                    if (mSleepShowIv != null) {
                        mSleepShowIv.setImageResource(R.drawable.state_sleep_d);
                    }
                    setDrawableTop(mSleepTv, R.drawable.sleep_d);
                    if (mSleepTv != null) {
                        mSleepTv.setTextColor(mFalseColor);
                    }
                    break;

                case 1:
                case 2:
                    if (mSleepShowIv != null) {
                        mSleepShowIv.setImageResource(R.drawable.state_sleep_d);
                    }
                    setDrawableTop(mSleepTv, R.drawable.sleep_grey);
                    if (mSleepTv != null) {
                        mSleepTv.setTextColor(mFalseColor);
                    }
                    break;

                default:
                    break;
            }
        }
        if (send) {
            // Both checks run after drawing, so a refused send still leaves the new sleep look on
            // screen.
            if (!isOutOnline(device.getMac())) {
                ToastUtils.showOffline(this);
                return;
            }
            if (!isDeviceReady()) {
                ToastUtils.showDeviceNetError(this);
                return;
            }
            InterSleep interSleep = new InterSleep(getInterId(), 0);
            if (isOn) {
                interSleep.sleep = 1;
            } else {
                interSleep.sleep = 0;
            }
            sendControl(gson.toJson(interSleep));
            settingDialog.show();
        }
    }

    /**
     * The dialog receives the current level and colorMode; the chosen level comes back through
     * onWindChosen.
     */
    private void showWindDialog() {
        ChooseWindDialog builder = new ChooseWindDialog();
        builder.setWindLevel(windLevel);
        builder.setListener(this);
        builder.setMode(colorMode);
        builder.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Stores the level and draws the fan label, icon and text color for colorMode. When send is
     * true it sends the matching device speed. For example, level 2 in blue mode draws
     * wind_high_blue and sends speed 4. The level must be 0 to 3 because it indexes mWinds.
     */
    @Override
    public void onWindChosen(int level, boolean send) {
        windLevel = level;
        if (mWindTv != null) {
            mWindTv.setText(mWinds[level]);
        }
        switch (level) {
            case 0:
                switch (colorMode) {
                    case 0:
                        mWindTv.setTextColor(mBlack);
                        setDrawableTop(mWindTv, R.drawable.wind_low_grey);
                        mWindShowIv.setImageResource(R.drawable.state_wind_low_grey);
                        break;

                    case 1:
                        mWindTv.setTextColor(mRedColor);
                        setDrawableTop(mWindTv, R.drawable.wind_low_red);
                        mWindShowIv.setImageResource(R.drawable.state_wind_low_red);
                        break;

                    case 2:
                        mWindTv.setTextColor(mBuleColor);
                        setDrawableTop(mWindTv, R.drawable.wind_low_blue);
                        mWindShowIv.setImageResource(R.drawable.state_wind_low_blue);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (colorMode) {
                    case 0:
                        mWindTv.setTextColor(mBlack);
                        setDrawableTop(mWindTv, R.drawable.wind_medium_grey);
                        mWindShowIv.setImageResource(R.drawable.state_wind_medium_grey);
                        break;

                    case 1:
                        mWindTv.setTextColor(mRedColor);
                        setDrawableTop(mWindTv, R.drawable.wind_medium_red);
                        mWindShowIv.setImageResource(R.drawable.state_wind_medium_red);
                        break;

                    case 2:
                        mWindTv.setTextColor(mBuleColor);
                        setDrawableTop(mWindTv, R.drawable.wind_medium_blue);
                        mWindShowIv.setImageResource(R.drawable.state_wind_medium_blue);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (colorMode) {
                    case 0:
                        mWindTv.setTextColor(mBlack);
                        setDrawableTop(mWindTv, R.drawable.wind_high_grey);
                        mWindShowIv.setImageResource(R.drawable.state_wind_high_grey);
                        break;

                    case 1:
                        mWindTv.setTextColor(mRedColor);
                        setDrawableTop(mWindTv, R.drawable.wind_high_red);
                        mWindShowIv.setImageResource(R.drawable.state_wind_high_red);
                        break;

                    case 2:
                        mWindTv.setTextColor(mBuleColor);
                        setDrawableTop(mWindTv, R.drawable.wind_high_blue);
                        mWindShowIv.setImageResource(R.drawable.state_wind_high_blue);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (colorMode) {
                    case 0:
                        mWindTv.setTextColor(mBlack);
                        setDrawableTop(mWindTv, R.drawable.wind_auto_grey);
                        mWindShowIv.setImageResource(R.drawable.state_wind_auto_grey);
                        break;

                    case 1:
                        mWindTv.setTextColor(mRedColor);
                        setDrawableTop(mWindTv, R.drawable.wind_auto_red);
                        mWindShowIv.setImageResource(R.drawable.state_wind_auto_red);
                        break;

                    case 2:
                        mWindTv.setTextColor(mBuleColor);
                        setDrawableTop(mWindTv, R.drawable.wind_auto_blue);
                        mWindShowIv.setImageResource(R.drawable.state_wind_auto_blue);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        if (send) {
            if (!isOutOnline(device.getMac())) {
                ToastUtils.showOffline(this);
                return;
            }
            if (!isDeviceReady()) {
                ToastUtils.showDeviceNetError(this);
                return;
            }
            // Fan level to device speed: 0→1, 1→2, 2→4, 3→8. applyStatus maps these codes back.
            InterSpeed interSpeed = new InterSpeed(getInterId(), 0);
            switch (level) {
                case 0:
                    interSpeed.speed = 1;
                    break;
                case 1:
                    interSpeed.speed = 2;
                    break;
                case 2:
                    interSpeed.speed = 4;
                    break;
                case 3:
                    interSpeed.speed = 8;
                    break;
                default:
                    break;
            }
            settingDialog.show();
            sendControl(gson.toJson(interSpeed));
        }
    }

    /**
     * The dialog gets the current mode index and colorMode; the choice returns through
     * onModelChosen.
     */
    private void showModelDialog() {
        ChooseModelDialog builder = new ChooseModelDialog();
        builder.setMode(model);
        builder.setListener(this);
        builder.setState(colorMode);
        builder.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Applies a UI mode index. It redraws the mode control, resets colorMode from powerOn, locks
     * or unlocks the temperature and fan controls, forces a fan level for indexes 3 and 4, and
     * sends the device mode only when send is true. Calls with send false come from status updates
     * and skip both the guard and the send.
     */
    @Override
    public void onModelChosen(int newModel, boolean send) {
        if (send && powerOn) {//开机时检查模式是否允许切换
            // The guard runs only while on with outdoor power 1. Stored outdoor mode 1 allows only
            // indexes 1 and 4, and stored mode 0 forbids index 1. For example, stored mode 0 and a
            // tap on index 1 shows mode_error and leaves model unchanged.
            int storedMode = UserPreference.getInstance().getMode(device.getMac());
            if (getOutPower(device.getMac()) == 1) {
                if (storedMode == 1) {
                    if (newModel != 1 && newModel != 4) {
                        ToastUtils.showToast(this, getString(R.string.mode_error));
                        return;
                    }
                } else if (storedMode == 0) {
                    if (newModel == 1) {
                        ToastUtils.showToast(this, getString(R.string.mode_error));
                        return;
                    }
                }
            }
        }
        model = newModel;
        switch (newModel) {
            case 0:
                mModelTv.setText(mModels[0]);
                if (colorMode == 0) {
                    mModelTv.setTextColor(mBlack);
                    setDrawableTop(mModelTv, R.drawable.cold_grey);
                    mModelShowIv.setImageResource(R.drawable.state_cold_grey);
                } else {
                    mModelTv.setTextColor(mBuleColor);
                    setDrawableTop(mModelTv, R.drawable.cold_blue);
                    mModelShowIv.setImageResource(R.drawable.state_cold_blue);
                }
                // When on, index 0 turns blue; when off, it turns grey. Either way the sleep
                // control is disabled.
                if (powerOn) {
                    setColorMode(2);
                    mSleepTv.setEnabled(false);
                } else {
                    setColorMode(0);
                    mSleepTv.setEnabled(false);
                }
                break;

            case 1:
                mModelTv.setText(mModels[1]);
                if (colorMode == 0) {
                    mModelTv.setTextColor(mBlack);
                    setDrawableTop(mModelTv, R.drawable.mode_hot_grey);
                    mModelShowIv.setImageResource(R.drawable.state_hot_grey);
                } else {
                    mModelTv.setTextColor(mRedColor);
                    setDrawableTop(mModelTv, R.drawable.mode_hot_red);
                    mModelShowIv.setImageResource(R.drawable.state_hot_red);
                }
                // Index 1 is the only choice that turns the screen red while on.
                if (powerOn) {
                    mSleepTv.setEnabled(false);
                    setColorMode(1);
                } else {
                    setColorMode(0);
                    mSleepTv.setEnabled(false);
                }
                break;

            case 2:
                mModelTv.setText(mModels[2]);
                if (colorMode == 0) {
                    mModelTv.setTextColor(mBlack);
                    setDrawableTop(mModelTv, R.drawable.aeration_grey);
                    mModelShowIv.setImageResource(R.drawable.state_aeration_grey);
                } else {
                    mModelTv.setTextColor(mBuleColor);
                    setDrawableTop(mModelTv, R.drawable.aeration_blue);
                    mModelShowIv.setImageResource(R.drawable.state_aeration_blue);
                }
                // While on, indexes 2 and 3 also clear sleepOn and draw sleep as off. While off
                // they leave colorMode as it was.
                if (powerOn) {
                    setColorMode(2);
                    mSleepTv.setEnabled(false);
                    sleepOn = false;
                    mSleepTv.setTextColor(mFalseColor);
                    setDrawableTop(mSleepTv, R.drawable.sleep_d);
                }
                break;

            case 3:
                mModelTv.setText(mModels[3]);
                if (colorMode == 0) {
                    mModelTv.setTextColor(mBlack);
                    setDrawableTop(mModelTv, R.drawable.wet_grey);
                    mModelShowIv.setImageResource(R.drawable.state_wet_grey);
                } else {
                    mModelTv.setTextColor(mBuleColor);
                    setDrawableTop(mModelTv, R.drawable.wet_blue);
                    mModelShowIv.setImageResource(R.drawable.state_wet_blue);
                }
                if (powerOn) {
                    setColorMode(2);
                    mSleepTv.setEnabled(false);
                    sleepOn = false;
                    mSleepTv.setTextColor(mFalseColor);
                    setDrawableTop(mSleepTv, R.drawable.sleep_d);
                }
                break;

            case 4://自动模式
                mModelTv.setText(mModels[4]);
                // Auto takes its color from the outdoor mode stored for this mac: 1 gives red,
                // anything else blue, and grey while off. updateAutoModeView then draws the auto
                // label in that color.
                if (powerOn) {
                    mSleepTv.setEnabled(false);
                    int storedMode = UserPreference.getInstance().getMode(device.getMac());
                    if (storedMode == 1) {
                        setColorMode(1);
                    } else {
                        setColorMode(2);
                    }
                } else {
                    setColorMode(0);
                    mSleepTv.setEnabled(false);
                }
                updateAutoModeView(colorMode);
                break;
            default:
                break;
        }
        // Index 2 locks the arc and wheel so no temperature can be set; every other index unlocks
        // them.
        if (newModel == 2) {
            mNumWheel.setEnabled(false);
            mSeekArc.setEnabled(false);
            mNumWheel.setCanScroll(false);
        } else {
            mNumWheel.setEnabled(true);
            mSeekArc.setEnabled(true);
            mNumWheel.setCanScroll(true);
        }
        // Index 3 disables the fan control and forces low fan (level 0), and index 4 forces auto
        // fan (level 3). Both redraw without sending, so only the mode command goes out.
        if (newModel == 3) {
            mWindTv.setEnabled(false);
        } else {
            mWindTv.setEnabled(true);
        }
        if (newModel == 3) {
            windLevel = 0;
            onWindChosen(0, false);
        }
        if (newModel == 4) {
            windLevel = 3;
            onWindChosen(3, false);
        }
        if (send) {
            if (!isOutOnline(device.getMac())) {
                ToastUtils.showOffline(this);
                return;
            }
            if (!isDeviceReady()) {
                ToastUtils.showDeviceNetError(this);
                return;
            }
            // Mode index to device mode: 0→1, 1→8, 2→4, 3→2, 4→16, the reverse of the mapping in
            // applyStatus. An index outside 0 to 4 keeps the value given to the constructor.
            InterMode interMode = new InterMode(getInterId(), 1);
            switch (newModel) {
                case 0:
                    interMode.mode = 1;
                    break;
                case 1:
                    interMode.mode = 8;
                    break;
                case 2:
                    interMode.mode = 4;
                    break;
                case 3:
                    interMode.mode = 2;
                    break;
                case 4:
                    interMode.mode = 16;
                    break;
                default:
                    break;
            }
            settingDialog.show();
            sendControl(gson.toJson(interMode));
        }
    }

    /**
     * Recolors the whole screen through setColorMode, then draws the auto label and icon in the
     * same state.
     */
    private void updateAutoModeView(int state) {
        setColorMode(state);
        switch (state) {
            case 0:
                mModelTv.setTextColor(mBlack);
                setDrawableTop(mModelTv, R.drawable.mode_auto_grey);
                mModelShowIv.setImageResource(R.drawable.state_auto_grey);
                break;

            case 1:
                mModelTv.setTextColor(mRedColor);
                setDrawableTop(mModelTv, R.drawable.mode_auto_red);
                mModelShowIv.setImageResource(R.drawable.state_auto_red);
                break;

            case 2:
                mModelTv.setTextColor(mBuleColor);
                setDrawableTop(mModelTv, R.drawable.mode_auto_blue);
                mModelShowIv.setImageResource(R.drawable.state_auto_blue);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_inter_device_control;
    }

    /**
     * Stores colorMode and redraws every state-dependent control in the new color, all with send
     * false so nothing goes out: sleep, fan once windLevel is known, horizontal swing, vertical
     * swing and the function button. The switch then sets the line, power icon, arc color, thumb
     * and dial background.
     */
    private void setColorMode(int state) {
        colorMode = state;
        setSleep(sleepOn, false);
        if (windLevel != -1) {
            onWindChosen(windLevel, false);
        }

        setSwing(1, horSwing, false);
        onAngleChosen(verticalSwing, false);
        refreshFunctionView();
        // Grey also disables sleep and function. Red and blue re-enable only the function control.
        switch (state) {
            case 0://灰色
                mLineIv.setImageResource(R.drawable.line_grey);
                mSwitchIv.setImageResource(R.drawable.off);
                mSeekArc.setProgressColor(mGrayColor);
                mSeekArc.setThumb(mGreyPoint);
                // The dial background has Celsius and Fahrenheit variants, chosen by
                // TelingUtils.isCelsius().
                if (TelingUtils.isCelsius()) {
                    mRelativeLayout.setBackgroundResource(R.drawable.dial_grey);
                } else {
                    mRelativeLayout.setBackgroundResource(R.drawable.dial_fahrenheit_grey);
                }
                mSleepTv.setTextColor(mFalseColor);
                mFunctionTv.setTextColor(mFalseColor);
                setDrawableTop(mSleepTv, R.drawable.sleep_d);
                setDrawableTop(mFunctionTv, R.drawable.function_d);
                mSleepTv.setEnabled(false);
                mFunctionTv.setEnabled(false);
                break;

            case 1://红色
                mLineIv.setImageResource(R.drawable.line_red);
                mSwitchIv.setImageResource(R.drawable.on_red);
                mSeekArc.setProgressColor(mRedColor);
                mSeekArc.setThumb(mRedPoint);
                if (TelingUtils.isCelsius()) {
                    mRelativeLayout.setBackgroundResource(R.drawable.dial_red);
                } else {
                    mRelativeLayout.setBackgroundResource(R.drawable.dial_fahrenheit_red);
                }
                mFunctionTv.setEnabled(true);
                break;

            case 2://蓝色
                mLineIv.setImageResource(R.drawable.line_blue);
                mSwitchIv.setImageResource(R.drawable.on_blue);
                mSeekArc.setProgressColor(mBuleColor);
                mSeekArc.setThumb(mBluPoint);
                if (TelingUtils.isCelsius()) {
                    mRelativeLayout.setBackgroundResource(R.drawable.dial_blue);
                } else {
                    mRelativeLayout.setBackgroundResource(R.drawable.dial_fahrenheit_blue);
                }
                mFunctionTv.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Sets resId as the top compound drawable, using intrinsic bounds and the
     * layout-direction-aware slot. A null view is ignored.
     */
    private void setDrawableTop(TextView textView, int resId) {
        if (textView != null) {
            if (textView.getId() == R.id.sleep_tv) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.sleep_d), null, null);
            } else if (textView.getId() == R.id.function_tv) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.function_d), null, null);
            }
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(resId), null, null);
        }
    }

    /**
     * Stores the vertical swing value and sends it when send is true. It then draws the vertical
     * swing icon in colorMode, or the off icon for 0, and refreshes the function button.
     */
    @Override
    public void onAngleChosen(int angle, boolean send) {
        verticalSwing = angle;
        if (send) {
            if (!isOutOnline(device.getMac())) {
                ToastUtils.showOffline(this);
                return;
            }
            if (!isDeviceReady()) {
                ToastUtils.showDeviceNetError(this);
                return;
            }
            settingDialog.show();
            InterVerticalRock verticalRock = new InterVerticalRock(getInterId(), angle);
            sendControl(gson.toJson(verticalRock));
        }
        if (angle != 0) {
            if (colorMode == 2) {
                mVerticalRockShowIv.setImageResource(R.drawable.state_vert_blue);
            } else if (colorMode == 1) {
                mVerticalRockShowIv.setImageResource(R.drawable.state_vert_red);
            } else if (colorMode == 0) {
                mVerticalRockShowIv.setImageResource(R.drawable.state_vert_grey);
            }
        } else {
            mVerticalRockShowIv.setImageResource(R.drawable.state_vert_d);
        }
        refreshFunctionView();
    }

    /**
     * Type 0 is electric heating; any other type is horizontal swing, and only that one has its
     * own status icon. The function button is refreshed before the send checks, so the screen
     * changes even when the command is refused. The command carries eHeating or hor_swing as 1 or
     * 0.
     */
    public void setSwing(int type, boolean open, boolean send) {
        if (type == 0) {
            eHeating = open;
        } else {
            horSwing = open;
            if (open) {
                if (colorMode == 2) {
                    mHorizontalRockShowIv.setImageResource(R.drawable.state_level_blue);
                } else if (colorMode == 1) {
                    mHorizontalRockShowIv.setImageResource(R.drawable.state_level_red);
                } else {
                    mHorizontalRockShowIv.setImageResource(R.drawable.state_level_grey);
                }
            } else {
                mHorizontalRockShowIv.setImageResource(R.drawable.state_level_d);
            }
        }
        refreshFunctionView();
        if (send) {
            if (!isOutOnline(device.getMac())) {
                ToastUtils.showOffline(this);
                return;
            }
            if (!isDeviceReady()) {
                ToastUtils.showDeviceNetError(this);
                return;
            }
            settingDialog.show();
            if (type == 0) {
                InterWarm interWarm = new InterWarm(getInterId(), 0);
                interWarm.eHeating = open ? 1 : 0;
                sendControl(gson.toJson(interWarm));
            } else {
                InterHorizontalRock horizontalRock = new InterHorizontalRock(getInterId(), 0);
                horizontalRock.hor_swing = open ? 1 : 0;
                sendControl(gson.toJson(horizontalRock));
            }
        }
    }

    /**
     * Lights the function button red or blue when heating, horizontal swing or a non-zero vertical
     * angle is on. With none of them on it shows the grey icon. Grey colorMode always shows the
     * disabled icon, and the text stays mFalseColor except in the lit states.
     */
    private void refreshFunctionView() {
        if (eHeating || horSwing || verticalSwing != 0) {
            switch (colorMode) {
                case 0:
                    setDrawableTop(mFunctionTv, R.drawable.function_d);
                    mFunctionTv.setTextColor(mFalseColor);
                    break;

                case 1:
                    setDrawableTop(mFunctionTv, R.drawable.function_red);
                    mFunctionTv.setTextColor(mRedColor);
                    break;

                case 2:
                    setDrawableTop(mFunctionTv, R.drawable.function_blue);
                    mFunctionTv.setTextColor(mBuleColor);
                    break;
                default:
                    break;
            }
        } else {
            switch (colorMode) {
                case 0:
                    setDrawableTop(mFunctionTv, R.drawable.function_d);
                    mFunctionTv.setTextColor(mFalseColor);
                    break;
                case 1:
                case 2:
                    setDrawableTop(mFunctionTv, R.drawable.function_grey);
                    mFunctionTv.setTextColor(mFalseColor);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dismisses both progress dialogs before applying the message, so a matching status reply ends
     * any pending query or set wait.
     */
    @Override
    public void onMessageReceived(String topic, String interId, String message, String type) {
        // interId is the inner-unit id, and topic must equal the mac. Only "in_status" messages carry
        // the full state parsed below.
        if (active && device.getMac().equals(topic) && device.getInterId().equals(interId) && type.equals("in_status")) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (settingDialog != null && settingDialog.isShowing()) {
                settingDialog.dismiss();
            }
            applyStatusMessage(message);
        }
    }

    /**
     * Draws a cached row in a fixed order. Power and colorMode come first, then mode, which
     * recolors again from powerOn, then set temperature, fan, sleep, vertical swing, heating and
     * horizontal swing. For example, power 2 with mode 8 sets powerOn, goes red, and
     * onModelChosen(1, false) draws heat in red.
     */
    private void applyStatus(InterStatusDB status) {
        //开关机
        if (isOutOnline(device.getMac())) {
            // Power 1 is off and 2 is on, a value of 0 or below also means off, and other positive
            // values change nothing. When the outdoor unit is offline the screen goes grey but
            // powerOn keeps its previous value.
            if (status.getPower() > 0) {
                if (status.getPower() == 1) {
                    powerOn = false;
                    setColorMode(0);
                } else if (status.getPower() == 2) {
                    powerOn = true;
                    // Device mode 8 gives red, and 16 follows the stored outdoor mode (1 red, else
                    // blue). Every other mode gives blue.
                    if (status.getMode() == 8) {
                        setColorMode(1);
                    } else if(status.getMode() == 16){
                        int storedMode = UserPreference.getInstance().getMode(device.getMac());
                        if (storedMode == 1) {
                            setColorMode(1);
                        } else {
                            setColorMode(2);
                        }
                    }else {
                        setColorMode(2);
                    }
                }
            } else {
                powerOn = false;
                setColorMode(0);
            }
        } else {
            setColorMode(0);
        }

        //模式---要根据当前数据显示数据
        if (status.getMode() > 0) {
            // Device mode to UI index: 1→0, 2→3, 4→2, 8→1, 16→4. Unknown codes leave the mode as
            // it was.
            switch (status.getMode()) {
                case 1:
                    onModelChosen(0, false);
                    break;

                case 2:
                    onModelChosen(3, false);
                    break;

                case 4:
                    onModelChosen(2, false);
                    break;

                case 8:
                    onModelChosen(1, false);
                    break;

                case 16:
                    onModelChosen(4, false);
                    break;
                default:
                    break;
            }
        }

        //当前温度 bw_temp
        double temp = status.getBw_temp();
        // A value of -99999.0 is not shown. Anything else is shown as Celsius, or converted to
        // Fahrenheit when tempUnit is not 1.
        if (temp != -99999.0) {
            if (tempUnit == 1) {
                mInterTemperatureTv.setText(temp + "");
            } else {
                mInterTemperatureTv.setText(TelingUtils.celsiusToFahrenheit(temp) + "");
            }
        }

        //设置温度
        int setPoint = status.getTemp();
        // Set points outside 16 to 30 are ignored. For example, 24 moves both arc and wheel to
        // position 8.
        if (setPoint >= 16 && setPoint <= 30) {
            mSeekArc.setProgress(setPoint - 16);
            mNumWheel.setSeletion(setPoint - 16);
        }
        //风速   speed
        if (status.getSpeed() > 0) {
            // Device speed 1, 2, 4, 8 maps back to fan levels 0 to 3; any other value is ignored.
            switch (status.getSpeed()) {
                case 1:
                    onWindChosen(0, false);
                    break;
                case 2:
                    onWindChosen(1, false);
                    break;
                case 4:
                    onWindChosen(2, false);
                    break;
                case 8:
                    onWindChosen(3, false);
                    break;
            }
        }

        //睡眠 sleep
        if (status.getSleep() >= 0) {
            // setSleep draws from its argument, so storing sleepOn afterwards is enough. Any value
            // other than 1 counts as off.
            if (status.getSleep() == 1) {
                setSleep(true, false);
                sleepOn = true;
            } else {
                setSleep(false, false);
                sleepOn = false;
            }
        }

        //竖摆 ver_swing
        if (status.getVer_swing() >= 0) {
            verticalSwing = status.getVer_swing();
            onAngleChosen(verticalSwing, false);
        }

        //电加热 eHeating
        if (status.geteHeating() >= 0) {
            // Heating and horizontal swing count only 1 as on. A negative field value skips the
            // update and keeps the current state.
            setSwing(0, status.geteHeating() == 1, false);
        }

        //横摆 hor_swing
        if (status.getHor_swing() >= 0) {
            setSwing(1, status.getHor_swing() == 1, false);
        }
    }

    /**
     * Applies a full "in_status" message in the same order and with the
     * same mappings as applyStatus. It does not check whether the outdoor unit is online, and it
     * skips the current temperature.
     */
    private void applyStatusMessage(String message) {

        InterDeviceStatus status = InterDeviceStatus.objectFromData(message);

        //开关机
        if (status.getPower() > 0) {
            if (status.getPower() == 1) {
                powerOn = false;
                setColorMode(0);
            } else if (status.getPower() == 2) {
                powerOn = true;
                if (status.getMode() == 8) {
                    setColorMode(1);
                } else if(status.getMode() == 16){
                    int storedMode = UserPreference.getInstance().getMode(device.getMac());
                    if (storedMode == 1) {
                        setColorMode(1);
                    } else {
                        setColorMode(2);
                    }
                }else {
                    setColorMode(2);
                }
            }
        } else {
            powerOn = false;
            setColorMode(0);
        }

        //模式---要根据当前数据显示数据
        if (status.getMode() > 0) {
                // Same device-mode mapping as applyStatus; each call passes send false, so nothing
                // is sent back.
                switch (status.getMode()) {
                    case 1:
                        onModelChosen(0, false);
                        break;

                    case 2:
                        onModelChosen(3, false);
                        break;

                    case 4:
                        onModelChosen(2, false);
                        break;

                    case 8:
                        onModelChosen(1, false);
                        break;

                    case 16:
                        onModelChosen(4, false);
                        break;

                    default:
                        break;
            }
        }

        //设置温度
        int setPoint = status.getTemp();
        // For example, set point 30 gives progress 14, the arc's maximum.
        if (setPoint  >= 16 && setPoint <= 30) {
            mSeekArc.setProgress(setPoint - 16);
            mNumWheel.setSeletion(setPoint - 16);
        }
        //风速   speed
        if (status.getSpeed() > 0) {
            switch (status.getSpeed()) {
                case 1:
                    onWindChosen(0, false);
                    break;
                case 2:
                    onWindChosen(1, false);
                    break;
                case 4:
                    onWindChosen(2, false);
                    break;
                case 8:
                    onWindChosen(3, false);
                    break;
            }
        }

        //睡眠 sleep
        if (status.getSleep() >= 0) {
            if (status.getSleep() == 1) {
                setSleep(true, false);
                sleepOn = true;
            } else {
                setSleep(false, false);
                sleepOn = false;
            }
        }

        //竖摆 ver_swing
        if (status.getVer_swing() >= 0) {
            // Any non-negative value is stored as the vertical angle, 0 meaning off.
            verticalSwing = status.getVer_swing();
            onAngleChosen(verticalSwing, false);
        }

        //电加热 eHeating
        if (status.getEHeating() >= 0) {
            setSwing(0, status.getEHeating() == 1, false);
        }

        //横摆 hor_swing
        if (status.getHor_swing() >= 0) {
            setSwing(1, status.getHor_swing() == 1, false);
        }
    }

    /**
     * Marks a response as pending, then publishes the JSON as a set command for this device's type
     * and mac. The callback's onData closes both progress dialogs. The activity itself is passed
     * as the last argument.
     */
    private void sendControl(String msg) {
        waitingResponse = true;
        DeviceCommands.sendSetCommand(device.getDeviceType(), device.getMac(), msg, new DeviceCommands.ResultCallback() {
            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onData(String topic, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
            }
        }, this);
    }

    /**
     * The superclass handles the report first. Here only the current temperature (bw_temp) is
     * taken from it, and only for this mac and inner id.
     */
    @Override
    public void updateStatusReport(String mac, String interId, String json) {
        super.updateStatusReport(mac, interId, json);
        if (device.getMac().equals(mac) && device.getInterId().equals(interId)) {
            ReportInfoModel data = ReportInfoModel.objectFromData(json);
            double temp = data.getBw_temp();
            if (temp != -99999.0) {
                if (tempUnit == 1) {
                    mInterTemperatureTv.setText(temp + "");
                } else {
                    mInterTemperatureTv.setText(TelingUtils.celsiusToFahrenheit(temp) + "");
                }
            }
        }
    }

    /**
     * For the listed control fields it closes the setting dialog and reacts to code. Code 0 clears
     * the pending flag. Code 1 shows a set error while a response is pending. Code 6 shows the
     * already-setting toast, clears the flag and returns before the cache write. Other fields skip
     * this part but still reach the cache step.
     */
    @Override
    public void onDeviceEvent(String deviceId, String subDeviceId, int code, String message, String field) {
        super.onDeviceEvent(deviceId, subDeviceId, code, message, field);
        if (active && deviceId.equals(device.getMac()) && subDeviceId.equals(device.getInterId())) {
            switch (field) {
                case "power":
                case "temp":
                case "mode":
                case "sleep":
                case "speed":
                case "eHeating":
                case "hor_swing":
                case "ver_swing":
                    if (settingDialog != null && settingDialog.isShowing()) {
                        settingDialog.dismiss();
                    }
                    switch (code) {
                        case 0:
                            if (waitingResponse) {
                                waitingResponse = false;
                            }
                            break;

                        case 1:
                            if (waitingResponse) {
                                ToastUtils.showSetError(this);
                            }
                            break;

                        case 6://重复控制
                            if (waitingResponse) {
                                ToastUtils.showToast(this, R.string.is_setting);
                                waitingResponse = false;
                            }
                            return;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }

            // Runs only for code 0 and only if a cached row exists. Any exception, including a
            // parse failure, is logged and the row is left unsaved.
            if (code == 0) {
                try {
                    // Same mac_interId key that onResume and isInterOnline use.
                    interStatusQuery.where().eq("deviceId", deviceId + "_" + subDeviceId);
                    List<InterStatusDB> list = interStatusQuery.query();
                    InterDeviceStatus object = InterDeviceStatus.objectFromData(message);
                    if (list.size() > 0) {
                        InterStatusDB bean = list.get(0);
                        switch (field) {
                            case "power"://开关机
                                int power = object.getPower();
                                // Power 2 goes red for mode index 1 and blue otherwise, and power
                                // 1 goes grey. Both then redraw the stored mode without sending.
                                // Power is the only field here that also changes the screen; the
                                // others only update the cache.
                                if (power == 2) {
                                    powerOn = true;
                                    if (model == 1) {
                                        setColorMode(1);
                                    } else {
                                        setColorMode(2);
                                    }
                                    onModelChosen(model, false);
                                } else if (power == 1) {
                                    powerOn = false;
                                    setColorMode(0);
                                    onModelChosen(model, false);
                                }
                                if (power >= 0) {
                                    bean.setPower(power);
                                }
                                break;

                            case "temp"://温度
                                int temperature = object.getTemp();
                                // Temp, mode and speed are stored only if the TelingUtils checks
                                // accept them. The remaining fields need a non-negative value.
                                if (TelingUtils.isValidTemperature(temperature)) {
                                    bean.setTemp(temperature);
                                }
                                break;

                            case "mode"://模式
                                int mode = object.getMode();
                                if (TelingUtils.isValidMode(mode)) {
                                    bean.setMode(mode);
                                }
                                break;

                            case "speed"://风速
                                int wind = object.getSpeed();
                                if (TelingUtils.isValidWind(wind)) {
                                    bean.setSpeed(wind);
                                }
                                break;

                            case "sleep"://睡眠
                                int sleep = object.getSleep();
                                if (sleep >= 0) {
                                    bean.setSleep(sleep);
                                }
                                break;

                            case "ver_swing"://竖摆
                                int verSwing = object.getVer_swing();
                                if (verSwing >= 0) {
                                    bean.setVer_swing(verSwing);
                                }
                                break;

                            case "eHeating"://电加热
                                int heating = object.getEHeating();
                                if (heating >= 0) {
                                    bean.seteHeating(heating);
                                }
                                break;

                            case "hor_swing"://横摆
                                int horSwing = object.getHor_swing();
                                if (horSwing >= 0) {
                                    bean.setHor_swing(horSwing);
                                }
                                break;

                            default:
                                break;
                        }
                        // The row is saved after the switch even when the field matched no case.
                        statusDao.update(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException when the inner id is not a decimal number.
     */
    private int getInterId() {
        return Integer.parseInt(device.getInterId());
    }

    /**
     * Checks only the indoor unit's cached online flag. Callers check the outdoor unit separately
     * with isOutOnline.
     */
    private boolean isDeviceReady() {
        if (device == null) {
            return false;
        }
        return isInterOnline(device.getInterId(), device.getMac());
    }

    /**
     * Setting active to false makes late MQTT callbacks skip the screen, and nulling settingDialog
     * makes the later null checks skip it. The receiver registered in initViews is removed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        settingDialog = null;
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(errorReceiver);
    }

    /**
     * Reads the cached row keyed by mac, "_" and inner id, so mac "X" with id "2" looks up "X_2".
     * A missing row or a SQLException counts as offline. Only an isOnline value of 1 means online.
     */
    @Override
    public boolean isInterOnline(String interId, String mac) {
        String key = mac + "_" + interId;
        boolean online = false;
        try {
            interStatusQuery.where().eq("deviceId", key);
            List<InterStatusDB> list = interStatusQuery.query();
            if (list.size() > 0) {
                InterStatusDB status = list.get(0);
                online = status.getIsOnline() == 1;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return online;
    }

    /**
     * Clears the pending flag, then closes both progress dialogs and shows the timeout toast
     * through runOnUiThread. Dialog and toast calls must run on the UI thread, whichever thread
     * delivers the timeout.
     */
    @Override
    public void onTimeout() {
        waitingResponse = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
                ToastUtils.showNetTimeout(InterDeviceControlActivity.this);
            }
        });
    }

    /**
     * Each MqttBean posted to the EventBus is handed to handleTopicMessage with its topic and
     * JSON.
     */
    @Override
    @Subscribe
    public void onEventMainThread(MqttBean bean) {
        handleTopicMessage(bean.getTopic(), bean.getJson());
    }

    /**
     * With the flag cleared, responses that arrive once the screen leaves the foreground raise no
     * toasts.
     */
    @Override
    protected void onPause() {
        super.onPause();
        waitingResponse = false;
    }

    /**
     * Required by DeviceCommands.ResultCallback. The commands sent here use their own anonymous
     * callbacks instead.
     */
    @Override
    public void onSuccess(String msg) {
    }

    @Override
    public void onData(String topic, String msg) {
    }


}
