/*
 * Connects a ChooseDeviceActivity to its layout. The constructor finds the back icon, title,
 * choose-all text, device list and next text in the source view, stores them in the activity's
 * fields and reads two button colors from resources. Back, choose-all and next each get a
 * debouncing click listener that passes the clicked view to the activity's onViewClicked. Those
 * three views are kept here so unbind can later detach them, and unbind may run only once, after
 * the constructor.
 */
package com.pelralia.teling.ui.setting;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class ChooseDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value is how a second unbind call is detected.
   */
  private ChooseDeviceActivity target;

  private View viewBackIv;

  private View viewChooseAllTv;

  private View viewNextTv;

  public ChooseDeviceActivity_ViewBinding(final ChooseDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout, so a missing view fails here
    // instead of later as a null field.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'mBackIv' and method 'onViewClicked'");
    target.mBackIv = Utils.castView(view, R.id.back_iv, "field 'mBackIv'", ImageView.class);
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.choose_all_tv, "field 'mChooseAllTv' and method 'onViewClicked'");
    target.mChooseAllTv = Utils.castView(view, R.id.choose_all_tv, "field 'mChooseAllTv'", TextView.class);
    viewChooseAllTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mDeviceRecycler = Utils.findRequiredViewAsType(source, R.id.device_recycler, "field 'mDeviceRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.next_tv, "field 'mNextTv' and method 'onViewClicked'");
    target.mNextTv = Utils.castView(view, R.id.next_tv, "field 'mNextTv'", TextView.class);
    viewNextTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Both colors are resolved through the source view's context.
    Context context = source.getContext();
    target.mFalseColor = ContextCompat.getColor(context, R.color.btn_bg_false);
    target.mTrueColor = ContextCompat.getColor(context, R.color.btn_bg);
  }

  @Override
  public void unbind() {
    ChooseDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mTitleTv = null;
    target.mChooseAllTv = null;
    target.mDeviceRecycler = null;
    target.mNextTv = null;

    // Listeners are removed before the stored references are dropped, so these views no longer
    // call back into the released activity.
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewChooseAllTv.setOnClickListener(null);
    viewChooseAllTv = null;
    viewNextTv.setOnClickListener(null);
    viewNextTv = null;
  }
}
