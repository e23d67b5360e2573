/*
 * Links ConnectSuccessActivity's annotated view fields to the views of its layout and routes taps
 * on use_tv and back_tv to onViewClicked. Each required lookup throws if the id is missing or has
 * the wrong type, and the error names the field. Clicks pass through a debouncing listener that
 * drops rapid repeat taps. unbind undoes all of this and may run only once.
 */
package com.pelralia.teling.ui.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class ConnectSuccessActivity_ViewBinding implements Unbinder {
    private ConnectSuccessActivity target;

    /**
     * The clickable views are kept here so unbind can remove their listeners. back_tv has no field
     * in the activity, so viewBackTv is the only reference to it.
     */
    private View viewUseTv;
    private View viewBackTv;

    public ConnectSuccessActivity_ViewBinding(ConnectSuccessActivity target, View source) {
        this.target = target;

        View view;
        target.mBackIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'mBackIv'", ImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mConnectSuccessTv = Utils.findRequiredViewAsType(source, R.id.connect_success_tv, "field 'mConnectSuccessTv'", TextView.class);
        target.mCheckVersionTv = Utils.findRequiredViewAsType(source, R.id.check_version_tv, "field 'mCheckVersionTv'", TextView.class);
        // use_tv is looked up once as a plain View and then cast. The same instance therefore
        // backs both the mUseTv field and the click listener.
        view = Utils.findRequiredView(source, R.id.use_tv, "field 'mUseTv' and method 'onViewClicked'");
        target.mUseTv = Utils.castView(view, R.id.use_tv, "field 'mUseTv'", TextView.class);
        viewUseTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.mCheckLayout = Utils.findRequiredViewAsType(source, R.id.update_layout, "field 'mCheckLayout'", RelativeLayout.class);
        target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.add_layout, "field 'mRelativeLayout'", RelativeLayout.class);

        // back_tv is needed only for its click, so it is looked up without a cast.
        view = Utils.findRequiredView(source, R.id.back_tv, "method 'onViewClicked'");
        viewBackTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ConnectSuccessActivity target = this.target;
        // A second call to unbind fails here, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so that any later call takes the exception path
        // above.
        this.target = null;

        target.mBackIv = null;
        target.mTitleTv = null;
        target.mConnectSuccessTv = null;
        target.mCheckVersionTv = null;
        target.mUseTv = null;
        target.mCheckLayout = null;
        target.mRelativeLayout = null;

        // Removing the listeners drops their references to the activity. The saved views are then
        // released.
        viewUseTv.setOnClickListener(null);
        viewUseTv = null;
        viewBackTv.setOnClickListener(null);
        viewBackTv = null;
    }
}
