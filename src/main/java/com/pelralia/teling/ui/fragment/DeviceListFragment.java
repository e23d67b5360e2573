/*
 * Shows the user's outer devices and their inner devices as cards, built from a JSON string passed
 * in the fragment arguments, and keeps those cards in step with stored and live device status. On
 * view creation the card list is parsed, and each card's inner devices are reordered by a saved
 * per-user order. Status rows from the local database are then merged in before the RecyclerView
 * adapter is created over the same list. Later status callbacks edit the card beans in place and
 * push the whole list back into the adapter. Tapping an inner device's switch sends a power
 * command after several online and mode checks, then shows a progress dialog that the power reply
 * or the timeout callback closes.
 */
package com.pelralia.teling.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.client.CommandTimeoutManager;
import com.pelralia.teling.mqtt.client.DeviceCommands;
import com.pelralia.teling.mqtt.model.InterDeviceStatus;
import com.pelralia.teling.mqtt.model.InterQueryModel;
import com.pelralia.teling.mqtt.model.InterQueryTimerModel;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.mqtt.model.InterSwitch;
import com.pelralia.teling.mqtt.model.OutQueryModel;
import com.pelralia.teling.ui.adapter.DeviceCardAdapter;
import com.pelralia.teling.ui.device.DeviceListActivity;
import com.pelralia.teling.ui.device.OutDeviceSettingActivity;
import com.pelralia.teling.ui.device.inter.InterDeviceControlActivity;
import com.pelralia.teling.ui.model.ClickDevice;
import com.pelralia.teling.ui.model.DeviceCardModel;
import com.pelralia.teling.ui.model.DeviceData;
import com.pelralia.teling.ui.model.OrderModel;
import com.pelralia.teling.ui.model.OutClickDevice;
import com.pelralia.teling.ui.model.OutDeviceDB;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.DatabaseHelper;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListFragment extends CommunicationFragment implements CommandTimeoutManager.TimeoutCallback,
        DeviceCardAdapter.OnInnerDeviceShareListener, DeviceCardAdapter.OnInnerDeviceClickListener, DeviceCardAdapter.OnDeviceClickListener {

    @BindColor(R.color.main_background)
    int lineColor;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.data_null_layout)
    RelativeLayout mDataNullLayout;
    @BindView(R.id.add_layout)
    LinearLayout mLinearLayout;

    /**
     * Raw card-list JSON read from the "content" argument in loadDevices.
     */
    private String content;

    /**
     * List the adapter is built over; status callbacks edit its beans in place. loadDevices starts
     * it as an empty list, so it is set even when the arguments parse to nothing.
     */
    private List<DeviceCardModel.DatasBean> cardDatas;
    private DeviceCardAdapter adapter;

    /**
     * Set when a command is sent and cleared by onPause, onTimeout or the first busy (result 6)
     * reply, so the busy toast appears at most once per sent command.
     */
    private boolean settingPending;
    /**
     * Shared query builder over saved inner-device orders. It stays null when the DAO lookup
     * fails, and sortInnerDevicesByOrder then leaves every card in its parsed order.
     */
    private QueryBuilder<OrderModel, Integer> orderQuery;
    private Dao<OrderModel, Integer> orderDao;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The DAO must be ready before loadDevices, because the ordering step reads from it; a
        // failure is only logged.
        try {
            orderDao = DatabaseHelper.getInstance(activity).getCachedDao(OrderModel.class);
            orderQuery = orderDao.queryBuilder();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        loadDevices();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 加载所有外设内设信息
     */
    private void loadDevices() {
        // Starts empty so the adapter and later callbacks have a list even when parsing yields no
        // model.
        cardDatas = new ArrayList<>();
        //获取设备信息
        Bundle bundle = getArguments();
        // The fragment must be created with arguments; a null bundle fails here.
        content = bundle.getString("content");
        DeviceCardModel deviceCardModel = DeviceCardModel.objectFromData(content);
        if (deviceCardModel != null) {
            cardDatas = deviceCardModel.getDatas();
        }
        Gson gson = new Gson();
        // A non-empty list tells the listener that data exists and hides the empty-state layout;
        // an empty list does the reverse.
        if (cardDatas.size() > 0) {    //判断是否显示没有数据的界面
            if (listener != null) {
                listener.onDataAvailabilityChanged(true);
            }
            // Reorders each card's inner devices by the saved order before the adapter sees them.
            deviceCardModel = sortInnerDevicesByOrder(deviceCardModel);
            setDataNullVisible(true);
            // Stored status is merged before the adapter exists. refreshOutStatus passes flag
            // false and applyInterStatus finds the adapter still null on first load, so both only
            // change the beans, and the adapter created below shows the merged values. Inner rows
            // are keyed as "<mac>_<innerId>".
            for (int i = 0; i < deviceCardModel.getDatas().size(); i++) {
                DeviceCardModel.DatasBean datasBean = deviceCardModel.getDatas().get(i);
                String mac = datasBean.getWifiModel().getMac();
                //外设更新界面使用
                refreshOutStatus(mac);
                //内设更新界面使用
                for (int j = 0; j < datasBean.getInnerDevices().size(); j++) {
                    String innerId = datasBean.getInnerDevices().get(j).getInnerId();
                    refreshInterStatus(mac + "_" + innerId);
                }
            }
            for (DeviceCardModel.DatasBean bean : deviceCardModel.getDatas()) {
                String deviceType = bean.getWifiModel().getDeviceType().getDeviceModel();   //设备型号
                String mac = bean.getWifiModel().getMac();    //外设MAC
                OutQueryModel outQueryModel = new OutQueryModel();  //创建外设查询模型
                DeviceData.getInstance().isQuery();
                for (DeviceCardModel.DatasBean.InnerDevicesBean bean1 : bean.getInnerDevices()) {
                    String innerId = bean1.getInnerId();
                    int id = Integer.parseInt(innerId);
                    InterQueryModel query = new InterQueryModel(id);   //创建内设查询(初始状态查询)模型
                    InterQueryTimerModel queryModel = new InterQueryTimerModel(id);   //创建内设查询(定时查询)模型
                    DeviceData.getInstance().isQuery();
                }
            }
        } else {
            if (listener != null) {
                listener.onDataAvailabilityChanged(false);
            }
            setDataNullVisible(false);
        }

        // The adapter is given cardDatas itself, so later edits to its beans show after
        // notifyDataSetChanged.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DeviceCardAdapter(activity, cardDatas, R.layout.item_device_list_layout);
        adapter.setShareListener(this);
        adapter.setExpandClickListener(this);
        adapter.setInnerDeviceClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Reorders each card's inner devices to follow the comma-separated id list saved under the key
     * username_mac. For each saved position m it finds where that id sits now and swaps it into
     * slot m, so when every saved id exists they end up leading in saved order. Saved ids with no
     * device are skipped but still use up their slot number. Devices missing from the list keep
     * whatever slots remain, and a list holding a single id changes nothing.
     */
    private DeviceCardModel sortInnerDevicesByOrder(DeviceCardModel deviceCardModel) {
        List<DeviceCardModel.DatasBean> originCards = deviceCardModel.getDatas();
        for (int i = 0; i < originCards.size(); i++) {
            DeviceCardModel.DatasBean datasBean = originCards.get(i);
            String mac = datasBean.getWifiModel().getMac();
            String deviceInfo = UserPreference.getInstance().getUsername() + "_" + mac;
            // A failure for one card is logged and leaves that card as parsed; the loop goes on
            // with the next card.
            try {
                if (orderQuery != null) {
                    orderQuery.where().eq("deviceInfo", deviceInfo);
                    List<OrderModel> list = orderQuery.query();
                    // Only the first matching order row is used.
                    if (list.size() > 0) {
                        String deviceIds = list.get(0).getDeviceIds();  //取出已保存的设备顺序
                        if (!TextUtils.isEmpty(deviceIds)) {
                            List<DeviceCardModel.DatasBean.InnerDevicesBean> innerDevices = datasBean.getInnerDevices();
                            for (int j = 0; j < innerDevices.size(); j++) {
                                List<String>  ids = Arrays.asList(list.get(0).getDeviceIds().split(","));
                                if(ids.size()>1) {
                                    // Example: saved "3,1,2" over [1,2,3]. m=0 swaps slots 0 and 2
                                    // to give [3,2,1], m=1 swaps slots 1 and 2 to give [3,1,2],
                                    // and m=2 finds 2 already in place.
                                    for (int m = 0; m < ids.size(); m++) {
                                        String saveId = ids.get(m);
                                        int nowIndex = indexOfInnerId(saveId, innerDevices);    //保存顺序中是第几位，实际是第i位
                                        // nowIndex below 0 means the saved id has no device now. m
                                        // must also be a valid slot, so entries of a saved list
                                        // longer than the device list move nothing.
                                        if (nowIndex >= 0 && m < innerDevices.size()) {
                                            if (m != nowIndex) {
                                                //根据优先级交换列表位置
                                                Collections.swap(innerDevices, m, nowIndex);
                                            }
                                        }
                                    }
                                }
                            }
                            datasBean.setInnerDevices(innerDevices);
                            originCards.set(i, datasBean);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        deviceCardModel.setDatas(originCards);
        return deviceCardModel;
    }

    /**
     * Linear search by inner id text that returns -1 when the id is absent. innerId is the
     * receiver of equals, so it must be non-null.
     */
    private int indexOfInnerId(String innerId, List<DeviceCardModel.DatasBean.InnerDevicesBean> innerDevices) {
        for (int i = 0; i < innerDevices.size(); i++) {
            if (innerId.equals(innerDevices.get(i).getInnerId()))
                return i;
        }
        return -1;
    }

    /**
     * flag means the list has data: true hides the empty-state layout and false shows it. The null
     * check covers calls made before binding.
     */
    private void setDataNullVisible(boolean flag) {
        if (mDataNullLayout != null) {
            setVisible(mDataNullLayout, !flag);
        }
    }

    /**
     * deviceId has the form "<mac>_<innerId>". The first stored status row for it is merged into
     * the card, with the mac taken from the text before the first underscore.
     */
    private void refreshInterStatus(String deviceId) {
        if (interStatusQuery == null) {
            return;
        }
        try {
            interStatusQuery.where().eq("deviceId", deviceId);
            List<InterStatusDB> statusList = interStatusQuery.query();
            if (statusList.size() > 0) {
                InterStatusDB status = statusList.get(0);
                String mac = status.getDeviceId().split("_")[0];
                applyInterStatus(mac, status, false);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Feeds the stored outer row into onStatusResponse, with the stored mode as a numeric key and
     * the stored net JSON as data, so the numeric-key branch there sets online, mode and power.
     * Example: mode 2 with net {"online":1} gives key "2", online true and mode 2. flag false
     * leaves the adapter untouched.
     */
    private void refreshOutStatus(String mac) {
        if (outDeviceQuery == null) {
            return;
        }
        try {
            outDeviceQuery.where().eq("mac", mac);
            List<OutDeviceDB> outList = outDeviceQuery.query();
            if (outList.size() > 0) {
                OutDeviceDB outDeviceDB = outList.get(0);
                int state = outDeviceDB.getMode();
                String net = outDeviceDB.getNet();
                onStatusResponse(mac, net, false, state + "");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies stored inner status onto each inner bean whose outer mac and inner id both match;
     * innerId is the text after the first underscore. Each field is copied only if it passes its
     * check, so an invalid stored value leaves the bean's current value. Power is taken when zero
     * or more. The adapter is refreshed only once it exists.
     */
    private void applyInterStatus(String mac, InterStatusDB status, boolean flag) {
        String innerId = status.getDeviceId().split("_")[1];

        for (int i = 0; i < cardDatas.size(); i++) {
            DeviceCardModel.DatasBean datasBean = cardDatas.get(i);
            String outerMac = datasBean.getWifiModel().getMac();
            List<DeviceCardModel.DatasBean.InnerDevicesBean> innerDevices = datasBean.getInnerDevices();
            for (int j = 0; j < innerDevices.size(); j++) {
                DeviceCardModel.DatasBean.InnerDevicesBean bean = innerDevices.get(j);
                String beanInnerId = bean.getInnerId();
                if (mac.equals(outerMac) && innerId.equals(beanInnerId)) {
                    if (TelingUtils.isValidTemperature((status.getTemp()))) {
                        bean.setTemp(status.getTemp());
                    }
                    if (status.getPower()>= 0) {
                        bean.setPower(status.getPower());
                    }
                    if (TelingUtils.isValidMode(status.getMode())) {
                        bean.setRunState(status.getMode());
                    }
                    if (TelingUtils.isValidWind(status.getSpeed())) {
                        bean.setSpeed(status.getSpeed());
                    }
                    innerDevices.set(j, bean);
                }
            }
            datasBean.setInnerDevices(innerDevices);
            cardDatas.set(i, datasBean);
        }
        if (adapter != null) {
            adapter.replaceAll(cardDatas);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onInterStateResponse(String mac, String data, boolean flag) {
        super.onInterStateResponse(mac, data, flag);
        InterDeviceStatus status = InterDeviceStatus.objectFromData(data);
        String innerId = status.getId() + "";
        for (int i = 0; i < cardDatas.size(); i++) {
            DeviceCardModel.DatasBean datasBean = cardDatas.get(i);
            String outerMac = datasBean.getWifiModel().getMac();
            List<DeviceCardModel.DatasBean.InnerDevicesBean> innerDevices = datasBean.getInnerDevices();
            for (int j = 0; j < innerDevices.size(); j++) {
                DeviceCardModel.DatasBean.InnerDevicesBean bean = innerDevices.get(j);
                String beanInnerId = bean.getInnerId();
                if (mac.equals(outerMac) && innerId.equals(beanInnerId)) {
                    if (status.getPower() > 0) {
                        bean.setPower(status.getPower());
                    }
                    if (TelingUtils.isValidTemperature(status.getTemp())) {
                        bean.setTemp(status.getTemp());
                    }
                    if (TelingUtils.isValidMode(status.getMode())) {
                        bean.setRunState(status.getMode());
                    }
                    if (TelingUtils.isValidWind(status.getSpeed())) {
                        bean.setSpeed(status.getSpeed());
                    }
                    innerDevices.set(j, bean);
                }
            }
            datasBean.setInnerDevices(innerDevices);
            cardDatas.set(i, datasBean);
        }
        if (adapter != null) {
            adapter.replaceAll(cardDatas);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStatusResponse(String id, String data, boolean flag, String key) {
        super.onStatusResponse(id, data, flag, key);
        try {
            int state = -1;
            int net   = -1;
            int power = -1;
            if(!TextUtils.isEmpty(data)){
                JSONObject jsonObject;
                jsonObject = new JSONObject(data);
                if (key.equals("net_status")) {
                    net = jsonObject.getInt("online");
                    state=-1;
                    power=-1;
                } else if (key.equals("out_status")) {
                    state = jsonObject.getInt("mode");
                    power=jsonObject.getInt("out_power");
                }
            }

            // Example: key "2" with data {"online":1} gives net 1 and state 2. A numeric key with
            // empty data returns before any card changes.
            if (isNumeric(key)) {   //key 为数字时即为运行模式
                if (!TextUtils.isEmpty(data)) {
                    net = new JSONObject(data).getInt("online");
                    state = Integer.parseInt(key);
                    power=getOutDevicePower(id);
                } else {    //没查到状态
                    return;
                }
            }


            for (int i = 0; i < cardDatas.size(); i++) {
                DeviceCardModel.DatasBean datasBean = cardDatas.get(i);
                String outerMac = datasBean.getWifiModel().getMac();
                if (id.equals(outerMac)) {
                    // Only net == 1 counts as online, so both -1 and 0 mark the device offline.
                    if(key.equals("net_status")){
                        datasBean.getWifiModel().setOnline(net == 1 );
                    }else if(key.equals("out_status")){
                        datasBean.setMode(state);
                        //设置外设档位
                        datasBean.setPower(power);
                    }else{
                        datasBean.getWifiModel().setOnline(net == 1);
                        datasBean.setMode(state);
                        //设置外设档位
                        datasBean.setPower(power);
                    }
                }
                cardDatas.set(i, datasBean);
            }

            // Once the outer device reports online, any pending update flag saved for its mac is
            // cleared. Only net_status and numeric-key calls reach this, since out_status leaves
            // net at -1.
            if (net == 1) {
                //判断是否需要更新
                if (UserPreference.getInstance().getDeviceUpdate(id)) {
                    UserPreference.getInstance().saveDeviceUpdate(id, false);
                }
            }
            // flag false leaves the redraw to the caller, as the stored-status merge during
            // loading does; when flag is true the adapter must already exist.
            if (flag) {
                adapter.replaceAll(cardDatas);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Matches an optional sign followed by any number of digits. So "2" and "-1" match, and so do
     * "", "+" and "-"; those last three then fail Integer.parseInt, which the caller's catch
     * absorbs.
     */
    private boolean isNumeric(String s){
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(s).matches();
    }


    /**
     * Opens DeviceListActivity; the binding class wires this click.
     */
    @OnClick(R.id.add_layout)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_layout:
                ActivityNavigator.startActivity(activity, DeviceListActivity.class);
                break;
        }
    }

    @Override
    public void onInnerDeviceClick(DeviceCardModel.DatasBean.InnerDevicesBean datasBean, int mPosition) {
        //判断外设是否更新
        if (UserPreference.getInstance().getDeviceUpdate(datasBean.getWifiModel().getMac())) {
            ToastUtils.showToast(activity, R.string.device_update_msg);
        } else {
            ClickDevice device = new ClickDevice();
            device.setDeviceType(datasBean.getWifiModel().getDeviceType().getDeviceModel());
            device.setId(datasBean.getId());
            device.setInterId(datasBean.getInnerId());
            device.setMac(datasBean.getWifiModel().getMac());
            device.setShare(datasBean.getOuterDevice().isShare());
            device.setName(datasBean.getName());
            device.setPicType(datasBean.getTag());
            ActivityNavigator.startActivityWithExtra(activity, InterDeviceControlActivity.class, "content", device);
        }
    }

    /**
     * Must be set before onViewCreated runs, because the only notifications come from loadDevices
     * there.
     */
    public void setListener(DeviceCardFragment.EmptyStateListener listener) {
        this.listener = listener;
    }

    private DeviceCardFragment.EmptyStateListener listener;

    @Override
    public void onDeviceClick(DeviceCardModel.DatasBean datasBean, int mPosition) {
        if (datasBean.isShare()) {   //判断当前为共享设备
            //如果是，不可编辑内设和外设
            ToastUtils.showToast(activity, getString(R.string.no_permission));
        } else {
            OutClickDevice device = new OutClickDevice();
            device.setMac(datasBean.getWifiModel().getMac());
            device.setName(datasBean.getName());
            ArrayList<Integer> innerId = new ArrayList<>();
            ArrayList<String> innerName = new ArrayList<>();
            for (DeviceCardModel.DatasBean.InnerDevicesBean bean : datasBean.getInnerDevices()) {
                innerId.add(Integer.parseInt(bean.getInnerId()));
                innerName.add(bean.getName());
            }
            device.setUpdateInfo(datasBean.getWifiModel().getNote());
            device.setFileName(datasBean.getWifiModel().getBinFileName());
            device.setInterNames(innerName);
            device.setInterIds(innerId);
            device.setShare(datasBean.isShare());
            if(TextUtils.isEmpty(datasBean.getWifiModel().getLastVersion())){
                device.setVersion(0);
            }else{
                device.setVersion(Double.parseDouble(datasBean.getWifiModel().getLastVersion()));
            }


            device.setDeviceType(datasBean.getWifiModel().getDeviceType().getDeviceModel());
            Intent intent = new Intent(activity, OutDeviceSettingActivity.class);
            intent.putExtra("content", device);
            startActivity(intent);
        }
    }

    @Override
    protected void onDeviceDataResponse(String mac, String interId, int result, String json, String action) {
        super.onDeviceDataResponse(mac, interId, result, json, action);
        switch (action) {
            case "power":   //设置开关
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result == 0) {
                    int power = 1;
                    try {
                        power = new JSONObject(json).getInt("power");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //更新UI
                    updateInnerPower(mac, interId, power);
                    //更新数据
                    try {
                        interStatusQuery.where().eq("deviceId", mac + "_" + interId);
                        // The update's filter is set to mac_interId, so only that device's stored
                        // row gets the new power.
                        interStatusUpdate.where().eq("deviceId", mac + "_" + interId);
                        interStatusUpdate.updateColumnValue("power", power);
                        interStatusUpdate.update();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else if (result == 6) {
                    if (settingPending) {
                        ToastUtils.showToast(activity, R.string.is_setting);   //手机正在设置
                        settingPending = false;
                    }
                }
                break;
        }
    }

    /**
     * Works on adapter.getData() rather than cardDatas, so the adapter must already exist. It
     * matches by outer mac and inner id text, then redraws the whole list.
     */
    private void updateInnerPower(String mac, String interId, int power) {
        List<DeviceCardModel.DatasBean> datas = adapter.getData();
        for (int i = 0; i < datas.size(); i++) {
            DeviceCardModel.DatasBean datasBean = datas.get(i);
            String outerMac = datasBean.getWifiModel().getMac();
            if (mac.equals(outerMac)) {
                List<DeviceCardModel.DatasBean.InnerDevicesBean> innerDevices = datasBean.getInnerDevices();
                for (int j = 0; j < innerDevices.size(); j++) {
                    DeviceCardModel.DatasBean.InnerDevicesBean bean = innerDevices.get(j);
                    String id = bean.getInnerId();
                    if (interId.equals(id)) {
                        bean.setPower(power);
                        innerDevices.set(j, bean);
                    }
                }
                datasBean.setInnerDevices(innerDevices);
                datas.set(i, datasBean);
            }
        }
        adapter.replaceAll(datas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInnerDeviceShare(DeviceCardModel.DatasBean outDataBean, DeviceCardModel.DatasBean.InnerDevicesBean innerDataBean) {
        //判断外设是否更新
        if (UserPreference.getInstance().getDeviceUpdate(innerDataBean.getWifiModel().getMac())) {
            ToastUtils.showToast(activity, this.getString(R.string.device_update_msg));
        } else {
            Gson gson = new Gson();
            int state = 2;
            if (innerDataBean.getPower() == 1) {
                state = 2;
            } else {
                state = 1;
            }
            String innerId = innerDataBean.getInnerId();
            String mac = innerDataBean.getWifiModel().getMac();
            InterSwitch command = new InterSwitch(Integer.parseInt(innerId), state);
            //判断外设是否在线
            if (!isOutDeviceOnline(mac)) {
                ToastUtils.showOffline(activity);
                return;
            }
            //判断内设是否在线
            if (!isInterDeviceOnline(innerId, mac)) {
                ToastUtils.showDeviceNetError(activity);
                return;
            }
            Object data = getDeviceStatus(mac, "out_status");
            if (data != null) {
                // The cast relies on getDeviceStatus returning the Integer mode for "out_status".
                int outMode = (int) data;
                int outPower = getOutDevicePower(mac);
                int interInnerState = innerDataBean.getRunState();
                if (state == 1) { //开内设
                    sendCommand(innerDataBean.getWifiModel().getDeviceType().getDeviceModel(), mac, gson.toJson(command));
                } else {    //关内设
                    if (outPower == 0) {
                        sendCommand(innerDataBean.getWifiModel().getDeviceType().getDeviceModel(), mac, gson.toJson(command));
                    } else {
                        if (outMode == 0) {
                            if (interInnerState == 8) {
                                ToastUtils.showToast(activity, getString(R.string.out_inter_device_error));
                            } else {
                                sendCommand(innerDataBean.getWifiModel().getDeviceType().getDeviceModel(), mac, gson.toJson(command));
                            }
                        } else if (outMode == 1) {
                            if (interInnerState == 8) {
                                sendCommand(innerDataBean.getWifiModel().getDeviceType().getDeviceModel(), mac, gson.toJson(command));
                            } else if (interInnerState == 16) {
                                sendCommand(innerDataBean.getWifiModel().getDeviceType().getDeviceModel(), mac, gson.toJson(command));
                            } else {
                                ToastUtils.showToast(activity, getString(R.string.out_inter_device_error));
                            }
                        }
                    }
                }
            } else {
                ToastUtils.showToast(activity, getString(R.string.operate_error));
            }
        }
    }

    /**
     * Marks a command as pending so a busy reply can be reported, and registers this fragment for
     * the timeout callback. It then shows the progress dialog, which the power reply or onTimeout
     * later closes. The result callback methods do nothing.
     */
    private void sendCommand(String deviceType, String mac, String command) {
        settingPending = true;
        DeviceCommands.sendSetCommand(deviceType, mac, command, new DeviceCommands.ResultCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onData(String id, String cmd) {
            }
        }, this);
        progressDialog.show();
    }

    @Override
    public Object getDeviceStatus(String id, String key) {
        try {
            List<OutDeviceDB> deviceList = outDeviceQuery.where().eq("mac", id).query();
            if (deviceList.size() > 0) {
                OutDeviceDB deviceDB = deviceList.get(0);
                String net = deviceDB.getNet();
                String status = deviceDB.getStatus();
                if (key == "net_status") {
                    if (!TextUtils.isEmpty(net)) {
                        return new JSONObject(net).getInt("online") == 1 ? true : false;
                    }
                } else {
                    if (!TextUtils.isEmpty(status)) {
                        return new JSONObject(status).getInt("mode");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        settingPending = false;
    }

    @Override
    public void onTimeout() {
        settingPending = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtils.showNetTimeout(activity);
            }
        });
    }
}
