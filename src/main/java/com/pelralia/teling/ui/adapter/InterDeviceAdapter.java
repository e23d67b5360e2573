/*
 * Lists inner devices with name, room icon, temperature, run mode, wind speed and the name of the
 * outer device they belong to. An editMode flag shows or hides each row's checkbox. Ticking a box
 * stores isCheck in the entry and notifies the check listener, and tapping the icon passes the
 * entry to the click listener.
 */
package com.pelralia.teling.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.InterDeviceModel;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.TelingUtils;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import java.util.List;

public class InterDeviceAdapter extends SuperAdapter<InterDeviceModel.DataBean> {

    /**
     * Read on each bind. Setting it does not notify the adapter, so rows already on screen keep
     * their checkbox visibility until the caller refreshes the list.
     */
    private boolean editMode;

    private OnDeviceCheckListener checkListener;
    private OnDeviceClickListener clickListener;

    public InterDeviceAdapter(Context context, List<InterDeviceModel.DataBean> mdatas, int layoutId) {
        super(context, mdatas, layoutId);
    }

    @Override
    public void onBind(SuperViewHolder holder, final int viewType, final int position, final InterDeviceModel.DataBean data) {
        // With recycling off, the listeners captured for this data and position stay with this
        // row's views.
        holder.setIsRecyclable(false);
        final CheckBox checkBox = (CheckBox) holder.findViewById(R.id.check_box);
        if (!editMode) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        checkBox.setChecked(data.isCheck);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                data.isCheck = b;
                checkListener.onDeviceCheck(data, position);
            }
        });
        String name = data.getName();
        final ImageView iconImage = (ImageView) holder.findViewById(R.id.inner_device_iv);
        // Falls back to the inner id when the name is null or empty.
        holder.setText(R.id.device_name_tv, TextUtils.isEmpty(name) ? data.getInnerId() : name);

        //图标
        int tag = data.getTag();
        // Power 2 with run state 8 picks icon variant 1, power 2 with any other run state picks
        // variant 0, and any other power picks variant 2.
        if (data.getPower() == 2) {
            if (data.getRunState() == 8){
                iconImage.setImageResource(TelingUtils.getRoomIcon(tag, 1));
            }else {
                iconImage.setImageResource(TelingUtils.getRoomIcon(tag, 0));
            }
        } else {
            iconImage.setImageResource(TelingUtils.getRoomIcon(tag, 2));
        }

        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onDeviceClick(data);
            }
        });

        // For an invalid reading, the tem string replaces the number and unit_tv is not set. For a
        // valid one, a UserPreference unit of 1 shows the value as stored, and any other unit
        // converts it with celsiusToFahrenheit.
        if (TelingUtils.isValidTemperature(data.getTemp())) {
            if (UserPreference.getInstance().getTempUnit() == 1) {
                holder.setText(R.id.temperature_tv, "" + data.getTemp());
            } else {
                holder.setText(R.id.temperature_tv, ""
                        + TelingUtils.celsiusToFahrenheit(data.getTemp()));
            }
            holder.setText(R.id.unit_tv, TelingUtils.getTempUnitName(getContext()));
        }else {
            holder.setText(R.id.temperature_tv, getContext().getString(R.string.tem));
        }

        holder.setText(R.id.device_model, TelingUtils.getModeName(getContext(), data.getRunState()));
        holder.setText(R.id.wind_model, TelingUtils.getWindName(getContext(), data.getSpeed()));

        // The outer device's nickname is preferred; when it is empty, a name is derived from the
        // device model of the Wi-Fi module's device type.
        String nickName = data.getOuterDevice().getName();
        holder.setText(R.id.name_tv, TextUtils.isEmpty(nickName) ? TelingUtils.getDeviceNameByType(getContext(),
                data.getWifiModel().getDeviceType().getDeviceModel()) : nickName);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setOnCheckListener(OnDeviceCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setOnDeviceClickListener(OnDeviceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnDeviceCheckListener {
        void onDeviceCheck(InterDeviceModel.DataBean data, int position);
    }

    public interface OnDeviceClickListener{
        void onDeviceClick(InterDeviceModel.DataBean data);
    }
}
