/*
 * Lists up to five timers for one interface of a device and lets the user add, edit, switch and
 * delete them. onResume first shows the timer JSON cached in the local row keyed "mac_interId". It
 * then always sends a timer query, whose "in_timers" reply replaces the list. Adding opens the
 * detail page with a free number from 1 to 5, and editing passes the timer's values. Delete and
 * switch commands go through the overridden sendCommand, which sets waitForResult so onDeviceEvent
 * handles just the next event. A timeout clears that flag and closes the dialogs.
 */
package com.pelralia.teling.ui.device.inter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.CommunicationActivity;
import com.pelralia.teling.mqtt.client.CommandTimeoutManager;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.InterQueryTimerModel;
import com.pelralia.teling.mqtt.model.InterTimer;
import com.pelralia.teling.mqtt.model.InterTimer1;
import com.pelralia.teling.mqtt.model.InterTimerDelete;
import com.pelralia.teling.mqtt.model.InterTimerModel;
import com.pelralia.teling.ui.adapter.InterTimerAdapter;
import com.pelralia.teling.ui.model.ClickDevice;
import com.pelralia.teling.ui.model.InterDeviceDB;
import com.pelralia.teling.utils.ToastUtils;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 定时列表页面
 */
public class InterTimeSettingActivity extends CommunicationActivity implements
        CommandTimeoutManager.TimeoutCallback, InterTimerAdapter.OnTimerClickListener,
        InterTimerAdapter.OnTimerSwitchListener {

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_icon_iv)
    ImageView mRightIconIv;
    @BindView(R.id.data_null_layout)
    RelativeLayout mDataNullLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * The add limit and getFreeTimerNumber read this field; showTimers and removeTimer replace it.
     */
    private List<InterTimerModel.TimersBean> timers;
    private InterTimerAdapter adapter;
    private Gson gson = new Gson();
    private ClickDevice device;
    /**
     * Set by sendCommand and cleared by the next onDeviceEvent or by onTimeout.
     */
    private boolean waitForResult;//是否等待MQTT返回结果

    @Override
    public int getLayoutId() {
        return R.layout.activity_inter_time_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        mTitleTv.setText(R.string.time_setting);
        mRightIconIv.setVisibility(View.VISIBLE);

        timers = new ArrayList<>();
        // The adapter starts out on the empty list; data comes later through replaceAll.
        adapter = new InterTimerAdapter(this, timers, R.layout.item_timing_layout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter.setClickListener(this);
        adapter.setSwitchListener(this);
        mRecyclerView.setAdapter(adapter);

        // onResume needs the device, which must be present in the "content" extra.
        device = (ClickDevice) getIntent().getSerializableExtra("content");
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The null checks skip only the cache read; the query below still dereferences device.
            if (interDeviceQuery != null && device != null) {
                // Same key form as the info page: interface 2 gives "<mac>_2".
                String iotId = device.getMac() + "_" + device.getInterId();
                List<InterDeviceDB> list = interDeviceQuery.where().
                                eq("deviceId", iotId).query();
                if (list.size() > 0) {
                    InterDeviceDB db = list.get(0);
                    String timerInfo = db.getDeviceTimer();
                    // An empty or missing cached timer string leaves the list and views as they
                    // are.
                    if (!TextUtils.isEmpty(timerInfo)) {
                        showTimers(timerInfo);
                    }
                }
            }
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }

        // Queries on every resume, even after showing the cache, so returning from the detail page
        // refreshes the list.
        InterQueryTimerModel model = new InterQueryTimerModel(Integer.parseInt(device.getInterId()));
        sendQuery(device.getDeviceType(), device.getMac(), gson.toJson(model));
        // Closed by the "in_timers" reply or by onTimeout.
        loadingDialog.show();
    }

    private void sendQuery(String deviceType, String iotId, String content) {
        // 发送查询指令
        DeviceCommands.sendQueryCommand(deviceType, iotId, content, new DeviceCommands.ResultCallback() {
            @Override
            public void onSuccess(String message) {
            }

            @Override
            public void onData(String method, String message) {

            }
        }, this);
    }

    @OnClick({R.id.back_iv, R.id.right_icon_iv, R.id.build_share_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;

            case R.id.right_icon_iv:
                // Five is the limit because getFreeTimerNumber picks free numbers from 1 to 5 only.
                if (timers.size() == 5) {
                    ToastUtils.showToast(this, getString(R.string.timer_num_error));
                } else {
                    Intent intent = new Intent(this, InterTimingDetailSetActivity1.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("content", device);
                    // With timers numbered 1, 2 and 4, the new timer gets number 3.
                    intent.putExtra("number", getFreeTimerNumber());
                    startActivity(intent);
                }
                break;

            case R.id.build_share_tv:
                // The empty-state button applies the same five-timer limit as the add icon.
                if (timers.size() == 5) {
                    ToastUtils.showToast(this, getString(R.string.timer_num_error));
                } else {
                    Intent intent = new Intent(this, InterTimingDetailSetActivity1.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("content", device);
                    intent.putExtra("number", getFreeTimerNumber());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onTimerAction(int action, InterTimerModel.TimersBean item) {
        switch (action) {
            case 0:
                // 修改定时
                Intent editIntent = new Intent(this, InterTimingDetailSetActivity1.class);
                editIntent.putExtra("type", 1);
                editIntent.putExtra("content", device);
                // All of the row's settings are copied, so the detail page opens with the current
                // values.
                InterTimer timer = new InterTimer(item.getNo(), item.getNo(), item.getHour(), item.getMinute(),
                        item.getPower(), item.getRepeate(), item.getEnable(), item.getMode(), item.getTemp(), item.getSpeed());
                editIntent.putExtra("timerContent", timer);
                startActivity(editIntent);
                break;

            case 1:
                // 判断网络和设备状态
                if (!isOutOnline(device.getMac())) {
                    ToastUtils.showOffline(this);
                    return;
                }
                if (!isInterOnline(device.getInterId(), device.getMac())) {
                    ToastUtils.showDeviceNetError(this);
                    return;
                }

                // 删除定时
                int number = item.getNo();
                InterTimerDelete deleteCommand = new InterTimerDelete(
                        parseInt(device.getInterId()),
                        number
                );
                sendCommand(gson.toJson(deleteCommand), device.getDeviceType(), device.getMac(), this);
                // Closed by the "del_timer" event in onDeviceEvent or by onTimeout.
                settingDialog.show();
                break;
        }
    }

    @Override
    public void sendCommand(String command, String productKey, String deviceName, CommandTimeoutManager.TimeoutCallback callback) {
        // The flag is set before the superclass sends, so even a reply that arrives at once is
        // treated as the result.
        waitForResult = true;
        super.sendCommand(command, productKey, deviceName, callback);
    }

    /**
     * 获取一个合适的编号
     */
    private int getFreeTimerNumber() {
        // The raw list holds boxed numbers, and indexOf(new Integer(i)) matches them by equals,
        // not by identity.
        List numberList = new ArrayList<>();
        for (int i = 0; i < timers.size(); i++) {
            numberList.add((timers.get(i).getNo()));
        }

        // Returns the lowest number missing from 1 to 5: for timers [2, 1] it checks 1 and 2, then
        // returns 3.
        for (int i = 1; i <= 5; i++) {
            int index = numberList.indexOf(new Integer(i));
            if (index == -1) {
                //list中不包含
                return i;
            }
        }

        // Returned only when 1 to 5 are all taken; both add paths stop at five timers first.
        return 0;
    }

    /**
     * 解析定时数据并刷新列表
     */
    private void showTimers(String json) {
        //解析数据并进行处理
        InterTimerModel model = InterTimerModel.objectFromData(json);
        // JSON that parses to null leaves the field and views unchanged.
        if (model != null) {
            // The field is replaced, so the five-timer limit and the number choice follow the
            // latest parsed list; a model without a list gives an empty one.
            timers = model.getTimers() != null ? model.getTimers() : new ArrayList<InterTimerModel.TimersBean>();
            // An empty list only switches to the empty layout and does not pass through the
            // adapter's replaceAll.
            if (timers != null && timers.size() > 0) {
                setEmptyState(true);
                adapter.replaceAll(timers);
                adapter.notifyDataSetChanged();
            } else {
                setEmptyState(false);
            }
        }
    }

    @Override
    public void onDeviceEvent(String mac, String interId, int code, String content, String eventType) {
        // The superclass handles the event first, and this page then checks it against a pending
        // command.
        super.onDeviceEvent(mac, interId, code, content, eventType);

        // The flag is cleared at the end whether or not the event matches this interface, so an
        // event for another interface also ends the wait.
        if(waitForResult) {
            if (device.getInterId().equals(interId) && device.getMac().equals(mac)) {
                // A "del_timer" event closes the setting dialog, and on success it also updates
                // the list.
                if(eventType.equals("del_timer")) {
                    if(settingDialog != null && settingDialog.isShowing()){
                        settingDialog.dismiss();
                    }
                    // A code of 0 counts as success. Only then is the timer removed locally,
                    // using the "no" field of the reply.
                    if(code == 0){
                        try {
                            // The reply content must be a JSON object with an int "no"; on a parse
                            // error the list is left as it is.
                            int no = new JSONObject(content).getInt("no");
                            removeTimer(no);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if(eventType.equals("timer")){
                    if(settingDialog != null && settingDialog.isShowing()){
                        settingDialog.dismiss();
                    }
                }
            }
            // 收到结果后重置等待标志
            waitForResult = false;
        }
    }

    /**
     * Removes rows whose number matches from the adapter's own list and makes that list the field,
     * so the add limit and free number see the removal.
     */
    private void removeTimer(int no) {
        List<InterTimerModel.TimersBean> beanList = adapter.getData();
        for(int i=0; i<beanList.size(); i++){
            if(beanList.get(i).getNo() == no) {
                beanList.remove(i);
            }
        }
        timers = beanList;
        // true means rows remain, so the list is shown; removing the last timer shows the empty
        // layout.
        setEmptyState(beanList.size() > 0);
        adapter.replaceAll(beanList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageReceived(String mac, String interId, String content, String eventType) {

        if (device.getInterId().equals(interId) && device.getMac().equals(mac)) {
            // Only the list reply is handled here, and it closes both dialogs because it ends
            // either a load or a pending setting.
            if (eventType.equals("in_timers")) {
                //定时列表的返回结果
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
                showTimers(content);
            }
        }
    }

    /**
     * 根据是否有数据切换空布局和列表
     */
    private void setEmptyState(boolean hasData) {
        // The views are null once the binding's unbind has run, so a late reply then skips the
        // visibility change.
        if (mDataNullLayout != null && mRecyclerView != null) {
            mDataNullLayout.setVisibility(hasData ? View.GONE : View.VISIBLE);
            mRecyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSwitchToggled(InterTimerModel.TimersBean timer, boolean checked) {
        if (!isOutOnline(device.getMac())) {
            ToastUtils.showOffline(this);
            return;
        }

        if (!isInterOnline(device.getInterId(), device.getMac())) {
            ToastUtils.showDeviceNetError(this);
            return;
        }

        // The constructor gets 0 for the enable flag, and the next line sets the real value.
        InterTimer1 model = new InterTimer1(parseInt(device.getInterId()),
                timer.getNo(),
                timer.getHour(),
                timer.getMinute(),
                timer.getPower(),
                timer.getRepeate(),
                0);
        // A switched-on row sends 1 and a switched-off row sends 0.
        model.enable = checked ? 1 : 0;
        // Unlike delete, no setting dialog is shown while a switch change is pending.
        sendCommand(gson.toJson(model), device.getDeviceType(), device.getMac(), this);
    }

    @Override
    @Subscribe
    public void onEventMainThread(MqttBean bean) {
        // EventBus delivers each MQTT message here, and the superclass parses it and calls
        // onMessageReceived or onDeviceEvent.
        handleTopicMessage(bean.getTopic(), bean.getJson());
    }

    @Override
    public void onTimeout() {
        // Clearing the flag first means a reply that comes after the timeout is not taken as the
        // command's result.
        waitForResult = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
                ToastUtils.showNetTimeout(InterTimeSettingActivity.this);
            }
        });
    }
}
