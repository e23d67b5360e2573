/*
 * Shows the selectable device models in a two-column grid built from the bundled deviceType.json
 * asset. loadDeviceTypes flattens each category into a header row followed by its model rows, and
 * setupRecycler hands that list to DeviceListAdapter. Picking a model opens
 * DistributionExplainActivity with the model's type string as the "type" extra.
 */
package com.pelralia.teling.ui.device;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.adapter.DeviceListAdapter;
import com.pelralia.teling.ui.base.BaseActivity;
import com.pelralia.teling.ui.model.DeviceListModel;
import com.pelralia.teling.utils.ActivityNavigator;
import com.pelralia.teling.utils.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceListActivity extends BaseActivity implements DeviceListAdapter.OnDeviceSelectListener {

    @BindView(R.id.title_tv) TextView mTitleTv;
    @BindView(R.id.device_recycler) RecyclerView mDeviceRecycler;

    private DeviceListAdapter adapter;
    /**
     * Created by loadDeviceTypes and passed to the adapter, so it must be filled before the
     * adapter is built.
     */
    private List<DeviceListModel> deviceModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText(R.string.add_device);
        setupRecycler();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_list;
    }

    private void setupRecycler() {
        // Runs first because it creates the deviceModels list the adapter receives.
        loadDeviceTypes();
        adapter = new DeviceListAdapter(deviceModels, this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        mDeviceRecycler.setLayoutManager(layoutManager);
        adapter.setOnDeviceSelectListener(this);
        mDeviceRecycler.setAdapter(adapter);
    }

    private void loadDeviceTypes() {
        deviceModels = new ArrayList<>();
        try {
            // Expected shape is a deviceType array of {name, deviceModel: [{name, type}]}; one
            // category A with model B of type X yields rows [header A, model B/X].
            InputStream inputStream = getResources().getAssets().open("deviceType.json");
            String result = StreamUtils.readAll(inputStream);
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("deviceType");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject typeObject = jsonArray.getJSONObject(i);
                // Row kind 0 is a category header with an empty type; kind 1 rows carry the
                // model's type for onDeviceSelected.
                deviceModels.add(new DeviceListModel(0, typeObject.getString("name"), "", ""));
                JSONArray modelArray = typeObject.getJSONArray("deviceModel");

                for (int j = 0; j < modelArray.length(); j++) {
                    JSONObject modelObject = modelArray.getJSONObject(j);
                    deviceModels.add(new DeviceListModel(1, modelObject.getString("name"), "", modelObject.getString("type")));
                }
            }

        } catch (Exception e) {
            // A read or parse error keeps whatever rows were added before it, possibly none.
            e.printStackTrace();
        }
    }

    @OnClick({R.id.back_iv})
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onDeviceSelected(DeviceListModel model, int position) {
        //跳到设备配网页
        ActivityNavigator.startActivityWithExtra(this, DistributionExplainActivity.class, "type", model.deviceType);
    }
}
