package com.pelralia.teling.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.ui.adapter.ShareDeviceAdapter3;
import com.pelralia.teling.ui.base.BaseFragment;
import com.pelralia.teling.ui.dialog.TwoButtonDialog;
import com.pelralia.teling.ui.model.ShareDeviceModel;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.ChooseInterDeviceActivity;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.DimenUtils;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareFragment extends BaseFragment implements ResponseCallback, ShareDeviceAdapter3.DeleteListener {

    public static final String TAG = ShareFragment.class.getSimpleName();

    @BindView(R.id.build_share_tv)
    TextView mBuildShareTv;
    @BindView(R.id.data_null_layout)
    LinearLayout mDataNullLayout;
    @BindView(R.id.share_rl)
    RecyclerView mShareRl;

    @BindColor(R.color.main_background)
    int lineColor;

    private ShareDeviceAdapter3 adapter;
    private List<ShareDeviceModel.DatasBean> datas;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        datas = new ArrayList<>();
        mShareRl.setLayoutManager(new LinearLayoutManager(activity));
        DefaultItemDecoration itemDecoration = new DefaultItemDecoration(lineColor, DimenUtils.getScreenSize(activity)[0], DimenUtils.dpToPx(activity, 12), 1);
        mShareRl.addItemDecoration(itemDecoration);

        adapter = new ShareDeviceAdapter3(datas, activity);
        adapter.setDeleteListener(this);
        mShareRl.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadShareList();
    }

    private void loadShareList() {
        ApiClient.sendRequest(activity, this, 0, "https://app-server.example/api/share/deviceList",
                "type", "1", 0, new ResponseCallback() {
                    @Override
                    public void onResponse(String response, int requestId) {
                        handleShareList(response);
                    }

                    @Override
                    public void onFailure(String reason, int requestId) {
                        ToastUtils.showNetTimeout(activity);
                    }
                }, true, true);
    }

    @OnClick(R.id.build_share_tv)
    public void onViewClicked() {
        boolean isDeviceOp = UserPreference.getInstance().getDevice();
        if (isDeviceOp)
            ActivityNavigator.startActivityWithExtra(activity, ChooseInterDeviceActivity.class, "type",1000);
        else
            ToastUtils.showToast(activity, getString(R.string.no_permission_device));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiClient.cancelRequests(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share;
    }

    @Override
    public void onResponse(String response, int requestId) {
        switch (requestId) {
            case 1:
                if (TelingUtils.isSuccess(response)) {
                    ToastUtils.showToast(activity, R.string.delete_success);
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
                adapter.setDeviceList(datas);
            } else {
                setListVisible(false);
            }
        } else {
            setListVisible(false);
        }
    }

    private void setListVisible(boolean visible) {
        mShareRl.setVisibility(visible ? View.VISIBLE : View.GONE);
        mDataNullLayout.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(String reason, int requestId) {
        ToastUtils.showNetTimeout(activity);
    }

    @Override
    public void onDelete(ShareDeviceModel.DatasBean item, ShareDeviceModel.DatasBean.InnerDevicesBean innerDevice, int type) {
        String string = String.format(getString(R.string.delete_msg), innerDevice.getName());
        TwoButtonDialog dialog = new TwoButtonDialog(activity, string, "");
        dialog.setListener(() -> {
            deleteDevice(item.getPhone(), innerDevice.getId());
        });
        dialog.show();
    }

    private void deleteDevice(String phone, String id) {
        HashMap<String, String> params = new HashMap<>();
        ApiClient.sendRequestWithParams(activity, this, 3,
                String.format("https://app-server.example/api/share/device/%1$s/%2$s/%3$s", id, "1", phone), params, 1, this, true, true);
    }
}
