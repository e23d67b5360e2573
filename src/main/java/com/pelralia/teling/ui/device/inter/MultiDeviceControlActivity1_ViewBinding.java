/*
 * Wires MultiDeviceControlActivity1 to its layout. It looks up the title, save and power views
 * plus the back button, routes their clicks to onViewClicked, and copies open_array and the open
 * and close strings from resources. unbind undoes the view part by nulling the bound view fields
 * and removing the three click listeners, and may run only once.
 */
package com.pelralia.teling.ui.device.inter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.MainMenuView;

public class MultiDeviceControlActivity1_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind; null marks the bindings as cleared.
     */
    private MultiDeviceControlActivity1 mTarget;

    /**
     * These references let unbind detach the listeners later.
     */
    private View mTitleRightView;
    private View mOpenView;
    /**
     * The back button has no activity field, so this is its only reference.
     */
    private View mBackView;

    public MultiDeviceControlActivity1_ViewBinding(MultiDeviceControlActivity1 target, View source) {
        mTarget = target;

        // findRequiredView throws if the id is missing from the layout, and the description string
        // names the field or method in that error.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'mTitleRightTv' and method 'onViewClicked'");
        target.mTitleRightTv = Utils.castView(view, R.id.title_right_tv, "field 'mTitleRightTv'", TextView.class);
        mTitleRightView = view;
        // The debouncing listener drops clicks that come in quick succession, so a fast double tap
        // calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.open_mv, "field 'mOpenMv' and method 'onViewClicked'");
        target.mOpenMv = Utils.castView(view, R.id.open_mv, "field 'mOpenMv'", MainMenuView.class);
        mOpenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
        mBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Resource fields are filled last, and unbind does not clear them.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mOpens = res.getStringArray(R.array.open_array);

        target.mOpen = res.getString(R.string.open);
        target.mClose = res.getString(R.string.close);
    }

    @Override
    public void unbind() {
        MultiDeviceControlActivity1 target = mTarget;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        target.mTitleTv = null;
        target.mTitleRightTv = null;
        target.mOpenMv = null;

        mTitleRightView.setOnClickListener(null);
        mTitleRightView = null;
        mOpenView.setOnClickListener(null);
        mOpenView = null;
        mBackView.setOnClickListener(null);
        mBackView = null;
    }
}
