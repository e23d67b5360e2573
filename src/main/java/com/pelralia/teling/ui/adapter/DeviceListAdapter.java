/*
 * Shows a flat list of DeviceListModel entries in a RecyclerView. Entries with tag 0 are section
 * titles, and all other entries are device cells the user can select. getItemViewType maps the tag
 * to type 0 or 1, and onCreateViewHolder inflates the matching layout. If a GridLayoutManager is
 * attached, the span lookup makes each title fill a whole row while each device cell takes one
 * span. Tapping a device cell passes the entry and its position to the OnDeviceSelectListener,
 * which must be set before any cell is tapped.
 */
package com.pelralia.teling.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.DeviceListModel;
import com.pelralia.teling.utils.TelingUtils;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept by reference. Entries are read by position at bind time and again when a cell is
     * tapped.
     */
    private List<DeviceListModel> devices;

    public DeviceListAdapter(List<DeviceListModel> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        DeviceListModel device = devices.get(position);
        // Any non-zero tag, negative values included, is treated as a device cell.
        if (device.tag == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is only installed if a layout manager is already set when the adapter is
        // attached. With a LinearLayoutManager, or with none, spans are left unchanged.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // Title rows span the whole grid width
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // For example, with a span count of 3 a title returns 3 and takes a full row,
                    // while each device returns 1, so three devices share a row.
                    int type = getItemViewType(position);
                    if (type == 0) {
                        return gridManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType only yields 0 or 1, and each value has a case here.
        switch (viewType) {
            case 0:
                viewHolder = new TitleViewHolder(inflater.inflate(R.layout.item_title_layout, parent, false));
                break;
            case 1:
                viewHolder = new DeviceViewHolder(inflater.inflate(R.layout.item_device_choose_layout, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DeviceListModel model = devices.get(position);
        // A title holder only shows the name. A device holder also gets an icon looked up from
        // deviceType and a click handler.
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.titleText.setText(model.deviceName);
        } else {
            DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
            viewHolder.typeNameText.setText(model.deviceName);

            viewHolder.deviceIcon.setImageResource(TelingUtils.getDeviceIcon(model.deviceType));

            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the entry again at tap time using the bound position, so the list must
                    // still hold that index when the user taps.
                    listener.onDeviceSelected(devices.get(position), position);
                }
            });
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title_tv);
        }
    }

    public static class DeviceViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout contentLayout;
        private ImageView deviceIcon;
        private TextView typeNameText;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            deviceIcon = (ImageView) itemView.findViewById(R.id.device_iv);
            typeNameText = (TextView) itemView.findViewById(R.id.device_type_name);
        }
    }

    /**
     * Called with the tapped device entry and its adapter position.
     */
    public interface OnDeviceSelectListener {
        void onDeviceSelected(DeviceListModel device, int position);
    }

    private OnDeviceSelectListener listener;

    public void setOnDeviceSelectListener(OnDeviceSelectListener listener) {
        this.listener = listener;
    }

}
