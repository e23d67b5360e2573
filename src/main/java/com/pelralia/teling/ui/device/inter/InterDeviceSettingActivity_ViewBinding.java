/*
 * Connects the settings page's views and click handlers to the inflated layout, and undoes this in
 * unbind. The share and function rows are bound both as fields and as click targets. The
 * separators and function container are fields only, and the back, name-tag, time, info and help
 * views are click targets only. The constructor keeps each click target in its own field so that
 * unbind can remove every listener. It also resolves the disabled text color once.
 */
package com.pelralia.teling.ui.device.inter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.MainMenuView;

public class InterDeviceSettingActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a non-null value means the bindings are still live.
     */
    private InterDeviceSettingActivity target;

    private View shareView;
    private View functionView;
    private View backView;
    private View nameTagView;
    private View timeView;
    private View deviceInfoView;
    private View helpView;

    public InterDeviceSettingActivity_ViewBinding(final InterDeviceSettingActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        // The description names both the field and the method, so a missing view yields an error
        // that points at both.
        view = Utils.findRequiredView(source, R.id.share_mv, "field 'mShareMv' and method 'onViewClicked'");
        // castView checks that the view found really is a MainMenuView before it goes into the
        // field.
        target.mShareMv = Utils.castView(view, R.id.share_mv, "field 'mShareMv'", MainMenuView.class);
        shareView = view;
        // Every listener calls the same onViewClicked with the tapped view, which switches on the
        // view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.function_mv, "field 'mFunctionMv' and method 'onViewClicked'");
        target.mFunctionMv = Utils.castView(view, R.id.function_mv, "field 'mFunctionMv'", MainMenuView.class);
        functionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The separators are bound as plain View because only their visibility is changed.
        target.mLine1 = Utils.findRequiredView(source, R.id.line_1, "field 'mLine1'");
        target.mLine2 = Utils.findRequiredView(source, R.id.line_2, "field 'mLine2'");
        target.mFunctionRl = Utils.findRequiredViewAsType(source, R.id.function_rl, "field 'mFunctionRl'", RelativeLayout.class);
        // The back button has no field in the activity, so only the listener is set and the view
        // is kept here.
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The name-tag, time, info and help rows likewise get only a listener and a kept view
        // reference.
        view = Utils.findRequiredView(source, R.id.name_tag_mv, "method 'onViewClicked'");
        nameTagView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.time_mv, "method 'onViewClicked'");
        timeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.device_info_mv, "method 'onViewClicked'");
        deviceInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.help_mv, "method 'onViewClicked'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // The color is resolved from the layout's context at bind time, so it is ready before
        // onCreate reads mFalseColor.
        Context context = source.getContext();
        // ContextCompat.getColor reads the color the same way on old and new API levels.
        target.mFalseColor = ContextCompat.getColor(context, R.color.edit_hint_color);
    }

    @Override
    public void unbind() {
        InterDeviceSettingActivity target = this.target;
        // Guards against a second unbind, since the fields have already been nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity fields stops them holding views after the activity's layout is
        // gone.
        target.mTitleTv = null;
        target.mShareMv = null;
        target.mFunctionMv = null;
        target.mLine1 = null;
        target.mLine2 = null;
        target.mFunctionRl = null;

        // Each of the seven kept views has its listener removed, so no view keeps a reference to
        // the activity.
        shareView.setOnClickListener(null);
        shareView = null;
        functionView.setOnClickListener(null);
        functionView = null;
        backView.setOnClickListener(null);
        backView = null;
        nameTagView.setOnClickListener(null);
        nameTagView = null;
        timeView.setOnClickListener(null);
        timeView = null;
        deviceInfoView.setOnClickListener(null);
        deviceInfoView = null;
        helpView.setOnClickListener(null);
        helpView = null;
    }

}
