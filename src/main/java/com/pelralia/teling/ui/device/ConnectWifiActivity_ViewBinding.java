/*
 * Links ConnectWifiActivity's annotated view fields to the views of its layout and routes taps on
 * the eye icon, Next and back views to onViewClicked. Each required lookup throws if the id is
 * missing or has the wrong type, and the error names the field. A debouncing listener drops rapid
 * repeat taps. unbind clears the fields and listeners and may run only once.
 */
package com.pelralia.teling.ui.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.ClearEditText;

public class ConnectWifiActivity_ViewBinding implements Unbinder {
    private ConnectWifiActivity target;

    /**
     * The three clickable views are kept so unbind can remove their listeners. back_iv has no
     * field in the activity, so viewBackIv is its only reference.
     */
    private View viewPasswordHideIv;
    private View viewNextTv;
    private View viewBackIv;

    public ConnectWifiActivity_ViewBinding(ConnectWifiActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mCurrentNetTv = Utils.findRequiredViewAsType(source, R.id.current_net_tv, "field 'mCurrentNetTv'", TextView.class);
        target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'mPasswordEt'", ClearEditText.class);
        // password_hide_iv is both a field and a click target, so it is found once as a View and
        // then cast. The field and the listener share that one instance.
        view = Utils.findRequiredView(source, R.id.password_hide_iv, "field 'mPasswordHideIv' and method 'onViewClicked'");
        target.mPasswordHideIv = Utils.castView(view, R.id.password_hide_iv, "field 'mPasswordHideIv'", ImageView.class);
        viewPasswordHideIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // next_tv is handled the same way. The activity also restyles it through mNextTv when
        // connectivity changes.
        view = Utils.findRequiredView(source, R.id.next_tv, "field 'mNextTv' and method 'onViewClicked'");
        target.mNextTv = Utils.castView(view, R.id.next_tv, "field 'mNextTv'", TextView.class);
        viewNextTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // back_iv is needed only for its click, so it is looked up without a cast.
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
        viewBackIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ConnectWifiActivity target = this.target;
        // A second call to unbind fails here, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mCurrentNetTv = null;
        target.mPasswordEt = null;
        target.mPasswordHideIv = null;
        target.mNextTv = null;

        // Removing the listeners drops their references to the activity before the saved views are
        // released.
        viewPasswordHideIv.setOnClickListener(null);
        viewPasswordHideIv = null;
        viewNextTv.setOnClickListener(null);
        viewNextTv = null;
        viewBackIv.setOnClickListener(null);
        viewBackIv = null;
    }
}
