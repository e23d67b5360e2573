/*
 * Lists devices from the server and lets the user pick some or all of them, then opens
 * PermissionActivity with the picked devices' mac values joined by commas. The list is fetched
 * again on every onResume, and each successful load clears the picked set and disables Next. After
 * a single selection change, checkedDevices is rebuilt from the isCheck flags on devices.
 * setNextEnabled keeps the Next button's enabled state and background color together.
 */
package com.pelralia.teling.ui.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.http.ApiClient;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.ui.adapter.ChooseDeviceAdapter;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.model.ChooseDeviceModel;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.TelingUtils;
import com.pelralia.teling.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseDeviceActivity extends BaseActivity implements ChooseDeviceAdapter.OnDeviceSelectListener {

    @BindView(R.id.back_iv)
    ImageView mBackIv;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.choose_all_tv)
    TextView mChooseAllTv;
    @BindView(R.id.device_recycler)
    RecyclerView mDeviceRecycler;
    @BindView(R.id.next_tv)
    TextView mNextTv;
    @BindColor(R.color.btn_bg)
    int mTrueColor;
    @BindColor(R.color.btn_bg_false)
    int mFalseColor;
    /**
     * The isCheck flags on these items decide what counts as picked. The list is replaced by the
     * server list on each successful load.
     */
    private List<ChooseDeviceModel.DatasBean> devices;
    private ChooseDeviceAdapter adapter;
    /**
     * Rebuilt as a whole rather than edited item by item, so its order follows the order of
     * devices.
     */
    private List<ChooseDeviceModel.DatasBean> checkedDevices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.choose_device);
        // Next starts disabled because nothing is picked before the first load.
        setNextEnabled(false);
        devices = new ArrayList<>();
        checkedDevices = new ArrayList<>();
        adapter = new ChooseDeviceAdapter(devices, this);
        mDeviceRecycler.setLayoutManager(new LinearLayoutManager(this));
        mDeviceRecycler.setAdapter(adapter);
        adapter.setOnDeviceSelectListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_device;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume refreshes the list whenever the screen returns to the front, which
        // also drops any earlier picks.
        requestDevices();
    }

    private void requestDevices() {
        // An empty raw HashMap is passed because the request sends no parameters.
        ApiClient.sendRequestWithParams(this, this, 0, "https://service.example/app/api/author/deviceList", new HashMap(), 0, new ResponseCallback() {
            @Override
            public void onResponse(String response, int code) {
                loadDevices(response);
            }

            @Override
            public void onFailure(String response, int code) {
                ToastUtils.showNetTimeout(ChooseDeviceActivity.this);
            }
        }, true, true);
    }

    private void loadDevices(String json) {
        if (TelingUtils.isSuccess(json)) {
            ChooseDeviceModel model = ChooseDeviceModel.objectFromData(json);
            // devices and the adapter both take model.getDatas(), so positions reported by the
            // adapter index into devices.
            devices = model.getDatas();
            adapter.setDevices(model.getDatas());
            // The fresh list has nothing checked.
            checkedDevices.clear();
            setNextEnabled(false);
        } else {
            ToastUtils.showNetError(this);
        }
    }

    @OnClick({R.id.back_iv, R.id.choose_all_tv, R.id.next_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.choose_all_tv:
                // Clearing first keeps a second tap from adding each device twice.
                checkedDevices.clear();
                for (int i = 0; i < devices.size(); i++) {
                    ChooseDeviceModel.DatasBean deviceModel = devices.get(i);
                    deviceModel.isCheck = true;
                    // set stores the same object that the line above already changed in place.
                    devices.set(i, deviceModel);
                    checkedDevices.add(deviceModel);
                }
                adapter.notifyDataSetChanged();
                setNextEnabled(true);
                break;
            case R.id.next_tv:
                // Example: picks with macs A1 and B2 send "A1,B2" under the "mac" key.
                ActivityNavigator.startActivityWithExtra(this, PermissionActivity.class, "mac", getSelectedMacs());
                break;
        }
    }

    private String getSelectedMacs() {
        // A comma is appended after each mac; with nothing picked the buffer stays empty.
        StringBuffer macs = new StringBuffer();
        for (ChooseDeviceModel.DatasBean deviceModel : checkedDevices) {
            macs.append(deviceModel.getWifiModel().getMac());
            macs.append(",");
        }
        String str = macs.toString();
        // Returning the empty string here avoids calling substring with an end index of -1, which
        // would throw.
        if (str.isEmpty()) {
            return str;
        }
        // drop the trailing comma
        return str.substring(0, str.length() - 1);
    }

    private void setNextEnabled(boolean enabled) {
        mNextTv.setEnabled(enabled);
        mNextTv.setBackgroundColor(enabled ? mTrueColor : mFalseColor);
    }

    @Override
    public void onDeviceSelect(ChooseDeviceModel.DatasBean deviceModel, int position) {
        checkedDevices.clear();
        devices.set(position, deviceModel);
        adapter.notifyDataSetChanged();
        for (ChooseDeviceModel.DatasBean device : devices) {
            if (device.isCheck) {
                checkedDevices.add(device);
            }
        }
        if (checkedDevices.size() > 0) {
            setNextEnabled(true);
        } else {
            setNextEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the list request if the screen closes before the reply arrives.
        ApiClient.cancelRequests(this);
    }
}
