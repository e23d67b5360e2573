/*
 * Connects DeviceConnectActivity's annotated fields to views in its layout and routes help, retry
 * and back taps to onViewClicked. The constructor looks each view up by id, failing if one is
 * absent or of the wrong type, and keeps the clickable views so unbind can detach their listeners.
 * unbind clears the target's fields and listeners and may run only once.
 */
package com.pelralia.teling.ui.device;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.CircleProgress;

public class DeviceConnectActivity_ViewBinding implements Unbinder {
    private DeviceConnectActivity target;

    /**
     * Held only so unbind can remove their click listeners.
     */
    private View clickHelpView;
    private View clickRetryView;
    private View backView;

    public DeviceConnectActivity_ViewBinding(final DeviceConnectActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mCircleProgress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'mCircleProgress'", CircleProgress.class);
        target.mConnectLayout = Utils.findRequiredViewAsType(source, R.id.connect_layout, "field 'mConnectLayout'", LinearLayout.class);
        // The description string is what the error names if the view is missing from the layout.
        view = Utils.findRequiredView(source, R.id.click_help_tv, "field 'mClickHelpTv' and method 'onViewClicked'");
        target.mClickHelpTv = Utils.castView(view, R.id.click_help_tv, "field 'mClickHelpTv'", TextView.class);
        clickHelpView = view;
        // DebouncingOnClickListener ignores rapid repeat taps, so a double tap on help opens one
        // page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.click_retry_tv, "field 'mClickRetryTv' and method 'onViewClicked'");
        target.mClickRetryTv = Utils.castView(view, R.id.click_retry_tv, "field 'mClickRetryTv'", TextView.class);
        clickRetryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mConnectFailedLayout = Utils.findRequiredViewAsType(source, R.id.connect_failed_layout, "field 'mConnectFailedLayout'", RelativeLayout.class);
        target.mFailedTv = Utils.findRequiredViewAsType(source, R.id.add_failed_tv, "field 'mFailedTv'", TextView.class);
        // back_iv has no field in the activity, so only its listener is wired.
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceConnectActivity target = this.target;
        // A second unbind throws because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mCircleProgress = null;
        target.mConnectLayout = null;
        target.mClickHelpTv = null;
        target.mClickRetryTv = null;
        target.mConnectFailedLayout = null;
        target.mFailedTv = null;

        clickHelpView.setOnClickListener(null);
        clickHelpView = null;
        clickRetryView.setOnClickListener(null);
        clickRetryView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
