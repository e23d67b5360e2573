/*
 * Binds FunctionLockActivity's views and string arrays from a layout root, and undoes the binding.
 * The constructor looks up each view by id, failing with the quoted description if a required one
 * is absent, and stores it in the activity's fields. The four clickable views (Save text,
 * temperature row, mode row, back icon) get a DebouncingOnClickListener that forwards to
 * onViewClicked. unbind may run only once; it nulls the view fields and removes those listeners.
 */
package com.pelralia.teling.ui.device.inter;

import android.content.res.Resources;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.MainMenuView;

public class FunctionLockActivity_ViewBinding implements Unbinder {
  private FunctionLockActivity target;

  /**
   * Clickable views are held here so that unbind can remove their listeners; the back icon has no
   * field in the activity.
   */
  private View titleRightView;

  private View tempLockView;

  private View modeLockView;

  private View backView;

  public FunctionLockActivity_ViewBinding(final FunctionLockActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'mTitleRightTv' and method 'onViewClicked'");
    target.mTitleRightTv = Utils.castView(view, R.id.title_right_tv, "field 'mTitleRightTv'", TextView.class);
    titleRightView = view;
    // The debouncing listener collapses rapid repeat taps into one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCloseLockSt = Utils.findRequiredViewAsType(source, R.id.close_lock_st, "field 'mCloseLockSt'", Switch.class);
    view = Utils.findRequiredView(source, R.id.temp_lock_mv, "field 'mTempLockMv' and method 'onViewClicked'");
    target.mTempLockMv = Utils.castView(view, R.id.temp_lock_mv, "field 'mTempLockMv'", MainMenuView.class);
    tempLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mControlLockSt = Utils.findRequiredViewAsType(source, R.id.control_lock_st, "field 'mControlLockSt'", Switch.class);
    view = Utils.findRequiredView(source, R.id.mode_lock_mv, "field 'mModelLockMv' and method 'onViewClicked'");
    target.mModelLockMv = Utils.castView(view, R.id.mode_lock_mv, "field 'mModelLockMv'", MainMenuView.class);
    modeLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Arrays come from the layout root's context resources and fill the activity's @BindArray
    // fields.
    Resources res = source.getContext().getResources();
    target.mLocks = res.getStringArray(R.array.temp_lock_array);
    target.mUnitLocks = res.getStringArray(R.array.temp_unitF_array);
    target.mModeLocks = res.getStringArray(R.array.mode_lock_array);
  }

  @Override
  public void unbind() {
    FunctionLockActivity target = this.target;
    // A second unbind throws IllegalStateException, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mTitleRightTv = null;
    target.mCloseLockSt = null;
    target.mTempLockMv = null;
    target.mControlLockSt = null;
    target.mModelLockMv = null;

    titleRightView.setOnClickListener(null);
    titleRightView = null;
    tempLockView.setOnClickListener(null);
    tempLockView = null;
    modeLockView.setOnClickListener(null);
    modeLockView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
