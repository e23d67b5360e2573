/*
 * Connects a ChooseInterDeviceActivity to its layout. The constructor finds the device list, next
 * text and title in the source view and stores them in the activity. It attaches debouncing click
 * listeners on next and back that both call onViewClicked with the clicked view, and it loads the
 * divider and button colors the activity uses. unbind clears these fields and listeners and may
 * run only once.
 */
package com.pelralia.teling.ui.setting;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class ChooseInterDeviceActivity_ViewBinding implements Unbinder {
  private ChooseInterDeviceActivity target;

  private View viewNextTv;

  private View viewBackIv;

  public ChooseInterDeviceActivity_ViewBinding(final ChooseInterDeviceActivity target,
      View source) {
    this.target = target;

    View view;
    target.mDeviceRl = Utils.findRequiredViewAsType(source, R.id.device_rl, "field 'mDeviceRl'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.next_tv, "field 'mNextTv' and method 'onViewClicked'");
    target.mNextTv = Utils.castView(view, R.id.next_tv, "field 'mNextTv'", TextView.class);
    viewNextTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    // The back icon only gets a listener and is not stored in an activity field, so unbind has
    // nothing to null for it beyond viewBackIv.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    Context context = source.getContext();
    // lineColor feeds the list divider, while the other two colors are the enabled and disabled
    // Next backgrounds.
    target.lineColor = ContextCompat.getColor(context, R.color.main_background);
    target.mFalseColor = ContextCompat.getColor(context, R.color.btn_bg_false);
    target.mTrueColor = ContextCompat.getColor(context, R.color.btn_bg);
  }

  @Override
  public void unbind() {
    ChooseInterDeviceActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceRl = null;
    target.mNextTv = null;
    target.mTitleTv = null;

    viewNextTv.setOnClickListener(null);
    viewNextTv = null;
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
  }
}
