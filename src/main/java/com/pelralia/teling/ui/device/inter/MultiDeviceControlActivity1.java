/*
 * Sends one power on/off command to every indoor unit of an outdoor device and, once confirmed,
 * writes the new power into each unit's stored status. The user picks an open_array entry; saving
 * checks that the outdoor unit is online, turns the choice into a power value, sends it with a
 * 20-second timeout and shows the setting dialog. MQTT messages arrive through the EventBus
 * subscriber and go to the inherited handleTopicMessage. onListUpdated reacts to an "all_power"
 * reply for this outdoor MAC by saving and finishing, or by reporting that a setting is in
 * progress.
 */
package com.pelralia.teling.ui.device.inter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.CommunicationActivity;
import com.pelralia.teling.mqtt.client.CommandTimeoutManager;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.mqtt.model.MultiPowerControl;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.dialog.BottomChooseTwoDialog;
import com.pelralia.teling.ui.model.OutClickDevice;
import com.pelralia.teling.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MultiDeviceControlActivity1 extends CommunicationActivity implements CommandTimeoutManager.TimeoutCallback,DeviceCommands.ResultCallback, BottomChooseTwoDialog.OnItemSelectedListener {
    public static final String TAG = MultiDeviceControlActivity1.class.getSimpleName();
    @BindArray(R.array.open_array)
    String[] mOpens;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;
    @BindView(R.id.open_mv)
    MainMenuView mOpenMv;

    @BindString(R.string.open)
    String mOpen;
    @BindString(R.string.close)
    String mClose;


    private OutClickDevice mDevice;
    /**
     * True from sending the power command until onData, onTimeout or a status-6 reply clears it.
     * It gates only the status-6 toast.
     */
    private boolean mWaitingResponse;
    /**
     * Index into open_array of the current choice; -1 until initViews sets it to 0.
     */
    private int mSelectedIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_multi_device_control1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.multi_device_control);
        mTitleRightTv.setVisibility(View.VISIBLE);
        mTitleRightTv.setText(R.string.save_execute);
        setTextButtonEnabled(mTitleRightTv, true);

        // Must be present: saving and every reply handler dereference mDevice.
        mDevice = (OutClickDevice) getIntent().getSerializableExtra("content");
        initViews();
    }

    private void initViews() {
        // Starts at index 0 of open_array; savePower turns index 0 into power 2.
        mSelectedIndex = 0;
        mOpenMv.setListContent(mOpens[mSelectedIndex]);


    }

    @OnClick({R.id.back_iv, R.id.open_mv, R.id.title_right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.open_mv:
                // Type 0 is the only chooser type, and onItemSelectedWithValue gets it back to
                // know which field to update.
                showOpenChooser(0);
                break;
            case R.id.title_right_tv:

                // Only the outdoor unit's online state is checked; indoor units are not checked
                // before the group command.
                if(isOutOnline(mDevice.getMac())){
                    savePower();
                }else{
                    ToastUtils.showOffline(this);
                }


                break;
        }
    }

    private void showOpenChooser(int type) {

        BottomChooseTwoDialog mOpenChooseDialog = new BottomChooseTwoDialog();
        List<String> mList = new ArrayList<>();
        String mOpenValue = "";
        // Preselects the entry that matches the shown label. An empty label leaves the dialog's
        // own default.
        if (type == 0) {
            mList.addAll(Arrays.asList(mOpens));
            mOpenValue = mOpenMv.getListContent();
        }


        mOpenChooseDialog.setOnItemSelectedListener(this, type);
        mOpenChooseDialog.setItems(mList);
        if (!TextUtils.isEmpty(mOpenValue)) {
            mOpenChooseDialog.setSelectedIndex(mList.indexOf(mOpenValue));
        }
        mOpenChooseDialog.show(getSupportFragmentManager(), "tag");
    }

    @Override
    public void onItemSelectedWithValue(int index, int type) {

        if (type == 0) {
            mOpenMv.setListContent(mOpens[index]);
            setTextButtonEnabled(mTitleRightTv, true);
            mSelectedIndex = index;
        }


    }

    @Override
    public void onItemSelected(int index) {

    }

    private void savePower() {

        // Any index other than 0 becomes 1; index 1, for example, sends power 1.
        int open = mSelectedIndex == 0 ? 2 : 1;

        // One payload lists all indoor ids of the device, so every unit gets the same power value.
        MultiPowerControl multiPowerControl = new MultiPowerControl(mDevice.getInterIds(),open);

        Gson gson = new Gson();
        String json = gson.toJson(multiPowerControl);
        sendPowerCommand(json);

        // Shown after the send call returns; an "all_power" reply or onTimeout closes it.
        settingDialog.show();


    }

    @Override
    @Subscribe
    public void onEventMainThread(MqttBean mqttBean) {
        // Subscribed through EventBus; the topic and JSON go to the inherited handleTopicMessage.
        handleTopicMessage(mqttBean.getTopic(),mqttBean.getJson());

    }

    @Override
    public void onListUpdated(String out_id, List<Integer> in_ids, int sta, String string, String cmd) {
        super.onListUpdated(out_id, in_ids, sta, string, cmd);

        // Replies for other outdoor units are ignored.
        if (!mDevice.getMac().equals(out_id)) {
            return;
        }
        if (cmd.equals("all_power")) {
            // The dialog closes for any all_power status before the empty-data check, so an empty
            // reply clears it and changes nothing else.
            if (settingDialog != null && settingDialog.isShowing()) {
                settingDialog.dismiss();
            }
            if (TextUtils.isEmpty(string)) {
                return;
            }
            // sta 0 stores the reported power for each listed indoor id and finishes. sta 6 shows
            // the is_setting toast once, only while a command is pending, and clears the flag.
            // Other statuses leave the screen open.
            switch (sta){
                case 0:
                    saveStatusToDb(out_id,in_ids,string);
                    finish();
                    break;
                case 6:
                    joinNames(mDevice.getInterNames());
                    if (mWaitingResponse){
                        ToastUtils.showToast(this, R.string.is_setting);
                        mWaitingResponse = false;
                    }
                    break;
            }

        }
    }

    /**
     * Builds "a,b,c" by appending each name and a comma, then cutting the last character.
     */
    private String joinNames(ArrayList<String> list) {
        String result = "";
        for (String name:list){
            result = result + name + ",";
        }
        return result.substring(0,result.length()-1);
    }

    @Override
    public void onMessageReceived(String out_id, String in_id, String message, String cmd) {
    }

    /**
     * Rows are keyed by deviceId "<out_id>_<in_id>", e.g. the MAC plus "_3" for indoor unit 3, and
     * only the first match is changed. The same JSON is parsed for each id and only a power above
     * 0 is written, though the row is updated either way. A failure for one id is printed and the
     * loop moves on.
     */
    private void saveStatusToDb(String out_id,List<Integer> in_ids,String data){

        for (Integer in_id:in_ids){
            try{
                interStatusQuery.where().eq("deviceId",out_id+"_"+in_id);
                List<InterStatusDB> interStatusDBS = interStatusQuery.query();
                if(interStatusDBS.size()>0){
                    InterStatusDB interStatusDB = interStatusDBS.get(0);

                    JSONObject jsonObject = new JSONObject(data);

                    int power = jsonObject.getInt("power");
                    if(power>0){
                        interStatusDB.setPower(power);
                    }

                    statusDao.update(interStatusDB);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }



    }


    private void sendPowerCommand(String message) {
        mWaitingResponse = true;
        // This activity is both the result callback and the timeout callback; onData and onTimeout
        // each clear the flag.
        DeviceCommands.sendSetCommandWithTimeout(mDevice.getDeviceType(), mDevice.getMac(), message, this,this, 20 * 1000);
    }



    @Override
    public void onSuccess(String cmd) {

    }

    @Override
    public void onData(String cmd, String data) {
        mWaitingResponse = false;
        Log.e(TAG, cmd);
    }



    @Override
    public void onTimeout() {
        // Cleared so a later status-6 reply shows no toast. Dialog and toast work is posted to the
        // UI thread, where view changes must run.
        mWaitingResponse = false;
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
                ToastUtils.showNetTimeout(MultiDeviceControlActivity1.this);
            }
        });
    }
}
