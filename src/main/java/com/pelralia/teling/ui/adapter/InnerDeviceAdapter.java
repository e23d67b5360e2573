/*
 * Binds each inner device to a card in a RecyclerView showing its name, a room icon, temperature,
 * mode and fan speed. When an update is pending, an update notice replaces the status row. The
 * icon variant depends on whether the device is online, its power and its run state; in one case
 * the saved mode for its MAC decides. The temperature is shown in the unit chosen in
 * UserPreference. setDevices swaps the list without notifying, so the caller must call a notify
 * method afterwards. Taps on the icon go to the OnInnerDeviceClickListener, which must be set
 * before the user taps.
 */
package com.pelralia.teling.ui.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.DeviceCardModel;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.TelingUtils;

import java.util.List;

public class InnerDeviceAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DeviceCardModel.DatasBean.InnerDevicesBean> devices;

    public InnerDeviceAdapter(List<DeviceCardModel.DatasBean.InnerDevicesBean> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public InnerDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        InnerDeviceViewHolder holder = new InnerDeviceViewHolder(inflater.inflate(R.layout.item_inter_device_card_layout, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InnerDeviceViewHolder viewHolder = (InnerDeviceViewHolder) holder;
        final DeviceCardModel.DatasBean.InnerDevicesBean content = devices.get(position);

        String name = content.getName();

        // Falls back to the inner id when the name is null or empty.
        viewHolder.nameText.setText(TextUtils.isEmpty(name) ? content.getInnerId() : name);

        // The tag serves as the room value when the icon is chosen.
        int room = content.getTag();
        // The variant passed to getRoomIcon is 2 when the device is offline or its power is not 2.
        // Otherwise it is 1 for run state 8, 1 or 0 for run state 16 depending on whether the
        // saved mode for the MAC is 1, and 0 for any other run state. For example, an online
        // device with power 2, run state 16 and saved mode 0 gets variant 0.
        if (TelingUtils.isDeviceOnline(context, content.getWifiModel().getMac())) {
            if (content.getPower() == 2) {
                if (content.getRunState() == 8) {
                    viewHolder.deviceIcon.setImageResource(TelingUtils.getRoomIcon(room, 1));
                } else if (content.getRunState() == 16) {
                    String mac = content.getWifiModel().getMac();
                    if (UserPreference.getInstance().getMode(mac) == 1) {
                        viewHolder.deviceIcon.setImageResource(TelingUtils.getRoomIcon(room, 1));
                    } else {
                        viewHolder.deviceIcon.setImageResource(TelingUtils.getRoomIcon(room, 0));
                    }
                } else {
                    viewHolder.deviceIcon.setImageResource(TelingUtils.getRoomIcon(room, 0));
                }
            } else {
                viewHolder.deviceIcon.setImageResource(TelingUtils.getRoomIcon(room, 2));
            }
        } else {
            viewHolder.deviceIcon.setImageResource(TelingUtils.getRoomIcon(room, 2));
        }

        // Only a positive temperature is shown as a number. Zero or below shows the R.string.tem
        // placeholder and hides the unit.
        if (content.getTemp() > 0) {
            viewHolder.unitText.setVisibility(View.VISIBLE);
            // Unit setting 1 shows the stored value as it is; any other setting passes it through
            // celsiusToFahrenheit, so the stored value is treated as Celsius.
            if (UserPreference.getInstance().getTempUnit() == 1) {
                viewHolder.temperatureText.setText(content.getTemp() + "");
            } else {
                viewHolder.temperatureText.setText(TelingUtils.celsiusToFahrenheit(content.getTemp()) + "");
            }
            viewHolder.unitText.setText(TelingUtils.getTempUnitName(context));
        } else {
            viewHolder.temperatureText.setText(context.getString(R.string.tem));
            viewHolder.unitText.setVisibility(View.GONE);
        }

        // Mode and fan texts come from the run state and speed through TelingUtils, whether or not
        // the device is online.
        viewHolder.modelText.setText(TelingUtils.getModeName(context,content.getRunState()));
        viewHolder.windText.setText(TelingUtils.getWindName(context,content.getSpeed()));

        // A pending update for the device's MAC shows the off label and hides the status row;
        // otherwise it is the other way round.
        boolean upgrade=UserPreference.getInstance().getDeviceUpdate(content.getWifiModel().getMac());
        viewHolder.offText.setVisibility(upgrade?View.VISIBLE:View.GONE);
        viewHolder.statusLayout.setVisibility(upgrade?View.GONE:View.VISIBLE);

        // Only the icon reacts to taps, and the listener receives the device captured at bind
        // time.
        viewHolder.deviceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInnerDeviceClick(content);
            }
        });
    }

    public static class InnerDeviceViewHolder extends RecyclerView.ViewHolder {

        private ImageView deviceIcon;
        private CardView contentLayout;
        private TextView nameText,temperatureText,unitText,modelText,windText,offText;

        private LinearLayout statusLayout;

        public InnerDeviceViewHolder(View itemView) {
            super(itemView);
            deviceIcon = (ImageView) itemView.findViewById(R.id.inner_device_iv);
            contentLayout = (CardView) itemView.findViewById(R.id.content_layout);
            nameText=(TextView)itemView.findViewById(R.id.device_name_tv);
            temperatureText=(TextView)itemView.findViewById(R.id.temperature_tv);
            unitText=(TextView)itemView.findViewById(R.id.unit_tv);
            modelText=(TextView)itemView.findViewById(R.id.device_model);
            windText=(TextView)itemView.findViewById(R.id.wind_model);

            offText=(TextView)itemView.findViewById(R.id.off_tv);
            statusLayout=(LinearLayout)itemView.findViewById(R.id.status_ll);
        }
    }

    public interface OnInnerDeviceClickListener {
        void onInnerDeviceClick(DeviceCardModel.DatasBean.InnerDevicesBean device);
    }

    private OnInnerDeviceClickListener listener;

    /**
     * Replaces only the list reference. The RecyclerView is not told, so a notify call is needed
     * before the change shows.
     */
    public void setDevices(List<DeviceCardModel.DatasBean.InnerDevicesBean> devices){
        this.devices=devices;
    }

    public void setOnDeviceClickListener(OnInnerDeviceClickListener listener) {
        this.listener = listener;
    }

}
