/*
 * Connects the info page's three text views and back button to the inflated layout, and undoes
 * this in unbind. The constructor writes the views straight into the activity's fields. It keeps
 * the back view so that unbind can later remove that button's click listener. unbind works once
 * only.
 */
package com.pelralia.teling.ui.device.inter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class InterDeviceInforActivity_ViewBinding implements Unbinder {
    private InterDeviceInforActivity target;
    private View backView;

    public InterDeviceInforActivity_ViewBinding(final InterDeviceInforActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an IllegalStateException that names the field if the id is
        // missing or has the wrong type.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mMacAddressTv = Utils.findRequiredViewAsType(source, R.id.mac_address_tv, "field 'mMacAddressTv'", TextView.class);
        target.mDeviceVersionTv = Utils.findRequiredViewAsType(source, R.id.device_version_tv, "field 'mDeviceVersionTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
        backView = view;
        // DebouncingOnClickListener drops a click that comes too soon after another, so a double
        // tap calls finish only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        InterDeviceInforActivity target = this.target;
        // A second call throws, because the target and the back view have already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mMacAddressTv = null;
        target.mDeviceVersionTv = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        backView.setOnClickListener(null);
        backView = null;
    }

}
