/*
 * Wires a GroupDeviceSettingActivity to the views under a root view with ButterKnife. The
 * constructor fills the activity's title field and three menu-row fields. It also sends clicks on
 * those rows and on the back icon to the activity's single onViewClicked. unbind undoes both. The
 * binder keeps its own references to the four clickable views so that unbind can detach their
 * listeners, and it may be called only once.
 */
package com.pelralia.teling.ui.group;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.MainMenuView;

public class GroupDeviceSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call finds null here and throws.
   */
  private GroupDeviceSettingActivity target;

  private View groupNameView;

  private View addDeviceView;

  private View deleteDeviceView;

  /**
   * The back icon has no field on the activity, so this reference is the only way unbind can reach
   * its listener.
   */
  private View backView;

  public GroupDeviceSettingActivity_ViewBinding(final GroupDeviceSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    // findRequiredView throws if the id is absent under source, and the message names the field.
    // castView throws if the found view is not a MainMenuView.
    view = Utils.findRequiredView(source, R.id.group_name_tv, "field 'mGroupNameTv' and method 'onViewClicked'");
    target.mGroupNameTv = Utils.castView(view, R.id.group_name_tv, "field 'mGroupNameTv'", MainMenuView.class);
    groupNameView = view;
    // The debouncing listener drops a click that quickly follows another, so a double tap does not
    // run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_device_tv, "field 'mAddDeviceTv' and method 'onViewClicked'");
    target.mAddDeviceTv = Utils.castView(view, R.id.add_device_tv, "field 'mAddDeviceTv'", MainMenuView.class);
    addDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_device_tv, "field 'mDeleteDeviceTv' and method 'onViewClicked'");
    target.mDeleteDeviceTv = Utils.castView(view, R.id.delete_device_tv, "field 'mDeleteDeviceTv'", MainMenuView.class);
    deleteDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // All four listeners call the same onViewClicked, which has to tell the clicks apart by the
    // view passed in.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    GroupDeviceSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only views the activity holds as fields are cleared here, so the activity stops referencing
    // the layout after unbind.
    target.mTitleTv = null;
    target.mGroupNameTv = null;
    target.mAddDeviceTv = null;
    target.mDeleteDeviceTv = null;

    groupNameView.setOnClickListener(null);
    groupNameView = null;
    addDeviceView.setOnClickListener(null);
    addDeviceView = null;
    deleteDeviceView.setOnClickListener(null);
    deleteDeviceView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
