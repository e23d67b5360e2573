/*
 * Connects the timer list page's views and click handlers to the inflated layout, and undoes this
 * in unbind. The constructor fills the activity's view fields. It routes three views, the add
 * icon, the back button and the empty-state button, to onViewClicked, keeping each so its listener
 * can be removed later. unbind clears both the activity fields and the listeners, and can run only
 * once.
 */
package com.pelralia.teling.ui.device.inter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class InterTimeSettingActivity_ViewBinding implements Unbinder {
    private InterTimeSettingActivity target;

    private View rightIconView;
    private View backView;
    private View buildShareView;

    public InterTimeSettingActivity_ViewBinding(final InterTimeSettingActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        // The add icon is both a field, whose visibility onCreate turns on, and a click target.
        view = Utils.findRequiredView(source, R.id.right_icon_iv, "field 'mRightIconIv' and method 'onViewClicked'");
        target.mRightIconIv = Utils.castView(view, R.id.right_icon_iv, "field 'mRightIconIv'", ImageView.class);
        rightIconView = view;
        // The debouncing listener drops a second click that comes too soon, so a double tap does
        // not open two detail pages.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The empty layout and the list are bound as fields only; setEmptyState switches between
        // them.
        target.mDataNullLayout = Utils.findRequiredViewAsType(source, R.id.data_null_layout, "field 'mDataNullLayout'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // The back button has no activity field, so only its listener is set and the view is kept
        // here.
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The empty-state button also goes to onViewClicked, where the five-timer limit is
        // checked.
        view = Utils.findRequiredView(source, R.id.build_share_tv, "method 'onViewClicked'");
        buildShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        InterTimeSettingActivity target = this.target;
        // A second unbind throws, because the target reference was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these are nulled, setEmptyState's null check skips view updates from late replies.
        target.mTitleTv = null;
        target.mRightIconIv = null;
        target.mDataNullLayout = null;
        target.mRecyclerView = null;

        // Removing the three listeners drops their references to the activity.
        rightIconView.setOnClickListener(null);
        rightIconView = null;
        backView.setOnClickListener(null);
        backView = null;
        buildShareView.setOnClickListener(null);
        buildShareView = null;
    }

}
