/*
 * Shows the user's outer devices as swipeable cards, with a two-column grid below listing the
 * inner devices of the selected card, and lets the user switch an inner device's power.
 * setupContent builds everything from the JSON in the "content" argument and overlays status
 * cached in the local database. It fills cardDatas, deviceGroups and pointViews so that one index
 * refers to the same card in each list. currentDevices is the group of the selected page, and drag
 * reordering saves that group's inner-id order under the key username_mac, which
 * sortDevicesByOrder applies again on the next setup. Incoming status messages update the models,
 * and sendCommand pairs with onDeviceDataResponse or onTimeout to close the progress dialog.
 */
package com.pelralia.teling.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.pelralia.teling.ui.adapter.DeviceViewPagerAdapter;
import com.pelralia.teling.ui.adapter.InnerDeviceAdapter;
import com.pelralia.teling.ui.command.recycler.SwipeMenuRecyclerView;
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
import com.pelralia.teling.utils.DimenUtils;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the pager's card-click listener, the grid adapter's icon-click listener, the recycler's
 * item-click listener and the timeout callback handed to DeviceCommands by sendCommand.
 */
public class DeviceCardFragment extends CommunicationFragment implements CommandTimeoutManager.TimeoutCallback,
        DeviceViewPagerAdapter.OnDeviceClickListener, InnerDeviceAdapter.OnInnerDeviceClickListener, SwipeItemClickListener {

    public static final String TAG = "DeviceCardFragment";

    @BindView(R.id.view_pager)
    ViewPager mDeviceViewPager;
    @BindView(R.id.point_view_layout)
    LinearLayout mPointLayout;

    @BindView(R.id.device_rl)
    SwipeMenuRecyclerView mRecyclerView;

    /**
     * Raw JSON taken from the "content" argument; DeviceCardModel.objectFromData parses it in
     * setupContent.
     */
    private String contentJson;

    private DeviceViewPagerAdapter pagerAdapter;
    private InnerDeviceAdapter recyclerAdapter;
    /**
     * One list of inner devices per card, at the same index as cardDatas and pointViews, so a
     * pager position selects all three.
     */
    private List<List<DeviceCardModel.DatasBean.InnerDevicesBean>> deviceGroups;
    /**
     * Points to the same list object as one entry of deviceGroups, so drag swaps and status
     * updates made through it also change that group.
     */
    private List<DeviceCardModel.DatasBean.InnerDevicesBean> currentDevices;

    /**
     * Indicator dots under the pager, one per card; the selected state marks the current page.
     */
    List<View> pointViews;
    private List<DeviceCardModel.DatasBean> cardDatas;

    private int pointIndex = 0;

    @BindView(R.id.data_null_layout)
    RelativeLayout mDataNullLayout;

    private EmptyStateListener listener;
    /**
     * These stay null if the DAO lookup in setupContent throws, and sortDevicesByOrder then skips
     * ordering.
     */
    private Dao<OrderModel, Integer> orderDao;
    private QueryBuilder<OrderModel, Integer> orderQueryBuilder;
    private UpdateBuilder<OrderModel, Integer> orderUpdateBuilder;

    /**
     * Set by sendCommand and cleared by onPause, onTimeout or the first status-6 reply; it keeps
     * the "is setting" toast to a command this fragment sent.
     */
    private boolean commandPending;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout is built here rather than in onCreateView so the bound views already exist
        // when setupContent fills them.
        setupContent();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Runs once per created view: it parses the card data, merges cached status, builds the dots,
     * restores the saved page and wires both adapters and their listeners.
     */
    private void setupContent() {
        try {
            // Order rows are looked up and updated through these builders; a failure is only
            // printed, and the builders stay null.
            orderDao = DatabaseHelper.getInstance(activity).getCachedDao(OrderModel.class);
            orderQueryBuilder = orderDao.queryBuilder();
            orderUpdateBuilder = orderDao.updateBuilder();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        deviceGroups = new ArrayList<>();
        pointViews = new ArrayList<>();
        cardDatas = new ArrayList<>();
        currentDevices = new ArrayList<>();

        // getArguments() must hold a "content" string; setupContent does no null check before
        // parsing it.
        contentJson = getArguments().getString("content");
        final DeviceCardModel deviceCardModel = DeviceCardModel.objectFromData(contentJson);
        // With at least one card, the empty layout is hidden and the listener is told data exists;
        // with none, the pager and grid get empty lists.
        if (deviceCardModel.getDatas().size() > 0) {
            updateEmptyView(true);
            if (listener != null) {
                listener.onDataAvailabilityChanged(true);
            }

            for (int i = 0; i < deviceCardModel.getDatas().size(); i++) {
                View view = new View(activity);
                view.setBackgroundResource(R.drawable.check_point_bg);
                // The dot size is converted from 6 dp, but setMargins takes raw pixels, so the 10
                // left margin does not scale with density.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(activity, 6),
                        DimenUtils.dpToPx(activity, 6));
                layoutParams.setMargins(10, 0, 0, 0);
                view.setLayoutParams(layoutParams);
                mPointLayout.addView(view);

                pointViews.add(view);

                DeviceCardModel.DatasBean cardData = deviceCardModel.getDatas().get(i);
                String wifiMac = cardData.getWifiModel().getMac();
                // The group is added before the status merge, so refreshInnerStatus can already
                // find this card's entry in deviceGroups by its first device's mac.
                deviceGroups.add(deviceCardModel.getDatas().get(i).getInnerDevices());

                // The cached outer status (online, mode, power) is written into the model before
                // the cards go to the pager adapter.
                applyOutDeviceStatus(wifiMac, deviceCardModel);
                //refreshing status of all innerDevices of this outer device
                for (int j = 0; j < cardData.getInnerDevices().size(); j++) {
                    // The cache key is the outer mac and the inner id joined by "_", the same form
                    // onDeviceDataResponse uses when it saves power.
                    String key = wifiMac + "_" + cardData.getInnerDevices().get(j).getInnerId();
                    refreshInnerStatus(key, deviceCardModel);
                }
                // The card object added here is the one the status merges changed, so the pager
                // shows the merged values.
                cardDatas.add(deviceCardModel.getDatas().get(i));
            }

            for (final DeviceCardModel.DatasBean data : deviceCardModel.getDatas()) {
                final String model = data.getWifiModel().getDeviceType().getDeviceModel();
                final String mac = data.getWifiModel().getMac();
                new OutQueryModel();
                DeviceData.getInstance().isQuery();
                for (DeviceCardModel.DatasBean.InnerDevicesBean innerDevicesBean : data.getInnerDevices()) {
                    String interId = innerDevicesBean.getInnerId();
                    int interIdInt = Integer.parseInt(interId);
                    new InterQueryModel(interIdInt);
                    DeviceData.getInstance().isQuery();
                    new InterQueryTimerModel(interIdInt);
                    DeviceData.getInstance().isQuery();
                }

            }

        } else {
            updateEmptyView(false);
            if (listener != null) {
                listener.onDataAvailabilityChanged(false);
            }
        }

        // The saved page index picks the starting group; an index at or past the group count falls
        // back to page 0, for example a saved 3 with two cards gives 0.
        if (deviceGroups.size() > 0) {
            currentDevices = deviceGroups.get(0);
            int savedPoint = UserPreference.getInstance().getPoint();
            if (savedPoint < deviceGroups.size()) {
                currentDevices = deviceGroups.get(savedPoint);
            } else {
                currentDevices = deviceGroups.get(0);
            }
        }
        // Sorting swaps entries inside each group list in place, so currentDevices, picked above
        // from the same lists, gets the saved order too.
        sortDevicesByOrder();
        pagerAdapter = new DeviceViewPagerAdapter(cardDatas, activity);
        pagerAdapter.setOnDeviceClickListener(this);
        mDeviceViewPager.setAdapter(pagerAdapter);
        // The dot that matches the saved page is selected with the same fallback to 0 as the group
        // choice.
        if (pointViews.size() > 0) {
            int savedPoint = UserPreference.getInstance().getPoint();
            if (savedPoint < pointViews.size()) {
                pointViews.get(savedPoint).setSelected(true);
            } else {
                pointViews.get(0).setSelected(true);
            }
        }

        // The grid uses two columns; the adapter receives currentDevices, the same list that drags
        // and status updates change.
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerAdapter = new InnerDeviceAdapter(currentDevices, activity);
        mRecyclerView.setSwipeItemClickListener(this); //检测点击
        recyclerAdapter.setOnDeviceClickListener(this);
        // Swipe-to-delete is off and long-press drag is on; drags are handled by
        // createItemMoveListener and saved by itemStateListener when the item is released.
        mRecyclerView.setItemViewSwipeEnabled(false);   // 侧滑删除功能
        mRecyclerView.setLongPressDragEnabled(true);
        mRecyclerView.setAdapter(recyclerAdapter);

        mRecyclerView.setOnItemMoveListener(createItemMoveListener());

        mRecyclerView.setOnItemStateChangedListener(itemStateListener);

        // A page change saves the index, moves the dot selection and points currentDevices and the
        // grid at that page's group.
        mDeviceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // The saved index is what the next setupContent reads to restore the page.
                UserPreference.getInstance().savePoint(i);
                for (int a = 0; a < pointViews.size(); a++) {
                    if (i == a) {
                        pointViews.get(i).setSelected(true);
                    } else {
                        pointViews.get(a).setSelected(false);
                    }
                }

                // Only the grid's list is swapped here; the pager adapter keeps showing all cards.
                currentDevices = deviceGroups.get(i);
                recyclerAdapter.setDevices(currentDevices);
                recyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The page listener is registered first, so moving to a saved page other than 0 also runs
        // onPageSelected and saves that index again.
        if (cardDatas.size() > 0) {
            int savedPoint = UserPreference.getInstance().getPoint();
            if (savedPoint < cardDatas.size()) {
                mDeviceViewPager.setCurrentItem(savedPoint);
            } else {
                mDeviceViewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Puts each group in the inner-id order saved for it, read from the order table under
     * username_mac.
     */
    private void sortDevicesByOrder() {
        String username = UserPreference.getInstance().getUsername();
        if (deviceGroups.size() > 0) {
            for (int i = 0; i < deviceGroups.size(); i++) {
                List<DeviceCardModel.DatasBean.InnerDevicesBean> devices = deviceGroups.get(i);
                // A group with no device has nothing to order; otherwise its first entry supplies
                // the outer mac. The key is username + "_" + mac, the same form the drag handler writes.
                if (devices.isEmpty()) {
                    continue;
                }
                // For each group, the mac of its first inner device stands for the outer device.
                String mac = devices.get(0).getWifiModel().getMac();
                String deviceInfo = username + "_" + mac;
                if (orderQueryBuilder != null) {
                    try {
                        // Each group runs a new where clause on the shared query builder before
                        // querying, so only the row for this deviceInfo is read.
                        orderQueryBuilder.where().eq("deviceInfo", deviceInfo);
                        List<OrderModel> list = orderQueryBuilder.query();
                        if (list.size() > 0) {
                            if (!TextUtils.isEmpty(list.get(0).getDeviceIds())) {
                                String ids = list.get(0).getDeviceIds();
                                // The saved value is a comma-joined id list such as "5,3,7", as
                                // written by joinInnerIds.
                                List<String> innerIds = Arrays.asList(ids.split(","));
                                // A saved list with a single id changes nothing, so it is skipped.
                                if (innerIds.size() > 1) {
                                    for (int j = 0; j < innerIds.size(); j++) {
                                        String id = innerIds.get(j);
                                        int index = indexOfInnerId(id, devices);
                                        // Each saved id is swapped into slot j. For saved "5,3,7"
                                        // and ids [3,5,7], j=0 moves 5 to the front giving
                                        // [5,3,7], and j=1 and j=2 already match. Ids not in the
                                        // group give -1 and are passed over, and j past the
                                        // group's end is ignored.
                                        if (index >= 0 && j != index && j < devices.size()) {
                                            Collections.swap(devices, j, index);
                                        }
                                    }
                                    deviceGroups.set(i, devices);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Linear search by inner id with string equality; it returns the first match, or -1 when no
     * device has that id.
     */
    private int indexOfInnerId(String id, List<DeviceCardModel.DatasBean.InnerDevicesBean> datas) {
        for (int i = 0; i < datas.size(); i++) {
            String innerId = datas.get(i).getInnerId();
            if (id.equals(innerId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies one cached inner-device status into every matching inner device of the model and
     * keeps deviceGroups pointing at the updated lists.
     */
    private void refreshInnerStatus(String key, DeviceCardModel deviceCardModel) {
        // With no status query available, the model keeps the values parsed from JSON.
        if (interStatusQuery == null) {
            return;
        }
        try {
            interStatusQuery.where().eq("deviceId", key);
            List<InterStatusDB> list = interStatusQuery.query();
            if (list.size() > 0) {
                String deviceId = list.get(0).getDeviceId();
                // The stored deviceId is split at "_" into mac and inner id, so "mac_4" gives mac
                // "mac" and inner id "4".
                String mac = deviceId.split("_")[0];
                String innerId = deviceId.split("_")[1];
                InterStatusDB interStatusDB = list.get(0);
                List<DeviceCardModel.DatasBean> cardDataList = deviceCardModel.getDatas();
                for (int l = 0; l < cardDataList.size(); l++) {
                    DeviceCardModel.DatasBean datasBean = cardDataList.get(l);
                    String wifiMac = datasBean.getWifiModel().getMac();
                    List<DeviceCardModel.DatasBean.InnerDevicesBean> innerDevices = datasBean.getInnerDevices();
                    for (int m = 0; m < innerDevices.size(); m++) {
                        DeviceCardModel.DatasBean.InnerDevicesBean innerDevicesBean = innerDevices.get(m);
                        String id = innerDevicesBean.getInnerId();
                        // Only devices whose card mac and inner id both match the cached row are
                        // changed; the loops still visit every card and device.
                        if (mac.equals(wifiMac)) {
                            if (innerId.equals(id)) {
                                int temp = interStatusDB.getTemp();
                                // Each cached field is copied only when its check passes, so an
                                // invalid temperature, mode or speed leaves the JSON value in
                                // place, and power needs to be 0 or more.
                                if (TelingUtils.isValidTemperature(temp)) {
                                    innerDevicesBean.setTemp(temp);
                                }
                                int power = interStatusDB.getPower();
                                if (power >= 0) {
                                    innerDevicesBean.setPower(power);
                                }
                                int mode = interStatusDB.getMode();
                                if (TelingUtils.isValidMode(mode)) {
                                    innerDevicesBean.setRunState(mode);
                                }
                                int speed = interStatusDB.getSpeed();
                                if (TelingUtils.isValidWind(speed)) {
                                    innerDevicesBean.setSpeed(speed);
                                }
                                innerDevices.set(m, innerDevicesBean);
                            }
                        }
                    }
                    datasBean.setInnerDevices(innerDevices);
                    cardDataList.set(l, datasBean);

                    // Any group whose first device has this card's mac is replaced with the card's
                    // inner-device list, so the grid and the pager read the same device objects.
                    for (int k = 0; k < deviceGroups.size(); k++) {
                        String startMac = deviceGroups.get(k).get(0).getWifiModel().getMac();
                        if (startMac.equals(wifiMac)) {
                            deviceGroups.set(k, innerDevices);
                        }
                    }
                }
                deviceCardModel.setDatas(cardDataList);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "error-----" + e.toString());
        }
    }

    /**
     * Reads the cached outer-device row for one mac and writes its online flag, mode and power
     * into every card with that mac.
     */
    private void applyOutDeviceStatus(String mac, DeviceCardModel deviceCardModel) {
        if (outDeviceQuery == null) {
            return;
        }
        try {
            outDeviceQuery.query();
            outDeviceQuery.where().eq("mac", mac);
            List<OutDeviceDB> list = outDeviceQuery.query();
            if (list.size() > 0) {
                OutDeviceDB outStatusDB = list.get(0);
                boolean online = false;
                // The net column holds JSON whose integer "online" field must be 1 for online; an
                // empty column counts as offline.
                if (!TextUtils.isEmpty(outStatusDB.getNet())) {
                    String net = outStatusDB.getNet();
                    JSONObject jb = new JSONObject(net);
                    int isline = jb.getInt("online");
                    // Bad JSON or a missing "online" field throws into the broad catch below, so
                    // no card is changed for this mac.
                    if (isline == 1) {
                        online = true;
                    }
                }

                int mode = outStatusDB.getMode();
                int power = outStatusDB.getPower();

                for (int j = 0; j < deviceCardModel.getDatas().size(); j++) {
                    DeviceCardModel.DatasBean cardData = deviceCardModel.getDatas().get(j);
                    String wifiMac = cardData.getWifiModel().getMac();
                    if (mac.equals(wifiMac)) {
                        cardData.getWifiModel().setOnline(online);
                        cardData.setMode(mode);
                        cardData.setPower(power);
                        deviceCardModel.getDatas().set(j, cardData);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error----" + e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the device list screen so the user can add a device.
     */
    @OnClick({R.id.add_device_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_device_tv:
                ActivityNavigator.startActivity(activity, DeviceListActivity.class);
                break;
        }
    }

    /**
     * hasData true hides the empty-state layout, and false shows it.
     */
    private void updateEmptyView(boolean hasData) {
        setVisible(mDataNullLayout, !hasData);
    }

    /**
     * Reorders currentDevices live while a grid item is dragged, keeping the list in step with
     * what is shown.
     */
    protected OnItemMoveListener createItemMoveListener() {
        OnItemMoveListener listener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // A move between items of different view types is refused, and the adapter keeps
                // its order.
                if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                    return false;
                }
                // Header rows are subtracted so the positions index currentDevices directly.
                int srcHeaderCount = mRecyclerView.getHeaderItemCount();
                int targetHeaderCount = mRecyclerView.getHeaderItemCount();
                int src = srcHolder.getAdapterPosition() - srcHeaderCount;
                int target = targetHolder.getAdapterPosition() - targetHeaderCount;
                // Adjacent swaps carry the dragged item to the target and shift the rest by one.
                // Moving src 0 to target 2 in [A,B,C] gives [B,A,C] and then [B,C,A].
                if (src < target) {
                    for (int i = src; i < target; i++) {
                        Collections.swap(currentDevices, i, i + 1);
                    }
                } else {
                    for (int i = src; i > target; i--) {
                        Collections.swap(currentDevices, i, i - 1);
                    }
                }
                // Returning true tells the recycler the move was accepted.
                recyclerAdapter.notifyItemMoved(src, target);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        };
        return listener;
    }

    /**
     * Applies an outer-device status message to every card with that mac, then refreshes both
     * adapters.
     */
    @Override
    protected void onStatusResponse(String mac, String json, boolean isAvailable, String type) {
        super.onStatusResponse(mac, json, isAvailable, type);
        try {
            final int online;
            final int mode;
            final int power;
            JSONObject jb = new JSONObject(json);
            // A "net_status" message supplies only online; an "out_status" message with "mode"
            // supplies mode and out_power. Missing values are -1.
            if (type.equals("net_status")) {
                online = jb.getInt("online");
                mode = -1;
                power = -1;
            } else if (type.equals("out_status")) {
                // An "out_status" message without "mode" still reaches the card loop and writes -1
                // into both mode and power.
                if (jb.has("mode")) {
                    online = -1;
                    mode = jb.getInt("mode");
                    power = jb.getInt("out_power");
                } else {
                    online = -1;
                    mode = -1;
                    power = -1;
                }
            } else {
                online = -1;
                mode = -1;
                power = -1;
            }

            // Every card with this mac is changed, not just the first one.
            for (int i = 0; i < cardDatas.size(); i++) {
                DeviceCardModel.DatasBean cardData = cardDatas.get(i);
                String startMac = cardData.getWifiModel().getMac();
                if (startMac.equals(mac)) {
                    if (type.equals("net_status")) {
                        cardData.getWifiModel().setOnline(online == 1 ? true : false);
                    } else if (type.equals("out_status")) {
                        cardData.setMode(mode);
                        cardData.setPower(power);
                    }
                    cardDatas.set(i, cardData);
                }
            }
            // Coming back online clears any pending-update flag stored for this mac, which
            // unblocks the click handlers.
            if (online == 1) {
                if (UserPreference.getInstance().getDeviceUpdate(mac)) {
                    UserPreference.getInstance().saveDeviceUpdate(mac, false);
                }
            }
            // Both adapters are refreshed because cards and grid items both show outer-device
            // state.
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            if (recyclerAdapter != null) {
                recyclerAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies an inner-device status message to the matching device on the current page only.
     */
    @Override
    protected void onInterStateResponse(String mac, String json, boolean isAvailable) {
        super.onInterStateResponse(mac, json, isAvailable);
        try {
            JSONObject jb = new JSONObject(json);
            InterDeviceStatus interDeviceStatus = InterDeviceStatus.objectFromData(json);
            // The message's integer "id" is compared with each inner id parsed as an int, so an
            // inner id "03" matches id 3.
            int id = jb.getInt("id");
            for (int i = 0; i < currentDevices.size(); i++) {
                DeviceCardModel.DatasBean.InnerDevicesBean innerDevicesBean = currentDevices.get(i);
                int interId = Integer.parseInt(innerDevicesBean.getInnerId());
                // A device must match both the outer mac and the inner id; other devices are
                // written back unchanged.
                if (mac.equals(innerDevicesBean.getWifiModel().getMac()) && interId == id) {
                    int power = interDeviceStatus.getPower();
                    // As in refreshInnerStatus, each field is taken only when it passes its check.
                    if (power >= 0) {
                        innerDevicesBean.setPower(power);
                    }
                    int temp = interDeviceStatus.getTemp();
                    if (TelingUtils.isValidTemperature(temp)) {
                        innerDevicesBean.setTemp(temp);
                    }
                    int mode = interDeviceStatus.getMode();
                    if (TelingUtils.isValidMode(mode)) {
                        innerDevicesBean.setRunState(mode);
                    }
                    int speed = interDeviceStatus.getSpeed();
                    if (TelingUtils.isValidWind(speed)) {
                        innerDevicesBean.setSpeed(speed);
                    }
                }
                currentDevices.set(i, innerDevicesBean);
            }
            // The grid is redrawn only when the message is flagged available, while the model is
            // changed either way.
            if (isAvailable) {
                recyclerAdapter.setDevices(currentDevices);
                recyclerAdapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the outer-device settings screen for a card, unless the card is shared with this user,
     * in which case a no-permission toast is shown.
     */
    @Override
    public void onDeviceClick(DeviceCardModel.DatasBean datasBean) {
        boolean share = datasBean.isShare();
        if (!share) {
            OutClickDevice outClickDevice = new OutClickDevice();
            outClickDevice.setMac(datasBean.getWifiModel().getMac());
            outClickDevice.setName(datasBean.getName());
            ArrayList<Integer> interIds = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            outClickDevice.setUpdateInfo(datasBean.getWifiModel().getNote());
            outClickDevice.setFileName(datasBean.getWifiModel().getBinFileName());
            List<DeviceCardModel.DatasBean.InnerDevicesBean> list = datasBean.getInnerDevices();
            for (DeviceCardModel.DatasBean.InnerDevicesBean device : list) {
                // Inner ids and names are collected in the card's list order, so the two lists
                // passed on stay index-aligned.
                interIds.add(Integer.parseInt(device.getInnerId()));
                names.add(device.getName());
            }
            outClickDevice.setShare(share);
            outClickDevice.setInterIds(interIds);
            outClickDevice.setInterNames(names);
            // An empty last version is sent as 0.0; otherwise the string is parsed as a double.
            if (TextUtils.isEmpty(datasBean.getWifiModel().getLastVersion())) {
                outClickDevice.setVersion(0.0);
            } else {
                outClickDevice.setVersion(Double.parseDouble(datasBean.getWifiModel().getLastVersion()));
            }
            //设备类型
            outClickDevice.setDeviceType(datasBean.getWifiModel().getDeviceType().getDeviceModel());
            // The whole OutClickDevice travels in the intent under "content".
            Intent intent = new Intent(activity, OutDeviceSettingActivity.class);
            intent.putExtra("content", outClickDevice);
            startActivity(intent);
        } else {
            ToastUtils.showToast(activity, getString(R.string.no_permission));
        }

    }

    /**
     * Gives drag feedback and saves the group's new order when the dragged item is released.
     */
    private OnItemStateChangedListener itemStateListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Drag start vibrates for 100 ms and tints the item; the swipe state does nothing
            // because swiping is off.
            if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
                TelingUtils.vibrate(activity, 100L);
                viewHolder.itemView.setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.white_pressed));
            } else if (actionState == OnItemStateChangedListener.ACTION_STATE_SWIPE) {

            } else if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                // The order key is built from the first device of the current group, the same
                // username_mac form sortDevicesByOrder reads.
                String deviceInfo = UserPreference.getInstance().getUsername() + "_" + currentDevices.get(0).getWifiModel().getMac();
                try {
                    orderUpdateBuilder.where().eq("deviceInfo", deviceInfo);
                    // Only an existing order row for this key is updated; no row is inserted here.
                    orderUpdateBuilder.updateColumnValue("deviceIds", joinInnerIds(currentDevices));
                    orderUpdateBuilder.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // The item gets back its normal selectable background after the order is saved.
                ViewCompat.setBackground(viewHolder.itemView,
                        ContextCompat.getDrawable(activity, R.drawable.select_white));
            }
        }
    };

    /**
     * Joins inner ids with commas, such as ids 3 and 5 giving "3,5".
     */
    private String joinInnerIds(List<DeviceCardModel.DatasBean.InnerDevicesBean> list) {
        StringBuffer sb = new StringBuffer();
        for (DeviceCardModel.DatasBean.InnerDevicesBean bean : list) {
            String id = bean.getInnerId();
            sb.append(id + ",");
        }
        String result = sb.toString();
        // The trailing comma is cut off, so the list must be non-empty: "3,5," becomes "3,5".
        return result.substring(0, result.length() - 1);
    }

    /**
     * 内置设备图标点击
     *
     * @param datasBean
     */
    @Override
    public void onInnerDeviceClick(DeviceCardModel.DatasBean.InnerDevicesBean datasBean) {
        // Checks run in this order: pending update, outer device online, inner device online, and
        // a known outer status. Each failed check shows its own toast and returns without sending
        // anything.
        boolean updateInfo = UserPreference.getInstance().getDeviceUpdate(datasBean.getWifiModel().getMac());
        if (updateInfo) {
            ToastUtils.showToast(activity, getString(R.string.device_update_msg));
            return;
        }
        Gson gson = new Gson();
        int power = datasBean.getPower();
        int cmdPower = 0;
        // The command power follows the shown power: 1 gives 2, and any other value gives 1.
        if (power == 1) {
            cmdPower = 2;
        } else {
            cmdPower = 1;
        }

        String interId = datasBean.getInnerId();
        String outMac = datasBean.getWifiModel().getMac();

        if (!isOutDeviceOnline(outMac)) {
            ToastUtils.showOffline(activity);
            return;
        }
        if (!isInterDeviceOnline(interId, outMac)) {
            ToastUtils.showDeviceNetError(activity);
            return;
        }
        // The inner id must parse as an int, since InterSwitch takes a numeric id.
        int id = Integer.parseInt(interId);
        String deviceType = datasBean.getWifiModel().getDeviceType().getDeviceModel();
        final InterSwitch interSwitch = new InterSwitch(id, cmdPower);
        // The outer status is read as an Object and unboxed to int, so a null result goes to the
        // operate-error toast instead.
        Object outModeObject = getDeviceStatus(outMac, "out_status");
        if (outModeObject != null) {
            int outMode = (int) outModeObject;

            // A command with power 1 is sent whatever the outer device's mode.
            if (cmdPower == 1) {
                sendCommand(deviceType, outMac, gson.toJson(interSwitch));
            } else {
                // A command with power 2 is sent directly when the outer device's power reads 0;
                // otherwise the outer mode rules below decide.
                if (getOutDevicePower(outMac) == 0) {
                    sendCommand(deviceType, outMac, gson.toJson(interSwitch));
                } else {
                    // Run state 8 is refused while outMode is 0. While outMode is 1, only run
                    // states 8 and 16 are sent. Any other outMode value sends nothing and shows
                    // no message.
                    if (outMode == 0) {
                        if (datasBean.getRunState() == 8) {
                            ToastUtils.showToast(activity, getString(R.string.out_inter_device_error));
                        } else {
                            sendCommand(deviceType, outMac, gson.toJson(interSwitch));
                        }
                    } else if (outMode == 1) {
                        if (datasBean.getRunState() != 8) {
                            if (datasBean.getRunState() == 16) {
                                sendCommand(deviceType, outMac, gson.toJson(interSwitch));
                            } else {
                                ToastUtils.showToast(activity, getString(R.string.out_inter_device_error));
                            }
                        } else {
                            sendCommand(deviceType, outMac, gson.toJson(interSwitch));
                        }
                    }
                }
            }
        } else {
            // No known outer status for this mac means no command can be checked, so only an error
            // toast is shown.
            ToastUtils.showToast(activity, getString(R.string.operate_error));
        }
    }

    /**
     * Sends one set command and shows the progress dialog, which onDeviceDataResponse or onTimeout
     * later closes.
     */
    private void sendCommand(String deviceType, String mac, String content) {
        commandPending = true;
        // The success and data callbacks are empty; the reply is handled in onDeviceDataResponse,
        // and this fragment is passed as the timeout callback.
        DeviceCommands.sendSetCommand(deviceType, mac, content, new DeviceCommands.ResultCallback() {
            @Override
            public void onSuccess(String originTopic) {
            }

            @Override
            public void onData(String originTopic, String content) {
            }
        }, this);
        // The dialog is shown after the send call returns, so a failure thrown inside the send
        // leaves no dialog open.
        progressDialog.show();
    }

    /**
     * Opens the inner-device control screen for a tapped grid item, unless its outer device has an
     * update pending.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        // The position indexes currentDevices with no header offset.
        DeviceCardModel.DatasBean.InnerDevicesBean datasBean = currentDevices.get(position);
        boolean updateInfo = UserPreference.getInstance().getDeviceUpdate(datasBean.getWifiModel().getMac());
        if (updateInfo) {
            ToastUtils.showToast(activity, getString(R.string.device_update_msg));
        } else {
            ClickDevice clickDevice = new ClickDevice();
            clickDevice.setDeviceType(datasBean.getWifiModel().getDeviceType().getDeviceModel());
            clickDevice.setId(datasBean.getId());
            clickDevice.setInterId(datasBean.getInnerId());
            clickDevice.setMac(datasBean.getWifiModel().getMac());
            // The share flag comes from the inner device's outer device, not from the card model.
            clickDevice.setShare(datasBean.getOuterDevice().isShare());
            clickDevice.setName(datasBean.getName());
            clickDevice.setPicType(datasBean.getTag());
            ActivityNavigator.startActivityWithExtra(activity, InterDeviceControlActivity.class, "content", clickDevice);
        }
    }

    /**
     * setupContent reports data availability only once, so a listener set after the view is
     * created misses that report.
     */
    public void setListener(EmptyStateListener listener) {
        this.listener = listener;
    }

    public interface EmptyStateListener {
        void onDataAvailabilityChanged(boolean hasData);
    }

    /**
     * Handles command replies; only the "power" action is acted on.
     */
    @Override
    protected void onDeviceDataResponse(String mac, String id, int status, String content, String action) {
        super.onDeviceDataResponse(mac, id, status, content, action);

        switch (action) {
            case "power":
                // Any power reply closes the progress dialog, whatever its status.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (status == 0) {
                    // If content is not valid JSON with a "power" field, the power defaults to 1.
                    int interPower = 1;
                    try {
                        JSONObject jb = new JSONObject(content);
                        interPower = jb.getInt("power");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < currentDevices.size(); i++) {
                        DeviceCardModel.DatasBean.InnerDevicesBean innerDevicesBean = currentDevices.get(i);
                        // Only devices on the current page whose inner id string and mac both
                        // match take the new power.
                        if (id.equals(innerDevicesBean.getInnerId()) && mac.equals(innerDevicesBean.getWifiModel().getMac())) {
                            innerDevicesBean.setPower(interPower);
                            currentDevices.set(i, innerDevicesBean);
                        }
                    }
                    //persist the new power state
                    try {
                        interStatusQuery.where().eq("deviceId", mac + "_" + id);
                        // The new power is written to the cached status row keyed mac_id, so the
                        // next setupContent shows it.
                        interStatusUpdate.where().eq("deviceId", mac + "_" + id);
                        interStatusUpdate.updateColumnValue("power", interPower);
                        interStatusUpdate.update();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    recyclerAdapter.setDevices(currentDevices);
                    recyclerAdapter.notifyDataSetChanged();
                } else if (status == 6) {
                    if (commandPending) {
                        ToastUtils.showToast(activity, R.string.is_setting);
                        commandPending = false;
                    }
                }
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops a reply that comes after leaving the screen from showing the "is
        // setting" toast.
        commandPending = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTimeout() {
        // The dialog dismissal and the toast are posted with runOnUiThread, and they are skipped
        // when the fragment has no activity.
        if (activity != null) {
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
        // The flag is cleared on the calling thread right away, before the posted UI work runs.
        commandPending = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_card;
    }
}
