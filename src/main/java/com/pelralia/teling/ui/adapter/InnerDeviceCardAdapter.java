/*
 * Binds a device card's inner devices into rows through SuperAdapter, showing a checkbox, room
 * icon, name, temperature with unit, run mode and wind speed name. Ticking the box does not write
 * to the model; it only passes the device, position and new state to OnDeviceCheckedListener.
 * Whether isCheck changes is therefore up to the listener.
 */
package com.pelralia.teling.ui.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.DeviceCardModel;
import com.pelralia.teling.utils.TelingUtils;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import java.util.List;

public class InnerDeviceCardAdapter extends SuperAdapter
        <DeviceCardModel.DatasBean.InnerDevicesBean> {

    private OnDeviceCheckedListener checkedListener;

    public InnerDeviceCardAdapter(Context context, List<DeviceCardModel.DatasBean.InnerDevicesBean> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    public void onBind(SuperViewHolder holder, final int viewType, final int position, final DeviceCardModel.DatasBean.InnerDevicesBean device) {

        CheckBox deviceCb = (CheckBox) holder.findViewById(R.id.device_cb);
        // Set with no listener attached, so restoring state from the model does not notify.
        deviceCb.setOnCheckedChangeListener(null);
        deviceCb.setChecked(device.isCheck);
        deviceCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // device.isCheck is left unchanged here; a later bind shows the new state only if
                // the listener stores it in the model.
                checkedListener.onDeviceChecked(device, position, b);
            }
        });

        // Power 2 with run state 8 selects icon variant 1, power 2 with any other run state
        // selects variant 0, and any other power selects variant 2, each for the device's tag. For
        // example, power 2 with run state 3 gives getRoomIcon(tag, 0).
        int tag = device.getTag();
        ImageView headPic = (ImageView) holder.findViewById(R.id.head_pic);
        if (device.getPower() == 2) {
            if (device.getRunState() == 8){
                headPic.setImageResource(TelingUtils.getRoomIcon(tag, 1));
            }else {
                headPic.setImageResource(TelingUtils.getRoomIcon(tag, 0));
            }
        } else {
            headPic.setImageResource(TelingUtils.getRoomIcon(tag, 2));
        }

        holder.setText(R.id.inter_device_name, device.getName());
        // The stored temperature is shown as-is when TelingUtils reports Celsius and is converted
        // with celsiusToFahrenheit otherwise; the unit label comes from the same utility.
        if (TelingUtils.isCelsius()) {
            holder.setText(R.id.temperature_tv, "" + device.getTemp());
        } else {
            holder.setText(R.id.temperature_tv, ""
                    + TelingUtils.celsiusToFahrenheit(device.getTemp()));
        }
        holder.setText(R.id.unit_tv, TelingUtils.getTempUnitName(getContext()));
        holder.setText(R.id.device_model, TelingUtils.getModeName(getContext(), device.getRunState()));
        holder.setText(R.id.wind_model, TelingUtils.getWindName(getContext(), device.getSpeed()));

    }


    public void setOnDeviceCheckedListener(OnDeviceCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public interface OnDeviceCheckedListener {
       void onDeviceChecked(DeviceCardModel.DatasBean.InnerDevicesBean device, int position, boolean isCheck);
    }
}
