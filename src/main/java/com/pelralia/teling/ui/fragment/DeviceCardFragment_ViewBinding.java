/*
 * Connects DeviceCardFragment's view fields and click handler to its layout. The constructor looks
 * up four required views by id and casts them, and it routes clicks on the add-device view to
 * onViewClicked. unbind clears the fields and the listener so the views no longer refer to the
 * fragment.
 */
package com.pelralia.teling.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.recycler.SwipeMenuRecyclerView;

public class DeviceCardFragment_ViewBinding implements Unbinder {
  private DeviceCardFragment target;

  private View addDeviceView;

  /**
   * Each lookup throws if the view is missing or has another type, and the error names the field
   * or method.
   */
  public DeviceCardFragment_ViewBinding(final DeviceCardFragment target, View source) {
    this.target = target;

    View view;
    target.mDataNullLayout = Utils.findRequiredViewAsType(source, R.id.data_null_layout, "field 'mDataNullLayout'", RelativeLayout.class);
    target.mDeviceViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mDeviceViewPager'", ViewPager.class);
    target.mPointLayout = Utils.findRequiredViewAsType(source, R.id.point_view_layout, "field 'mPointLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_rl, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_device_tv, "method 'onViewClicked'");
    addDeviceView = view;
    // The debouncing listener drops clicks that arrive too soon after a previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceCardFragment target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDataNullLayout = null;
    target.mDeviceViewPager = null;
    target.mPointLayout = null;
    target.mRecyclerView = null;

    // Removing the listener drops the view's reference to the fragment held by the anonymous
    // class.
    addDeviceView.setOnClickListener(null);
    addDeviceView = null;
  }
}
