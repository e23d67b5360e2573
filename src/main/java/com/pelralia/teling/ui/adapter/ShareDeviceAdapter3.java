/*
 * Lists accounts a device is shared with; each row has a header with avatar, phone and device
 * count, plus an expandable section holding a swipe-to-delete list of that account's inner
 * devices. Whether each row is open is kept in expandedStates by position: the constructor seeds
 * it with false, bind restores it, and the expand listener updates it before each open or close,
 * when the arrow also turns. A swipe delete reports the account and the inner device to
 * DeleteListener with type 1. setDeviceList swaps the data and redraws every row.
 */
package com.pelralia.teling.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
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
import com.pelralia.teling.ui.model.ShareDeviceModel;
import com.pelralia.teling.utils.DimenUtils;
import com.pelralia.teling.utils.ImageLoader;
import com.pelralia.teling.utils.TelingUtils;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

public class ShareDeviceAdapter3 extends RecyclerView.Adapter<ShareDeviceAdapter3.ShareDeviceViewHolder> {

    private Context context;
    private List<ShareDeviceModel.DatasBean> deviceList;
    private DeleteListener listener;
    /**
     * Keyed by adapter position, not by item, so the open state follows the position if the list
     * is reordered; get returns false for positions never stored.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();

    public ShareDeviceAdapter3(List<ShareDeviceModel.DatasBean> deviceList, Context context) {
        this.deviceList = deviceList;
        this.context = context;

        for (int i = 0; i < deviceList.size(); i++) {
            expandedStates.append(i, false);
        }
    }

    @Override
    public ShareDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ShareDeviceViewHolder(inflater.inflate(R.layout.item_share_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ShareDeviceViewHolder holder, final int position) {
        final ShareDeviceModel.DatasBean data = deviceList.get(position);

        // Stops RecyclerView from reusing this holder, so each row keeps its own expandable
        // layout, nested list and listeners, at the cost of a new holder for each bind.
        holder.setIsRecyclable(false);

        holder.expandLayout.setInRecyclerView(true);
        holder.expandLayout.setInterpolator(new LinearInterpolator());
        // Restores the open or closed state this position had, so a row that is bound again does
        // not collapse.
        holder.expandLayout.setExpanded(expandedStates.get(position));

        //=========== ExpandableLayout start of 头部布局 ===========//
        ImageLoader.loadImageWithOptions(context, TelingUtils.getFileUrl(data.getImageName()), holder.headImage,
                0, 0, null, 1, R.drawable.me_head);
        holder.phoneText.setText(data.getPhone());
        // The size is turned into a string before being formatted into the device_num1 text.
        holder.numText.setText(String.format(context.getString(R.string.device_num1), "" + data.getSize()));
        //=========== ExpandableLayout end of 头部布局 ===========//

        //=========== ExpandableLayout start of 底部布局 ===========//
        final List<ShareDeviceModel.DatasBean.InnerDevicesBean> innerDevices = data.getInnerDevices();
        // A new inner adapter is made on each bind, from this row's own inner device list.
        final InnerDeviceAdapter2 innerAdapter = new InnerDeviceAdapter2(innerDevices, context);

        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem item = new SwipeMenuItem(context)
                        .setBackgroundColor(Color.RED)
                        .setTextColor(Color.WHITE)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(DimenUtils.dpToPx(context, 72))
                        .setText(context.getString(R.string.delete));
                rightMenu.addMenuItem(item);
            }
        };

        SwipeMenuItemClickListener itemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                // The position is an index into this row's innerDevices, since the nested list
                // shows exactly that list.
                int adapterPosition = menuBridge.getAdapterPosition();

                // The delete listener must be set before any swipe delete; type 1 marks it as an
                // inner device deletion.
                listener.onDelete(data, innerDevices.get(adapterPosition), 1);
            }
        };

        // 设置监听。
        holder.deviceView.setSwipeMenuCreator(menuCreator);
        holder.deviceView.setSwipeMenuItemClickListener(itemClickListener);

        holder.deviceView.setLayoutManager(new LinearLayoutManager(context));
        holder.deviceView.setAdapter(innerAdapter);
        //=========== ExpandableLayout end of 底部布局 ===========//

        // Listener for handling events on arrow.
        holder.expandLayout.setListener(new com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                ObjectAnimator animator = rotateArrow(holder.arrowImage, 0.0f, 180f);
                animator.start();
                // Records the new state under the position captured at bind time, so a later bind
                // of that position shows it open.
                expandedStates.put(position, true);
            }

            @Override
            public void onPreClose() {
                ObjectAnimator animator = rotateArrow(holder.arrowImage, 180f, 0.0f);
                animator.start();
                // Records the row as closed, so the next bind of this position shows it collapsed.
                expandedStates.put(position, false);
            }
        });

        holder.expandRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header row opens or closes the section, which fires the pre-open or
                // pre-close callback above.
                toggleLayout(holder.expandLayout);
            }
        });
    }

    private void toggleLayout(com.github.aakira.expandablelayout.ExpandableLayout layout) {
        layout.toggle();
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    // Helper method to rotate the arrow.
    public ObjectAnimator rotateArrow(View view, float from, float to) {
        // Animates the rotation property over 300 ms; 0 to 180 degrees flips the arrow on open,
        // and 180 to 0 turns it back on close.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", from, to);
        rotateAnimator.setDuration(300);
        rotateAnimator.setInterpolator(com.github.aakira.expandablelayout.Utils.createInterpolator(com.github.aakira.expandablelayout.Utils.LINEAR_INTERPOLATOR));
        return rotateAnimator;
    }

    /**
     * expandedStates is not reset, so stored positions keep their old state, and new positions
     * read as false.
     */
    public void setDeviceList(List<ShareDeviceModel.DatasBean> deviceList) {
        this.deviceList = deviceList;
        notifyDataSetChanged();
    }

    public void setDeleteListener(DeleteListener listener) {
        this.listener = listener;
    }

    public interface DeleteListener {
        /**
         * 删除二级设备。
         *
         * @param device
         * @param innerDevice
         * @param type        删除类型。
         */
        void onDelete(ShareDeviceModel.DatasBean device, ShareDeviceModel.DatasBean.InnerDevicesBean innerDevice, int type);
    }

    /*===================== ExpandableLayout start ==========================*/
    public static class ShareDeviceViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private TextView numText;
        private TextView phoneText;
        private ImageView arrowImage;
        private ExpandableLinearLayout expandLayout;
        private RelativeLayout expandRow;
        private SwipeMenuRecyclerView deviceView;

        /**
         * Looks up every view once per holder; the ids must exist in item_share_layout or these
         * fields stay null.
         */
        public ShareDeviceViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.head_iv);
            numText = (TextView) itemView.findViewById(R.id.num_tv);
            phoneText = (TextView) itemView.findViewById(R.id.phone_tv);
            arrowImage = (ImageView) itemView.findViewById(R.id.arrow_iv);

            expandLayout = (ExpandableLinearLayout) itemView.findViewById(R.id.expand_layout);
            expandRow = (RelativeLayout) itemView.findViewById(R.id.expand_rl);
            deviceView = (SwipeMenuRecyclerView) itemView.findViewById(R.id.device_lv);
        }
    }
    /*===================== ExpandableLayout end ==========================*/
}
