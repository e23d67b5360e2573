/*
 * Lists share groups, each a header with an avatar, a phone and a device count, above a panel
 * holding a swipeable list of the group's inner devices. onBindViewHolder builds an
 * InnerDeviceAdapter2 for the group. It turns that adapter's agree and refuse actions, plus the
 * swipe menu's delete button, into DeleteListener calls with codes 2, 1 and 3. Open state per
 * position lives in expandedStates, restored on bind and updated from the panel callbacks.
 * setItemListener must be called before any of these actions fire.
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

public class ShareDeviceAdapter2 extends RecyclerView.Adapter<ShareDeviceAdapter2.ShareViewHolder> {
    private List<ShareDeviceModel.DatasBean> shareDevices;
    private Context context;
    /**
     * Receives every action as onDelete, with the group, the inner device and a code.
     */
    private ShareDeviceAdapter3.DeleteListener itemListener;
    /**
     * Open state by position; an absent key reads as false, meaning collapsed.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();

    public ShareDeviceAdapter2(List<ShareDeviceModel.DatasBean> shareDevices, Context context) {
        this.shareDevices = shareDevices;
        this.context = context;

        // Only positions in the initial list get keys, all set to collapsed.
        for (int i = 0; i < this.shareDevices.size(); i ++) {
            expandedStates.append(i, false);
        }
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View root = inflater.inflate(R.layout.item_share_layout, parent, false);
        ShareViewHolder holder = new ShareViewHolder(root);
        return holder;

    }

    @Override
    public void onBindViewHolder(final ShareViewHolder holder, final int position) {
        final ShareDeviceModel.DatasBean bean = shareDevices.get(position);
        // Non-recyclable, so the panel, the nested list and the listeners capturing this position
        // and bean stay with one row.
        holder.setIsRecyclable(false);
        holder.expandLayout.setInRecyclerView(true);
        holder.expandLayout.setInterpolator(new LinearInterpolator());
        holder.expandLayout.setExpanded(expandedStates.get(position));

        final List<ShareDeviceModel.DatasBean.InnerDevicesBean> devices = bean.getInnerDevices();
        // A fresh inner adapter, and below it a fresh swipe menu, are set up on each bind.
        final InnerDeviceAdapter2 adapter = new InnerDeviceAdapter2(devices, context);
        adapter.setActionListener(new InnerDeviceAdapter2.OnInnerDeviceActionListener() {
            @Override
            public void onInnerDeviceAction(ShareDeviceModel.DatasBean.InnerDevicesBean innerDevice, int action) {
                // The codes differ from the inner adapter's: ACTION_AGREE (1) becomes 2 and
                // ACTION_REFUSE (2) becomes 1, while swipe delete uses 3.
                if (action == InnerDeviceAdapter2.ACTION_AGREE) {
                    itemListener.onDelete(bean, innerDevice, 2);
                } else {
                    itemListener.onDelete(bean, innerDevice, 1);
                }
            }
        });
        SwipeMenuRecyclerView recyclerView = holder.deviceList;
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int pos) {
                // One red delete button with white text is added to the right side of each inner
                // row.
                SwipeMenuItem item = new SwipeMenuItem(context);
                item.setBackgroundColor(Color.RED);
                item.setTextColor(Color.WHITE);
                // The button is 72dp converted to pixels for this context, and as high as the item.
                int width = DimenUtils.dpToPx(context,72);
                item.setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setWidth(width).setText(context.getString(R.string.delete));
                rightMenu.addMenuItem(item);
            }
        };
        SwipeMenuItemClickListener itemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The menu closes first. The adapter position then selects the inner device from
                // the same list the inner adapter shows; for example, the second row gives index
                // 1.
                menuBridge.closeMenu();
                final int adapterPosition = menuBridge.getAdapterPosition();
                itemListener.onDelete(bean, devices.get(adapterPosition), 3);
            }
        };
        recyclerView.setSwipeMenuCreator(menuCreator);

        recyclerView.setSwipeMenuItemClickListener(itemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // 更新箭头旋转状态
        holder.expandLayout.setListener(new com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                // Open rows show the arrow at 180 degrees and closed rows at 0, matching the state
                // just stored.
                rotateArrow(holder.arrowIv,  0f,180f).start();
                expandedStates.put(position, true);
            }

            @Override
            public void onPreClose() {
                rotateArrow(holder.arrowIv,180f, 0f).start();
                expandedStates.put(position, false);
            }
        });
        // 点击列表头展开/折叠
        holder.expandRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand(holder.expandLayout);
            }
        });
        // The avatar is loaded from a URL built from the group's image name.
        ImageLoader.loadImageWithOptions(context, TelingUtils.getFileUrl(bean.getImageName()),
                holder.headIv,0,0,null, 1,R.drawable.me_head);
        holder.phoneText.setText(bean.getPhone());
        // The count is passed as text, e.g. "4" for a size of 4.
        holder.numText.setText(String.format(context.getString(R.string.device_num1),
                bean.getSize() + ""));
    }


    private void toggleExpand(com.github.aakira.expandablelayout.ExpandableLayout layout) {
        layout.toggle();
    }

    public ObjectAnimator rotateArrow(View view, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(com.github.aakira.expandablelayout.Utils.createInterpolator(com.github.aakira.expandablelayout.Utils.LINEAR_INTERPOLATOR));
        return animator;
    }


    @Override
    public int getItemCount() {
        return shareDevices.size();
    }

    /**
     * Replaces the list and redraws all rows. expandedStates is not rebuilt, so each position
     * keeps its earlier state, and positions never stored read as collapsed.
     */
    public void setShareDevices(List<ShareDeviceModel.DatasBean> shareDevices) {
        this.shareDevices = shareDevices;
        notifyDataSetChanged();
    }

    /**
     * Must be set before any agree, refuse or swipe delete can happen.
     */
    public void setItemListener(ShareDeviceAdapter3.DeleteListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Caches the header, arrow, panel and nested list views once, at creation.
     */
    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        private ImageView headIv,arrowIv;
        private TextView phoneText,numText;
        private SwipeMenuRecyclerView deviceList;
        private ExpandableLinearLayout expandLayout;
        private RelativeLayout expandRl;
        public ShareViewHolder(View itemView) {
            super(itemView);

            headIv = itemView.findViewById(R.id.head_iv);
            numText = itemView.findViewById(R.id.num_tv);
            phoneText = itemView.findViewById(R.id.phone_tv);
            arrowIv = itemView.findViewById(R.id.arrow_iv);
            expandLayout = itemView.findViewById(R.id.expand_layout);
            expandRl = itemView.findViewById(R.id.expand_rl);
            deviceList = itemView.findViewById(R.id.device_lv);
        }
    }

}
