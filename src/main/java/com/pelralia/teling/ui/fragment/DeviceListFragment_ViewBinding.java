/*
 * Butter Knife binding for DeviceListFragment: the constructor finds the recycler, empty-state and
 * add layouts in the inflated view and stores them in the fragment's fields. It also routes
 * debounced add-layout clicks to onViewClicked and resolves lineColor. unbind nulls those fields
 * and removes the click listener.
 */
package com.pelralia.teling.ui.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class DeviceListFragment_ViewBinding implements Unbinder {
    private DeviceListFragment target;

    /**
     * Kept so unbind can remove the click listener set on it.
     */
    private View addLayoutView;

    public DeviceListFragment_ViewBinding(final DeviceListFragment target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mDataNullLayout = Utils.findRequiredViewAsType(source, R.id.data_null_layout, "field 'mDataNullLayout'", RelativeLayout.class);
        // The add layout is required; if it is missing, the lookup fails with a message naming the
        // field and the method.
        view = Utils.findRequiredView(source, R.id.add_layout, "field 'mLinearLayout' and method 'onViewClicked'");
        target.mLinearLayout = Utils.castView(view, R.id.add_layout, "field 'mLinearLayout'", LinearLayout.class);
        addLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        Context context = source.getContext();
        target.lineColor = ContextCompat.getColor(context, R.color.main_background);
    }

    @Override
    public void unbind() {
        DeviceListFragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mDataNullLayout = null;
        target.mLinearLayout = null;

        addLayoutView.setOnClickListener(null);
        addLayoutView = null;
    }
}
