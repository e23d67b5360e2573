/*
 * Shows a RecyclerView list of device groups, each with a checkbox, an icon taken from the Wi-Fi
 * model's device type, a name and a formatted size count. onCreateViewHolder inflates
 * item_choose_device_layout, and onBindViewHolder casts the holder to ChooseDeviceViewHolder and
 * hands it to bindItemView. Ticking a box writes isCheck back into the list entry, then reports
 * the entry and its position to OnDeviceSelectListener. setDevices swaps the backing list and
 * redraws every row.
 */
package com.pelralia.teling.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.ChooseDeviceModel;
import com.pelralia.teling.utils.TelingUtils;

import java.util.List;

public class ChooseDeviceAdapter extends RecyclerView.Adapter {

    /**
     * The list is held by reference and read by position on every bind and inside the checkbox
     * callback, so caller changes to it show up on the next bind.
     */
    private List<ChooseDeviceModel.DatasBean> devices;
    private Context context;

    public ChooseDeviceAdapter(List<ChooseDeviceModel.DatasBean> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChooseDeviceViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChooseDeviceViewHolder viewHolder = (ChooseDeviceViewHolder) holder;
        bindItemView(viewHolder, position);
    }

    public ChooseDeviceViewHolder createChooseDeviceViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ChooseDeviceViewHolder(inflater.inflate(R.layout.item_choose_device_layout, parent, false));
    }

    public void bindItemView(final ChooseDeviceViewHolder holder, final int position) {
        ChooseDeviceModel.DatasBean bean = devices.get(position);
        // With recycling off, each holder stays tied to the row it was bound for, so the listener
        // created here is not carried over to another row's checkbox.
        holder.setIsRecyclable(false);
        holder.checkBox.setChecked(devices.get(position).isCheck);
        // The callback looks the entry up again by position at tap time instead of using bean. It
        // stores the new state before notifying, so the listener receives an entry whose isCheck
        // is already updated.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ChooseDeviceModel.DatasBean data = devices.get(position);
                data.isCheck = b;
                selectListener.onDeviceSelect(data, position);
            }
        });
        holder.imageView.setImageResource(TelingUtils.getDeviceIcon(bean.getWifiModel().getDeviceType().getDeviceModel()));
        holder.nameText.setText(bean.getName());
        // device_num1 is a format string filled with the bean's size.
        holder.deviceNumText.setText(String.format(context.getString(R.string.device_num1), bean.getSize()));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Replaces the list reference and redraws all rows; callbacks from earlier binds index by
     * position into whatever list the field holds when they fire.
     */
    public void setDevices(List<ChooseDeviceModel.DatasBean> devices){
        this.devices = devices;
        notifyDataSetChanged();
    }

    public void setOnDeviceSelectListener(OnDeviceSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Expected to be registered through setOnDeviceSelectListener before the user toggles a box,
     * since the checkbox callback calls it directly.
     */
    private OnDeviceSelectListener selectListener;

    public interface OnDeviceSelectListener {
        void onDeviceSelect(ChooseDeviceModel.DatasBean bean, int position);
    }

    /**
     * Caches the four child views found by id once per inflated row, so bindItemView only sets
     * their content.
     */
    public static class ChooseDeviceViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView imageView;
        private TextView nameText;
        private TextView deviceNumText;

        public ChooseDeviceViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.device_cb);
            imageView = (ImageView) view.findViewById(R.id.out_iv);
            nameText = (TextView) view.findViewById(R.id.out_tv);
            deviceNumText = (TextView) view.findViewById(R.id.inter_device_num_tv);
        }
    }
}
