/*
 * Lists the inner devices offered in a share, one row each with a room icon, the inner name, the
 * outer device name, and agree and refuse buttons. onCreateViewHolder inflates the row, and the
 * holder caches its views. onBindViewHolder routes to onBindDeviceHolder, which fills those views
 * and turns button taps into listener calls carrying ACTION_AGREE or ACTION_REFUSE. The action
 * listener must be set before any tap.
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

public class InnerDeviceAdapter2 extends RecyclerView.Adapter {
    private List<ShareDeviceModel.DatasBean.InnerDevicesBean> devices;
    private Context context;
    private OnInnerDeviceActionListener actionListener;
    /**
     * Action codes passed to the listener: 1 for agree, 2 for refuse.
     */
    public static final int ACTION_AGREE = 1;
    public static final int ACTION_REFUSE = 2;
    /**
     * The list is stored as given, not copied, and getItemCount reads its size directly.
     */
    public InnerDeviceAdapter2(List<ShareDeviceModel.DatasBean.InnerDevicesBean> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns InnerDeviceViewHolder.
        onBindDeviceHolder((InnerDeviceViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDeviceHolder(parent, viewType);
    }


    public InnerDeviceViewHolder onCreateDeviceHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with attachToRoot set to false, so the RecyclerView itself adds the row to the
        // parent.
        View root = inflater.inflate(R.layout.item_receive_layout, parent, false);
        InnerDeviceViewHolder holder = new InnerDeviceViewHolder(root);
        return holder;

    }

    public void onBindDeviceHolder(InnerDeviceViewHolder holder, int position) {
        final ShareDeviceModel.DatasBean.InnerDevicesBean innerDevice = devices.get(position);
        // The icon is chosen from the inner device's tag.
        holder.headIv.setImageResource(TelingUtils.getRoomIcon(innerDevice.getTag(),1));
        holder.interNameText.setText(innerDevice.getName());
        // The second name comes from the outer device this inner one belongs to.
        String outerName = innerDevice.getOuterDevice().getName();
        holder.outNameText.setText(outerName);
        int state = innerDevice.getState();
        // State 2 marks an expired share: both buttons are hidden, so no action can be sent. Any
        // other state shows both buttons.
        boolean isExpired = state == 2;
        holder.refuseTv.setVisibility(isExpired ? View.GONE : View.VISIBLE);
        holder.agreeTv.setVisibility(isExpired ? View.GONE : View.VISIBLE);
        holder.refuseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button sends the bound inner device together with its action code.
                actionListener.onInnerDeviceAction(innerDevice, ACTION_REFUSE);
            }
        });
        holder.agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onInnerDeviceAction(innerDevice, ACTION_AGREE);
            }
        });

    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public void setActionListener(OnInnerDeviceActionListener actionListener) {
        this.actionListener = actionListener;
    }

     /**
      * Holds the row's views, found once at creation so that binding does no lookups.
      */
     public static class InnerDeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView interNameText, outNameText, refuseTv, agreeTv;
        private ImageView headIv ;
         public InnerDeviceViewHolder(View itemView) {
            super(itemView);
            headIv = itemView.findViewById(R.id.head_iv);
            interNameText = itemView.findViewById(R.id.inter_device_name);
            outNameText = itemView.findViewById(R.id.out_device_name);
            refuseTv = itemView.findViewById(R.id.refuse_tv);
            agreeTv = itemView.findViewById(R.id.agree_tv);
        }
    }

    public interface OnInnerDeviceActionListener{
        void onInnerDeviceAction(ShareDeviceModel.DatasBean.InnerDevicesBean innerDevice, int action);
    }

}
