/*
 * Binds group entries into rows through SuperAdapter's onBind, showing a checkbox, name, size
 * count and a group icon whose drawable reflects the open flag and open mode. Ticking the checkbox
 * stores the state in the entry's isCheck and reports it to the check listener. Tapping the icon
 * reports the entry to the click listener. Both listeners are public fields that can also be set
 * through the setters.
 */
package com.pelralia.teling.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.model.GroupListModel;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import java.util.List;

public class GroupListAdapter extends SuperAdapter<GroupListModel.DatasBean> {

    public GroupListAdapter(Context context, List<GroupListModel.DatasBean> mdatas, int layoutId) {
        super(context, mdatas, layoutId);
    }

    @Override
    public void onBind(SuperViewHolder holder, final int viewType, final int position, final GroupListModel.DatasBean data) {
        // With recycling off, each holder keeps the listeners captured for this data and position
        // and is not reused for another row.
        holder.setIsRecyclable(false);
        CheckBox checkBox = (CheckBox) holder.findViewById(R.id.group_rb);
        checkBox.setChecked(data.isCheck);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                data.isCheck = b;
                checkListener.onGroupCheck(data, position);
            }
        });
        holder.setText(R.id.group_name_tv, data.getName());
        // The size is turned into a String by concatenation before it fills the device_num1
        // format.
        holder.setText(R.id.num_tv, String.format(getContext().getString(R.string.device_num1), "" + data.getSize()));
        holder.setOnClickListener(R.id.group_pic, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onGroupClick(data);
            }
        });

        //group icon
        ImageView groupPic = (ImageView) holder.findViewById(R.id.group_pic);
        // A closed group is grey whatever its open mode. For an open group, mode 1 gives blue,
        // mode 2 gives red and any other value gives the "on" drawable; for example, isOpen true
        // with mode 2 shows list_group_red.
        if (!data.isOpen) {
            groupPic.setImageResource(R.drawable.list_group_grey);
        } else {
            //open
            switch (data.getOpenMode()) {
                case 1:
                    groupPic.setImageResource(R.drawable.list_group_blue);
                    break;
                case 2:
                    groupPic.setImageResource(R.drawable.list_group_red);
                    break;
                default:
                    groupPic.setImageResource(R.drawable.list_group_on);
                    break;
            }
        }

    }


    public void setOnGroupCheckListener(OnGroupCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setOnGroupClickListener(OnGroupClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public OnGroupCheckListener checkListener;

    public OnGroupClickListener clickListener;

    public interface OnGroupCheckListener {
        void onGroupCheck(GroupListModel.DatasBean groupList, int position);
    }

    public interface OnGroupClickListener {
        void onGroupClick(GroupListModel.DatasBean groupList);
    }
}
