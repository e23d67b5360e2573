/*
 * Binds UsingHelpActivity's title view and sends debounced clicks on the back view to
 * target.onViewClicked, which takes no view argument. unbind may run only once: it nulls the title
 * field, detaches the back listener and drops the saved view.
 */
package com.pelralia.teling.ui.device;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class UsingHelpActivity_ViewBinding implements Unbinder {
  private UsingHelpActivity target;

  /**
   * Held only so unbind can remove the back listener, since the activity has no field for this
   * view.
   */
  private View viewBackIv;

  public UsingHelpActivity_ViewBinding(final UsingHelpActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UsingHelpActivity target = this.target;
    // Nulling target first makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;

    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
  }
}
