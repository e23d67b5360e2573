/*
 * Binds AgreementActivity's title, checkbox and confirm button. Clicks on the confirm and back
 * views go to the single onViewClicked, which tells them apart by view id. The View found for
 * sure_tv is cast into mSureTv and also given a listener. It is kept in sureView so unbind can
 * detach that listener.
 */
package com.pelralia.teling.ui.sign;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class AgreementActivity_ViewBinding implements Unbinder {
  private AgreementActivity target;

  private View sureView;

  private View backView;

  public AgreementActivity_ViewBinding(final AgreementActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mAgreeRb = Utils.findRequiredViewAsType(source, R.id.agree_rb, "field 'mAgreeRb'", CheckBox.class);
    // Uses findRequiredView then castView, not findRequiredViewAsType, because the same view is
    // both a field and a click target. The description names both uses in the exception thrown if
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.sure_tv, "field 'mSureTv' and method 'onViewClicked'");
    target.mSureTv = Utils.castView(view, R.id.sure_tv, "field 'mSureTv'", TextView.class);
    sureView = view;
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
  }

  @Override
  public void unbind() {
    AgreementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mAgreeRb = null;
    target.mSureTv = null;

    // Removing the listeners drops each view's reference to an anonymous listener that captures
    // target.
    sureView.setOnClickListener(null);
    sureView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
