/*
 * Binds the code-entry screen. The title text and code input are stored in the activity, and the
 * confirm text is stored too. Both the confirm text and the back icon forward debounced clicks to
 * onViewClicked, which switches on the view id. unbind clears the three fields and both listeners,
 * and throws if it runs twice.
 */
package com.pelralia.teling.ui.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.ClearEditText;

public class CheckCodeActivity_ViewBinding implements Unbinder {
  private CheckCodeActivity target;

  /**
   * Held only so unbind can remove the listeners; the back icon has no activity field.
   */
  private View sureView;

  private View backView;

  public CheckCodeActivity_ViewBinding(final CheckCodeActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'mPhoneEt'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.sure_btn_tv, "field 'mSureBtnTv' and method 'onViewClicked'");
    target.mSureBtnTv = Utils.castView(view, R.id.sure_btn_tv, "field 'mSureBtnTv'", TextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back icon is looked up only for its click, so a missing back_iv still fails binding,
    // with an error naming the method.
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
    CheckCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mPhoneEt = null;
    target.mSureBtnTv = null;

    // Removing the listeners drops their references to the activity.
    sureView.setOnClickListener(null);
    sureView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
