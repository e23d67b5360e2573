/*
 * Binds GroupDetailActivity's views and colours through Butter Knife. The constructor looks up
 * each required view in source and assigns the activity's fields. It also attaches debounced click
 * listeners that send back_iv, right_icon_iv and delete_tv clicks to onViewClicked, and it
 * resolves the two delete-button colours. unbind may run once after binding: it nulls the view
 * fields and detaches the three listeners.
 */
package com.pelralia.teling.ui.group;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class GroupDetailActivity_ViewBinding implements Unbinder {
    private GroupDetailActivity target;

    /**
     * The clickable views are kept here so unbind can remove their listeners after the activity's
     * fields have been cleared.
     */
    private View backIvView;
    private View rightIconIvView;
    private View deleteTvView;

    public GroupDetailActivity_ViewBinding(final GroupDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, and the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.back_iv, "field 'mBackIv' and method 'onViewClicked'");
        target.mBackIv = Utils.castView(view, R.id.back_iv, "field 'mBackIv'", ImageView.class);
        backIvView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has processed the
        // first, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.right_icon_iv, "field 'mRightIconIv' and method 'onViewClicked'");
        target.mRightIconIv = Utils.castView(view, R.id.right_icon_iv, "field 'mRightIconIv'", ImageView.class);
        rightIconIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.delete_tv, "field 'mDeleteTv' and method 'onViewClicked'");
        target.mDeleteTv = Utils.castView(view, R.id.delete_tv, "field 'mDeleteTv'", TextView.class);
        deleteTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mDataLayout = Utils.findRequiredViewAsType(source, R.id.data_layout, "field 'mDataLayout'", RelativeLayout.class);
        target.mDataNullLayout = Utils.findRequiredViewAsType(source, R.id.data_null_layout, "field 'mDataNullLayout'", RelativeLayout.class);

        // The colours are resolved through the source view's Context and copied into the int
        // fields that setDeleteEnabled uses.
        Context context = source.getContext();
        target.mTrueColor = ContextCompat.getColor(context, R.color.btn_bg);
        target.mFalseColor = ContextCompat.getColor(context, R.color.btn_bg_false);
    }

    @Override
    public void unbind() {
        GroupDetailActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackIv = null;
        target.mTitleTv = null;
        target.mRightIconIv = null;
        target.mRecyclerView = null;
        target.mDeleteTv = null;
        target.mDataLayout = null;
        target.mDataNullLayout = null;

        backIvView.setOnClickListener(null);
        backIvView = null;
        rightIconIvView.setOnClickListener(null);
        rightIconIvView = null;
        deleteTvView.setOnClickListener(null);
        deleteTvView = null;
    }
}
