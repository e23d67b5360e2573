/*
 * Binds GroupFragment's views, click handlers and colors from an inflated layout, and releases
 * them again in unbind. The constructor looks up each required view, assigns it to the fragment's
 * fields and routes clicks on the group-control, add-icon and build views to onViewClicked. unbind
 * may run only once and leaves the fragment's view fields null.
 */
package com.pelralia.teling.ui.fragment;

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

public class GroupFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private GroupFragment target;

    private View viewGroupControl;
    private View viewBuildShare;
    private View viewRightIcon;

    public GroupFragment_ViewBinding(final GroupFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the view is missing or is not of the requested type, naming the
        // field in the message.
        target.mBackIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'mBackIv'", ImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mDataNullLayout = Utils.findRequiredViewAsType(source, R.id.data_null_layout, "field 'mDataNullLayout'", RelativeLayout.class);
        target.mGroupRl = Utils.findRequiredViewAsType(source, R.id.group_rl, "field 'mGroupRl'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.group_control_tv, "field 'mControlTv' and method 'onViewClicked'");
        target.mControlTv = Utils.castView(view, R.id.group_control_tv, "field 'mControlTv'", TextView.class);
        viewGroupControl = view;
        // The debouncing listener filters rapid repeat clicks before calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.right_icon_iv, "field 'mAddIv' and method 'onViewClicked'");
        target.mAddIv = Utils.castView(view, R.id.right_icon_iv, "field 'mAddIv'", ImageView.class);
        viewRightIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The build view only has a click handler and no fragment field, so just the view is kept
        // here for detaching in unbind.
        viewBuildShare = Utils.findRequiredView(source, R.id.build_share_tv, "method 'onViewClicked'");
        viewBuildShare.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        // The enabled and disabled text colors are resolved from the source view's context.
        Context context = source.getContext();
        target.mFalseColor = ContextCompat.getColor(context, R.color.enable_false_color);
        target.mTrueColor = ContextCompat.getColor(context, R.color.base_text_color);
    }

    @Override
    public void unbind() {
        GroupFragment target = this.target;
        // Throws on a second unbind instead of clearing the bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackIv = null;
        target.mTitleTv = null;
        target.mDataNullLayout = null;
        target.mGroupRl = null;
        target.mControlTv = null;
        target.mAddIv = null;

        // Detaching the listeners drops the views' references to the fragment.
        viewGroupControl.setOnClickListener(null);
        viewGroupControl = null;
        viewRightIcon.setOnClickListener(null);
        viewRightIcon = null;
        viewBuildShare.setOnClickListener(null);
        viewBuildShare = null;
    }
}
