/*
 * Shows a list of device groups as collapsible cards in a RecyclerView, each card holding a nested
 * list of its inner devices. Whether a card is expanded is kept in expandedStates, keyed by
 * adapter position, not in the views. onBindViewHolder restores that state, and the expandable
 * layout's open and close callbacks write it back. When an inner device's check state changes, the
 * nested adapter's callback writes the flag into the group model, puts the group back into groups
 * and hands the whole list to the OnGroupsChangedListener. That listener must be set before any
 * check change is reported.
 */
package com.pelralia.teling.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.DeviceCardModel;
import com.pelralia.teling.utils.TelingUtils;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import java.util.List;

public class DeviceGroupAdapter extends RecyclerView.Adapter {

    /**
     * Maps adapter position to whether that group's card is expanded. SparseBooleanArray.get
     * returns false for a position never stored, so such a card binds collapsed.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();
    private List<DeviceCardModel.DatasBean> groups;
    private Context context;

    /**
     * Keeps the passed list itself, not a copy, and marks every position present at construction
     * as expanded, so all cards start open.
     */
    public DeviceGroupAdapter(List<DeviceCardModel.DatasBean> groups, Context context) {
        this.groups = groups;
        this.context = context;
        for (int i = 0; i < this.groups.size(); i++) {
            expandedStates.append(i, true);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        GroupViewHolder viewHolder = new GroupViewHolder(inflater.inflate(R.layout.item_group_device_layout, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final GroupViewHolder viewHolder = (GroupViewHolder) holder;
        final DeviceCardModel.DatasBean bean = groups.get(position);

        // Marks the holder as not recyclable, so RecyclerView does not hand it to another position
        // while this flag is set.
        viewHolder.setIsRecyclable(false);

        viewHolder.expandLayout.setInRecyclerView(true);
        viewHolder.expandLayout.setInterpolator(new LinearInterpolator());
        // Restores the saved state for this position before the open and close listener below is
        // attached.
        viewHolder.expandLayout.setExpanded(expandedStates.get(position));
        viewHolder.expandLayout.setListener(new com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                // Opening rotates the arrow from 180 to 0 degrees and records the card as
                // expanded; closing does the reverse. This matches the static rotation set after
                // the listener.
                createRotationAnimator(viewHolder.arrowIcon, 180f, 0f).start();
                expandedStates.put(position, true);
            }

            @Override
            public void onPreClose() {
                createRotationAnimator(viewHolder.arrowIcon, 0f, 180f).start();
                expandedStates.put(position, false);
            }
        });

        // Sets the arrow without animation so a freshly bound card matches its stored state:
        // expanded gives 0 degrees, collapsed gives 180.
        viewHolder.arrowIcon.setRotation(expandedStates.get(position) ? 0f : 180f);
        // Tapping the header toggles the body; the listener above then animates the arrow and
        // stores the new state.
        viewHolder.expandLayoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLayout(viewHolder.expandLayout);
            }
        });

        final List<DeviceCardModel.DatasBean.InnerDevicesBean> innerDevices=bean.getInnerDevices();
        // A new inner adapter is built on every bind over the group's own inner-device list, so
        // the innerPosition it reports indexes that same list.
        InnerDeviceCardAdapter adapter=new InnerDeviceCardAdapter(context,innerDevices, R.layout.item_group_inter_layout);
        adapter.setOnDeviceCheckedListener(new InnerDeviceCardAdapter.OnDeviceCheckedListener() {
            @Override
            public void onDeviceChecked(DeviceCardModel.DatasBean.InnerDevicesBean device, int innerPosition, boolean isCheck) {
                // Stores the new check flag on the reported device, puts the entry at
                // innerPosition back into the inner list and that list back on the group, then
                // reports the full group list. Position is the value captured at bind time.
                DeviceCardModel.DatasBean.InnerDevicesBean item=innerDevices.get(innerPosition);
                device.isCheck=isCheck;
                innerDevices.set(innerPosition,item);
                bean.setInnerDevices(innerDevices);
                groups.set(position,bean);
                listener.onGroupsChanged(groups);
            }
        });
        viewHolder.deviceList.setAdapter(adapter);
        // Turns off nested scrolling so the inner list does not scroll by itself inside the outer
        // list's item.
        viewHolder.deviceList.setNestedScrollingEnabled(false);
        viewHolder.deviceList.setLayoutManager(new LinearLayoutManager(context));

        viewHolder.nameText.setText(bean.getName());
        // The inner-device count is turned into a String before it is passed to the device_num1
        // pattern.
        viewHolder.numText.setText(String.format(context.getString(R.string.device_num1),bean.getInnerDevices().size()+""));
        String deviceModel=bean.getWifiModel().getDeviceType().getDeviceModel();
        viewHolder.headIcon.setImageResource(TelingUtils.getDeviceIcon(deviceModel));
    }

    private void toggleLayout(com.github.aakira.expandablelayout.ExpandableLayout layout) {
        layout.toggle();
    }

    /**
     * Builds a 300 ms linear animator on the target's rotation property, from start to end
     * degrees, but does not start it; callers call start().
     */
    public ObjectAnimator createRotationAnimator(View target, float start, float end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", start, end);
        animator.setDuration(300);
        animator.setInterpolator(com.github.aakira.expandablelayout.Utils.createInterpolator(com.github.aakira.expandablelayout.Utils.LINEAR_INTERPOLATOR));
        return animator;
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        private ImageView headIcon, arrowIcon;
        private TextView nameText, numText;
        private ExpandableLinearLayout expandLayout;
        private RelativeLayout expandLayoutContainer;
        private RecyclerView deviceList;

        public GroupViewHolder(View itemView) {
            super(itemView);

            headIcon = (ImageView) itemView.findViewById(R.id.head_iv);
            numText = (TextView) itemView.findViewById(R.id.num_tv);
            nameText = (TextView) itemView.findViewById(R.id.device_name_tv);
            arrowIcon = (ImageView) itemView.findViewById(R.id.arrow_iv);

            expandLayout = (ExpandableLinearLayout) itemView.findViewById(R.id.expand_layout);
            expandLayoutContainer = (RelativeLayout) itemView.findViewById(R.id.expand_rl);

            deviceList=(RecyclerView)itemView.findViewById(R.id.device_lv);
        }
    }

    /**
     * Receives the whole group list after any inner device's check state changes.
     */
    public interface OnGroupsChangedListener{
        void onGroupsChanged(List<DeviceCardModel.DatasBean> list);
    }

    private OnGroupsChangedListener listener;

    /**
     * Replaces the list and marks positions 0 to size-1 as expanded before redrawing. When a key
     * already exists, SparseBooleanArray.append replaces its value, so cards the user had
     * collapsed open again. Keys beyond the new size keep their old values.
     */
    public void setGroups(List<DeviceCardModel.DatasBean> groups){
        this.groups=groups;
        for (int i = 0; i < this.groups.size(); i++) {
            expandedStates.append(i, true);
        }
        notifyDataSetChanged();
    }

    public void setOnGroupsChangedListener(OnGroupsChangedListener listener){
        this.listener=listener;
    }

}
