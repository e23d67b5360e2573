/*
 * Shows shared inner devices in a RecyclerView, each row with a room icon, the inner device's name
 * and the name of its outer device. onCreateViewHolder inflates item_inter_device_layout into an
 * InnerDeviceViewHolder, and onBindViewHolder casts the holder to it and delegates to
 * bindItemView. The list given to the constructor is kept and read by position; the adapter offers
 * no setter for it and no tap handling.
 */
package com.pelralia.teling.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.ShareDeviceModel;
import com.pelralia.teling.utils.TelingUtils;

import java.util.List;

public class ShareDeviceAdapter extends RecyclerView.Adapter {

    private List<ShareDeviceModel.DatasBean.InnerDevicesBean> devices;
    private Context context;

    public ShareDeviceAdapter(List<ShareDeviceModel.DatasBean.InnerDevicesBean> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInnerDeviceViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InnerDeviceViewHolder viewHolder = (InnerDeviceViewHolder) holder;
        bindItemView(viewHolder, position);
    }

    public InnerDeviceViewHolder createInnerDeviceViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new InnerDeviceViewHolder(inflater.inflate(R.layout.item_inter_device_layout, parent, false));
    }

    public void bindItemView(final InnerDeviceViewHolder holder, final int position) {
        ShareDeviceModel.DatasBean.InnerDevicesBean bean = devices.get(position);

        int tag = bean.getTag();
        // Always uses icon variant 1 for the tag, with no power or run-state check.
        holder.headImage.setImageResource(TelingUtils.getRoomIcon(tag, 1));

        String name = bean.getName();
        holder.innerNameText.setText(name);

        // The outer device name is shown as-is, with no fallback when it is empty.
        holder.outerNameText.setText(bean.getOuterDevice().getName());
    }

    @Override
    public int getItemCount() {
        // Row count is exactly the list size; there are no extra cells.
        return devices.size();
    }

    /**
     * Looks up the three child views once per inflated row, so each bind only sets their content.
     */
    public static class InnerDeviceViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private TextView innerNameText;
        private TextView outerNameText;

        public InnerDeviceViewHolder(View view) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.head_iv);
            innerNameText = (TextView) view.findViewById(R.id.inter_device_name);
            outerNameText = (TextView) view.findViewById(R.id.out_device_name);
        }
    }
}
