/*
 * Connects the permission screen's title, phone field and confirm button to the target and routes
 * debounced clicks on the confirm and back views to onViewClicked(View). unbind clears the fields,
 * detaches both listeners and throws if called twice.
 */
package com.pelralia.teling.ui.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.ClearEditText;

public class PermissionActivity_ViewBinding implements Unbinder {
  private PermissionActivity target;

  private View sureBtnView;

  private View backView;

  /**
   * A missing or mistyped view makes the lookups throw, so the layout must hold all four ids.
   */
  public PermissionActivity_ViewBinding(final PermissionActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'mPhoneEt'", ClearEditText.class);
    // The confirm view is both a field and a click source: it is found once, type-checked by
    // castView, then given a listener.
    view = Utils.findRequiredView(source, R.id.sure_btn_tv, "field 'mSureBtnTv' and method 'onViewClicked'");
    target.mSureBtnTv = Utils.castView(view, R.id.sure_btn_tv, "field 'mSureBtnTv'", TextView.class);
    sureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back view only needs a click listener, so it gets no field in the target.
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
    PermissionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mPhoneEt = null;
    target.mSureBtnTv = null;

    sureBtnView.setOnClickListener(null);
    sureBtnView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
