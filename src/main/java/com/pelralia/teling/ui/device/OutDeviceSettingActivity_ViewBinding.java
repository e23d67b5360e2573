/*
 * Connects OutDeviceSettingActivity's layout to its fields and click handler. The constructor
 * binds the title and three menu rows to fields. It then attaches debounced listeners to eight
 * views, each passing the clicked view to target.onViewClicked, so the activity's switch on the
 * view id picks the action. The four clickable views without fields are still held here so unbind
 * can detach their listeners. unbind may run only once: it nulls the four fields, removes all
 * eight listeners and drops its own references.
 */
package com.pelralia.teling.ui.device;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.MainMenuView;

public class OutDeviceSettingActivity_ViewBinding implements Unbinder {
  /**
   * Nulled at the start of unbind; a null value marks the binding as already cleared.
   */
  private OutDeviceSettingActivity target;

  /**
   * Each view field in this class exists only so unbind can remove that view's listener.
   */
  private View viewOutDeviceNameMv;

  private View viewPermissionMv;

  private View viewDeleteDeviceMv;

  private View viewBackIv;

  private View viewTimeSettingMv;

  private View viewDeviceControlMv;

  private View viewOutDeviceInfoMv;

  private View viewUseHelpMv;

  public OutDeviceSettingActivity_ViewBinding(final OutDeviceSettingActivity target, View source) {
    this.target = target;

    View view;
    // The title view gets no listener, so it has no matching view field.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    // findRequiredView throws with the quoted text if the id is missing. Each of these rows must
    // therefore be in the layout, even when the activity later hides it.
    view = Utils.findRequiredView(source, R.id.out_device_name_mv, "field 'mOutDeviceNameMv' and method 'onViewClicked'");
    target.mOutDeviceNameMv = Utils.castView(view, R.id.out_device_name_mv, "field 'mOutDeviceNameMv'", MainMenuView.class);
    viewOutDeviceNameMv = view;
    // DebouncingOnClickListener drops clicks that come right after an accepted one, so a quick
    // double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_mv, "field 'mPermissionMv' and method 'onViewClicked'");
    target.mPermissionMv = Utils.castView(view, R.id.permission_mv, "field 'mPermissionMv'", MainMenuView.class);
    viewPermissionMv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_device_mv, "field 'mDeleteDeviceMv' and method 'onViewClicked'");
    target.mDeleteDeviceMv = Utils.castView(view, R.id.delete_device_mv, "field 'mDeleteDeviceMv'", MainMenuView.class);
    viewDeleteDeviceMv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Back needs only a click and has no field on the activity, so it is never cast.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The time, control, info and help rows are bound the same way: click only, with the view kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.time_setting_mv, "method 'onViewClicked'");
    viewTimeSettingMv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_control_mv, "method 'onViewClicked'");
    viewDeviceControlMv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.out_device_info_mv, "method 'onViewClicked'");
    viewOutDeviceInfoMv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.use_help_mv, "method 'onViewClicked'");
    viewUseHelpMv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OutDeviceSettingActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mOutDeviceNameMv = null;
    target.mPermissionMv = null;
    target.mDeleteDeviceMv = null;

    // Listeners are cleared through the saved views rather than through target fields, because
    // four of the views have no field.
    viewOutDeviceNameMv.setOnClickListener(null);
    viewOutDeviceNameMv = null;
    viewPermissionMv.setOnClickListener(null);
    viewPermissionMv = null;
    viewDeleteDeviceMv.setOnClickListener(null);
    viewDeleteDeviceMv = null;
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewTimeSettingMv.setOnClickListener(null);
    viewTimeSettingMv = null;
    viewDeviceControlMv.setOnClickListener(null);
    viewDeviceControlMv = null;
    viewOutDeviceInfoMv.setOnClickListener(null);
    viewOutDeviceInfoMv = null;
    viewUseHelpMv.setOnClickListener(null);
    viewUseHelpMv = null;
  }
}
