/*
 * Connects a DeviceUpdatetivity to its layout. The back icon and title are found in the source
 * view and stored in the activity so it can hide the icon and set the title. back_tv gets a
 * debouncing click listener that calls onViewClicked. unbind, allowed once, clears both fields and
 * that listener.
 */
package com.pelralia.teling.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class DeviceUpdatetivity_ViewBinding implements Unbinder {
  private DeviceUpdatetivity target;

  private View viewBackTv;

  public DeviceUpdatetivity_ViewBinding(final DeviceUpdatetivity target, View source) {
    this.target = target;

    View view;
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'mBackIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    // back_tv drives navigation, while the stored back_iv is only hidden by the activity; they are
    // different views.
    view = Utils.findRequiredView(source, R.id.back_tv, "method 'onViewClicked'");
    viewBackTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceUpdatetivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mTitleTv = null;

    viewBackTv.setOnClickListener(null);
    viewBackTv = null;
  }
}
