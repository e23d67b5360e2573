/*
 * Connects a DeviceUpdateActivity's view fields to views looked up by id inside a source view. It
 * sends clicks on the back icon and the update button to the activity's onViewClicked. The
 * constructor does every lookup and attaches both listeners. unbind reverses this by nulling the
 * activity's fields and removing the two listeners. unbind works once only: a second call finds
 * the target already cleared and throws.
 */
package com.pelralia.teling.ui.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class DeviceUpdateActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value means the bindings have already been released.
   */
  private DeviceUpdateActivity target;

  /**
   * Kept only so that unbind can remove the click listener from the back icon.
   */
  private View viewBackIv;

  private View viewUpdateDeviceTv;

  public DeviceUpdateActivity_ViewBinding(final DeviceUpdateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'mBackIv' and method 'onViewClicked'");
    target.mBackIv = Utils.castView(view, R.id.back_iv, "field 'mBackIv'", ImageView.class);
    viewBackIv = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so one quick double tap does not
    // call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mNowVersionTv = Utils.findRequiredViewAsType(source, R.id.now_version_tv, "field 'mNowVersionTv'", TextView.class);
    target.mIsNewVersionLayout = Utils.findRequiredViewAsType(source, R.id.is_new_version_layout, "field 'mIsNewVersionLayout'", LinearLayout.class);
    target.mUpdateNowVersionTv = Utils.findRequiredViewAsType(source, R.id.update_now_version_tv, "field 'mUpdateNowVersionTv'", TextView.class);
    target.mUpdateNewVersionTv = Utils.findRequiredViewAsType(source, R.id.update_new_version_tv, "field 'mUpdateNewVersionTv'", TextView.class);
    target.mUpdateInfoTv = Utils.findRequiredViewAsType(source, R.id.update_info_tv, "field 'mUpdateInfoTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_device_tv, "field 'mUpdateDeviceTv' and method 'onViewClicked'");
    target.mUpdateDeviceTv = Utils.castView(view, R.id.update_device_tv, "field 'mUpdateDeviceTv'", TextView.class);
    viewUpdateDeviceTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mUpdateLayout = Utils.findRequiredViewAsType(source, R.id.update_layout, "field 'mUpdateLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DeviceUpdateActivity target = this.target;
    // Checking before clearing makes a second unbind fail at once instead of working on views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mTitleTv = null;
    target.mNowVersionTv = null;
    target.mIsNewVersionLayout = null;
    target.mUpdateNowVersionTv = null;
    target.mUpdateNewVersionTv = null;
    target.mUpdateInfoTv = null;
    target.mUpdateDeviceTv = null;
    target.mUpdateLayout = null;

    // Removing the listeners drops their references to the activity, which the anonymous listener
    // classes capture.
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewUpdateDeviceTv.setOnClickListener(null);
    viewUpdateDeviceTv = null;
  }
}
