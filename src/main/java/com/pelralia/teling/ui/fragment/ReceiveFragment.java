package com.pelralia.teling.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindColor;
import butterknife.BindView;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.mqtt.model.InterStatusDB;
import com.pelralia.teling.ui.adapter.ShareDeviceAdapter2;
import com.pelralia.teling.ui.adapter.ShareDeviceAdapter3;
import com.pelralia.teling.ui.base.BaseFragment;
import com.pelralia.teling.ui.dialog.TwoButtonDialog;
import com.pelralia.teling.ui.model.InterDeviceDB;
import com.pelralia.teling.ui.model.ShareDeviceModel;
import com.pelralia.teling.utils.DatabaseHelper;
import com.pelralia.teling.utils.DimenUtils;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReceiveFragment extends BaseFragment implements ResponseCallback, ShareDeviceAdapter3.DeleteListener {

    public static final String TAG = ReceiveFragment.class.getSimpleName();

    @BindView(R.id.receive_recycler)
    RecyclerView mReceiveRecycler;
    @BindView(R.id.data_null_layout)
    LinearLayout mDataNullLayout;

    @BindColor(R.color.main_background)
    int lineColor;

    private ShareDeviceAdapter2 adapter;
    private List<ShareDeviceModel.DatasBean> datas;

    public Dao<InterStatusDB, Integer> interStatusDao;
    public Dao<InterDeviceDB, Integer> interDeviceDao;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        datas = new ArrayList<>();
        mReceiveRecycler.setLayoutManager(new LinearLayoutManager(activity));
        DefaultItemDecoration itemDecoration = new DefaultItemDecoration(lineColor, DimenUtils.getScreenSize(activity)[0], DimenUtils.dpToPx(activity, 12), 1);
        mReceiveRecycler.addItemDecoration(itemDecoration);
        adapter = new ShareDeviceAdapter2(datas, activity);
        adapter.setItemListener(this);
        mReceiveRecycler.setAdapter(adapter);
        IntentFilter filter = new IntentFilter("update_share");
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(updateReceiver, filter);
        try {
            interStatusDao = DatabaseHelper.getInstance(activity).getCachedDao(InterStatusDB.class);
            interDeviceDao = DatabaseHelper.getInstance(activity).getCachedDao(InterDeviceDB.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadShareList();
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "update_share":
                    loadShareList();
            }
        }
    };

    private void loadShareList() {
        ApiClient.sendRequest(activity, this, 0, "https://app-server.example/api/share/deviceList",
                "type", "2", 0, new ResponseCallback() {
                    @Override
                    public void onResponse(String response, int requestId) {
                        handleShareList(response);
                    }

                    @Override
                    public void onFailure(String reason, int requestId) {
                    }
                }, false, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiClient.cancelRequests(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_receive;
    }

    @Override
    public void onResponse(String response, int requestId) {
        switch (requestId) {
            case 1:
                Log.e(TAG, response);
                if (TelingUtils.isSuccess(response)) {
                    ToastUtils.showToast(activity, R.string.delete_success);
                    loadShareList();
                } else {
                    ToastUtils.showNetError(activity);
                }
                break;
            case 2:
                if (TelingUtils.isSuccess(response)) {
                    loadShareList();
                } else {
                    ToastUtils.showNetError(activity);
                }
                break;
        }
    }

    private void handleShareList(String response) {
        Log.e(TAG, response);
        ShareDeviceModel model = ShareDeviceModel.objectFromData(response);
        if (model != null) {
            List<ShareDeviceModel.DatasBean> datas = model.getDatas();
            if (datas.size() > 0) {
                setListVisible(true);
                adapter.setShareDevices(datas);
            } else {
                setListVisible(false);
            }
        } else {
            setListVisible(false);
        }
    }

    private void setListVisible(boolean visible) {
        if (mReceiveRecycler != null && mDataNullLayout != null) {
            mReceiveRecycler.setVisibility(visible ? View.VISIBLE : View.GONE);
            mDataNullLayout.setVisibility(!visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFailure(String reason, int requestId) {
        ToastUtils.showNetTimeout(activity);
    }

    @Override
    public void onDelete(ShareDeviceModel.DatasBean item, ShareDeviceModel.DatasBean.InnerDevicesBean innerDevice, int type) {
        if(type == 1){
            deleteDevice(innerDevice.getId(),"","");
        } else if(type == 3){ //设备删除
            showDeleteDialog(innerDevice);
        } else {
            ApiClient.sendRequest(activity, this, 1, "https://app-server.example/api/share/device", "deviceId", innerDevice.getId(), 2, this, true, true);
        }

    }

    private void showDeleteDialog(ShareDeviceModel.DatasBean.InnerDevicesBean innerDevice){
        TwoButtonDialog dialog = new TwoButtonDialog(activity,getString(R.string.delete_device_msg),getString(R.string.sure_to_delete));
        dialog.setYesLabel(getString(R.string.delete));
        dialog.setListener(() -> deleteDevice(innerDevice.getId(),innerDevice.getWifiModel().getMac(),innerDevice.getInnerId()));
        dialog.show();
    }

    private void deleteDevice(String id, String mac, String innerId){
        HashMap<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(mac)){
            DeleteBuilder<InterStatusDB, Integer> sBuilder = interStatusDao.deleteBuilder();
            DeleteBuilder<InterDeviceDB, Integer> dBuilder = interDeviceDao.deleteBuilder();
            try {
                sBuilder.where().eq("deviceId", mac + "_" + innerId);
                dBuilder.where().eq("deviceId", mac + "_" + innerId);
                sBuilder.delete();
                dBuilder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        ApiClient.sendRequestWithParams(activity,this,3,
                String.format("https://app-server.example/api/share/device/%1$s/%2$s/%3$s",id,"2", "sb"),params,1,this,true,true);
    }
}
