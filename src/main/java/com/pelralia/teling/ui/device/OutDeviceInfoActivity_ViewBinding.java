/*
 * Wires OutDeviceInfoActivity's views to its fields and click handler. The constructor looks up
 * each view by id in source, casts it to the field's type and stores it on target. The back and
 * device-version views also get a debounced listener that passes the clicked view to
 * target.onViewClicked, so that method must tell them apart by id. unbind undoes this once: it
 * clears the six fields and removes both listeners.
 */
package com.pelralia.teling.ui.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.MainMenuView;

public class OutDeviceInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null at the start of unbind, which is how a second unbind call is detected.
   */
  private OutDeviceInfoActivity target;

  /**
   * Views that carry a listener are kept here so unbind can detach the listener without going
   * through target.
   */
  private View viewBackIv;

  private View viewDeviceVersionMv;

  public OutDeviceInfoActivity_ViewBinding(final OutDeviceInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so a layout
    // without back_iv breaks binding in the constructor.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'mBackIv' and method 'onViewClicked'");
    target.mBackIv = Utils.castView(view, R.id.back_iv, "field 'mBackIv'", ImageView.class);
    viewBackIv = view;
    // DebouncingOnClickListener drops clicks that come right after one it has just accepted, so a
    // quick double tap leads to one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.device_version_mv, "field 'mDeviceVersionMv' and method 'onViewClicked'");
    target.mDeviceVersionMv = Utils.castView(view, R.id.device_version_mv, "field 'mDeviceVersionMv'", MainMenuView.class);
    viewDeviceVersionMv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMacTv = Utils.findRequiredViewAsType(source, R.id.mac_address_tv, "field 'mMacTv'", TextView.class);
    target.mSoftTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'mSoftTv'", TextView.class);
    target.mDeviceNoTv = Utils.findRequiredViewAsType(source, R.id.device_no_tv, "field 'mDeviceNoTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OutDeviceInfoActivity target = this.target;
    // Checking before clearing makes unbind one-shot: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mTitleTv = null;
    target.mDeviceVersionMv = null;
    target.mMacTv = null;
    target.mSoftTv = null;
    target.mDeviceNoTv = null;

    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewDeviceVersionMv.setOnClickListener(null);
    viewDeviceVersionMv = null;
  }
}
