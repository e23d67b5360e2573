/*
 * Binds inner devices into SuperAdapter rows, each showing a name, a room icon, a coloured status
 * dot, temperature, mode and fan speed. The icon and dot follow the same decision as
 * InnerDeviceAdapter: icon variant 1 with the red dot, 0 with the blue dot and 2 with the grey
 * dot. The divider under each row is hidden on the last row. Taps on the picture are passed to the
 * OnInnerDeviceClickListener, which must be set before the user taps.
 */
package com.pelralia.teling.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.DeviceCardModel;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.TelingUtils;

import java.util.List;

public class InnerDeviceListAdapter extends org.byteam.superadapter.SuperAdapter<DeviceCardModel.DatasBean.InnerDevicesBean> {

    public InnerDeviceListAdapter(Context context, List<DeviceCardModel.DatasBean.InnerDevicesBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void onBind(org.byteam.superadapter.SuperViewHolder helper, int viewType, int position, final DeviceCardModel.DatasBean.InnerDevicesBean device) {
        // Rows are marked as not recyclable. Middle rows never change the divider, so it keeps the
        // visibility set in the layout.
        helper.setIsRecyclable(false);
        View bottomLine=helper.findViewById(R.id.bottom_line);
        ImageView ovalIcon=(ImageView)helper.findViewById(R.id.oval_iv);
        // The last row hides its divider; INVISIBLE keeps the space it takes up.
        if(position==getData().size()-1){//最后一个
            bottomLine.setVisibility(View.INVISIBLE);
        }
        // The first row shows its divider only when there is more than one row. With a single row,
        // position 0 is also the last row, so its divider stays hidden.
        if(position==0&&getCount()!=1){
            bottomLine.setVisibility(View.VISIBLE);
        }

        ImageView imageView = (ImageView) helper.findViewById(R.id.device_pic);
        int room = device.getTag();
        // Online with power 2: run state 8, or run state 16 with saved mode 1 for the MAC, gives
        // icon variant 1 and the red dot. Any other run state gives variant 0 and the blue dot.
        // Offline, or any power other than 2, gives variant 2 and the grey dot.
        if (TelingUtils.isDeviceOnline(getContext(), device.getWifiModel().getMac())) {
            if (device.getPower() == 2) {
                if (device.getRunState() == 8) {
                    imageView.setImageResource(TelingUtils.getRoomIcon(room, 1));
                    ovalIcon.setImageResource(R.drawable.oval_red);
                } else if (device.getRunState() == 16) {
                    String mac = device.getWifiModel().getMac();
                    if (UserPreference.getInstance().getMode(mac) == 1) {
                        imageView.setImageResource(TelingUtils.getRoomIcon(room, 1));
                        ovalIcon.setImageResource(R.drawable.oval_red);
                    } else {
                        imageView.setImageResource(TelingUtils.getRoomIcon(room, 0));
                        ovalIcon.setImageResource(R.drawable.oval_blue);
                    }
                } else {
                    imageView.setImageResource(TelingUtils.getRoomIcon(room, 0));
                    ovalIcon.setImageResource(R.drawable.oval_blue);
                }
            } else {
                imageView.setImageResource(TelingUtils.getRoomIcon(room, 2));
                ovalIcon.setImageResource(R.drawable.oval_grey);
            }
        } else {
            imageView.setImageResource(TelingUtils.getRoomIcon(room, 2));
            ovalIcon.setImageResource(R.drawable.oval_grey);
        }

        // Only the picture reacts to taps.
        helper.setOnClickListener(R.id.device_pic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInnerDeviceClick(device);
            }
        });

        String name = device.getName();
        // A null or empty name falls back to the inner id.
        helper.setText(R.id.inter_device_name, TextUtils.isEmpty(name) ? device.getInnerId() : name);

        // A positive temperature is shown as stored when the unit setting is 1 and converted to
        // Fahrenheit otherwise. Zero or below shows the placeholder and leaves the unit text
        // untouched.
        if (device.getTemp() > 0) {
            if (UserPreference.getInstance().getTempUnit() == 1) {
                helper.setText(R.id.temperature_tv, device.getTemp() + "");
            } else {
                helper.setText(R.id.temperature_tv, TelingUtils.celsiusToFahrenheit(device.getTemp()) + "");
            }
            helper.setText(R.id.unit_tv, TelingUtils.getTempUnitName(getContext()));
        } else {
            helper.setText(R.id.temperature_tv, getContext().getString(R.string.tem));
        }

        helper.setText(R.id.device_model, TelingUtils.getModeName(getContext(), device.getRunState()));
        helper.setText(R.id.wind_model, TelingUtils.getWindName(getContext(), device.getSpeed()));
    }

    public interface OnInnerDeviceClickListener {
        void onInnerDeviceClick(DeviceCardModel.DatasBean.InnerDevicesBean deviceInfo);
    }

    private OnInnerDeviceClickListener listener;

    public void setOnDeviceClickListener(OnInnerDeviceClickListener listener) {
        this.listener = listener;
    }

}
