/*
 * Shows each device card as a row with a panel that can open and close, holding a nested list of
 * the card's inner devices. The constructor reads every display string once and marks each initial
 * position as expanded. onBind then fills the header texts from the bean and wires up the panel,
 * its arrow and the nested list. Open or closed state lives in expandedStates, keyed by adapter
 * position. The panel's pre-open and pre-close callbacks write it, and every bind reads it back.
 * Taps are forwarded to the three listeners, which must be set before the user can tap.
 */
package com.pelralia.teling.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.DeviceCardModel;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.TelingUtils;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import java.util.List;

public class DeviceCardAdapter extends org.byteam.superadapter.SuperAdapter<DeviceCardModel.DatasBean> {
    private OnInnerDeviceClickListener innerClickListener;
    private OnDeviceClickListener expandClickListener;
    private OnInnerDeviceShareListener shareListener;

    /**
     * Open state per adapter position, where true means expanded. A position missing from the
     * array reads as false, so rows beyond the list size the constructor saw start collapsed.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();
    private Context context;

    private String onlineText,offlineText,deviceNumFormat, shareMsgFormat,refrigerationText ,heatText,standbyText,modelText,openText;

    public DeviceCardAdapter(Context context, List<DeviceCardModel.DatasBean> datas, int layoutId) {
        super(context, datas, layoutId);

        // Every row present at construction starts expanded; for example, three cards give keys 0,
        // 1 and 2, all true.
        for (int i = 0; i < datas.size(); i ++) {
            expandedStates.append(i, true);
        }
        this.context = context;

        // The strings are resolved once here instead of on each bind.
        onlineText = this.context.getString(R.string.online);
        offlineText = this.context.getString(R.string.off_line);
        deviceNumFormat = this.context.getString(R.string.device_num1);
        shareMsgFormat = this.context.getString(R.string.share_msg);
        refrigerationText = this.context.getString(R.string.refrigeration);
        heatText = this.context.getString(R.string.heat);
        standbyText = this.context.getString(R.string.standby);
        modelText = this.context.getString(R.string.model);
        openText = this.context.getString(R.string.open);
    }

    @Override
    public void onBind(org.byteam.superadapter.SuperViewHolder holder, int viewType, final int position, final DeviceCardModel.DatasBean bean) {
        // Marks the holder non-recyclable, so its view, its panel and the listeners bound below,
        // which capture this position and bean, are not handed to another row.
        holder.setIsRecyclable(false);
        final ExpandableLinearLayout layout = (ExpandableLinearLayout) holder.findViewById(R.id.expand_layout);
        layout.setInRecyclerView(true);
        layout.setInterpolator(new LinearInterpolator());
        // Restores the panel from expandedStates, so a rebound row keeps the state the user last
        // left it in.
        layout.setExpanded(expandedStates.get(position));
        final ImageView arrowIv = (ImageView) holder.findViewById(R.id.arrow_iv);
        RecyclerView innerRv = (RecyclerView) holder.findViewById(R.id.device_lv);
        // These callbacks fire before the panel animates. They turn the arrow over 300 ms and
        // record the new state, so the next bind of this position restores it.
        layout.setListener(new com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                // Expanded rows show the arrow at 0 degrees and collapsed ones at 180, matching
                // the static rotation set below.
                rotateArrow(arrowIv, 180f, 0f).start();
                expandedStates.put(position, true);
            }

            @Override
            public void onPreClose() {
                rotateArrow(arrowIv, 0f, 180f).start();
                expandedStates.put(position, false);
            }
        });
        // Sets the arrow without animation for the current state; for example, a collapsed row
        // gets 180.
        arrowIv.setRotation(expandedStates.get(position) ? 0f : 180f);
        arrowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the arrow toggles the panel; the header tap below goes to the expand
                // listener instead.
                toggleExpand(layout);
            }
        });
        // A new inner adapter is built on every bind, over the bean's inner device list.
        InnerDeviceListAdapter adapter = new InnerDeviceListAdapter(context, bean.getInnerDevices(), R.layout.item_device_list_inter_layout);
        adapter.setOnDeviceClickListener(new InnerDeviceListAdapter.OnInnerDeviceClickListener() {
            @Override
            public void onInnerDeviceClick(DeviceCardModel.DatasBean.InnerDevicesBean innerDevice) {
                // The inner adapter's own device callback is reported as a share request for this
                // card and that inner device.
                shareListener.onInnerDeviceShare(bean, innerDevice);
            }
        });
        innerRv.setLayoutManager(new LinearLayoutManager(context));
        adapter.setOnItemClickListener(new org.byteam.superadapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, int innerPos) {
                // innerPos indexes the same list the inner adapter shows, so the lookup returns
                // the tapped inner device.
                innerClickListener.onInnerDeviceClick(bean.getInnerDevices().get(innerPos), innerPos);
            }
        });
        innerRv.setAdapter(adapter);
        // Nested scrolling is turned off, so the inner list does not scroll on its own inside the
        // card.
        innerRv.setNestedScrollingEnabled(false);

        holder.setOnClickListener(R.id.expand_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header taps pass the card and its adapter position to the caller; they do not
                // toggle the panel.
                expandClickListener.onDeviceClick(bean, position);
            }
        });
        TextView deviceModeTv = (TextView) holder.findViewById(R.id.mode_tv);
        TextView devicePowerTv = (TextView) holder.findViewById(R.id.power_tv);
        String deviceName = bean.getName();
        // A card with a null or empty name falls back to a name looked up from its Wi-Fi module's
        // device model.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = TelingUtils.getDeviceNameByType(getContext(), bean.getWifiModel().getDeviceType().getDeviceModel());
        }
        // Mode and power are shown only for an online device; an offline one gets the generic mode
        // text and N/A.
        if (bean.getWifiModel().isOnline()) {
            int power = bean.getPower();
            // Mode 0 shows refrigeration, 1 shows heat, and any other value shows the generic mode
            // text.
            switch (bean.getMode()) {
                case 0:
                    deviceModeTv.setText(refrigerationText);
                    break;
                case 1:
                    deviceModeTv.setText(heatText);
                    break;
                default:
                    deviceModeTv.setText(modelText);
                    break;
            }
            // Power 0 reads as standby, 1 as on, and any other value as N/A.
            switch (power) {
                case 0:
                    devicePowerTv.setText(standbyText);
                    break;
                case 1:
                    devicePowerTv.setText(openText);
                    break;
                default:
                    devicePowerTv.setText("N/A");
                    break;
            }
        } else {
            deviceModeTv.setText(modelText);
            devicePowerTv.setText("N/A");
        }
        holder.setText(R.id.device_name_tv, deviceName);
        holder.setText(R.id.online_tv, bean.getWifiModel().isOnline() ? onlineText : offlineText);
        // The format string receives the inner device count, e.g. 3 for a card with three inner
        // devices.
        holder.setText(R.id.num_tv, String.format(deviceNumFormat, bean.getInnerDevices().size()));
        TextView shareTv = (TextView) holder.findViewById(R.id.share_tv);
        // Shared cards show a line built from the bean's phone; other cards hide it.
        if (bean.isShare()) {
            shareTv.setVisibility(View.VISIBLE);
            shareTv.setText(String.format(shareMsgFormat, bean.getPhone()));
        } else {
            shareTv.setVisibility(View.GONE);
        }
        ImageView headIv = (ImageView) holder.findViewById(R.id.head_iv);
        headIv.setImageResource(TelingUtils.getDeviceIcon(bean.getWifiModel().getDeviceType().getDeviceModel()));
        TextView updateTv = (TextView) holder.findViewById(R.id.update_tv);
        // The update badge and the online label swap places. When a pending update is stored for
        // this MAC address, the badge shows and the online text is hidden; otherwise it is the
        // reverse.
        boolean isUpdate = UserPreference.getInstance().getDeviceUpdate(bean.getWifiModel().getMac());
        updateTv.setVisibility(isUpdate ? View.VISIBLE : View.GONE);
        TextView onLineTv = (TextView) holder.findViewById(R.id.online_tv);
        onLineTv.setVisibility(isUpdate ? View.GONE : View.VISIBLE);
    }



    /**
     * Toggling starts the panel animation, which fires onPreOpen or onPreClose and so updates the
     * arrow and expandedStates.
     */
    private void toggleExpand(com.github.aakira.expandablelayout.ExpandableLayout layout) {
        layout.toggle();
    }

    /**
     * Returns an unstarted 300 ms rotation from one angle to the other, and the caller starts it.
     */
    public ObjectAnimator rotateArrow(View view, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(com.github.aakira.expandablelayout.Utils.createInterpolator(com.github.aakira.expandablelayout.Utils.LINEAR_INTERPOLATOR));
        return animator;
    }

    /**
     * Receives the inner device and its index within the card's inner list.
     */
    public void setInnerDeviceClickListener(OnInnerDeviceClickListener innerDeviceClickListener) {
        this.innerClickListener = innerDeviceClickListener;
    }

    /**
     * Called with the card and its position when the header area is tapped.
     */
    public void setExpandClickListener(OnDeviceClickListener expandClickListener) {
        this.expandClickListener = expandClickListener;
    }

    /**
     * Called with the outer card and the inner device when the inner adapter reports its own
     * device tap.
     */
    public void setShareListener(OnInnerDeviceShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public interface OnInnerDeviceClickListener {
        void onInnerDeviceClick(DeviceCardModel.DatasBean.InnerDevicesBean innerDevice, int pos);
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(DeviceCardModel.DatasBean deviceCard, int pos);
    }

    public interface OnInnerDeviceShareListener {
        void onInnerDeviceShare(DeviceCardModel.DatasBean outerDevice, DeviceCardModel.DatasBean.InnerDevicesBean innerDevice);
    }
}
