/*
 * Binds the views of BaseSetPasswordActivity from a root view and routes clicks on the
 * password-visibility icon, the confirm button and the back icon to the activity's single
 * onViewClicked(View) handler. The constructor looks up every view, assigns the activity's fields
 * and keeps the clicked views in its own fields so unbind can detach the listeners. unbind may run
 * only once. It clears the activity's fields and the listeners so neither side keeps the other
 * alive.
 */
package com.pelralia.teling.ui.sign;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.ClearEditText;

public class BaseSetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a second unbind call is detected.
   */
  private BaseSetPasswordActivity target;

  private View passwordHideIvView;

  private View sureBtnTvView;

  /**
   * The back icon has no field on the activity, so this is the only reference unbind can use to
   * remove its listener.
   */
  private View backIvView;

  public BaseSetPasswordActivity_ViewBinding(final BaseSetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'mPasswordEt'", ClearEditText.class);
    // findRequiredView throws if the id is not under source; the description string only feeds
    // that error message.
    view = Utils.findRequiredView(source, R.id.password_hide_iv, "field 'mPasswordHideIv' and method 'onViewClicked'");
    target.mPasswordHideIv = Utils.castView(view, R.id.password_hide_iv, "field 'mPasswordHideIv'", ImageView.class);
    passwordHideIvView = view;
    // Butterknife's debouncing listener ignores further clicks until the current one has been
    // handled, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure_btn_tv, "field 'mSureBtnTv' and method 'onViewClicked'");
    target.mSureBtnTv = Utils.castView(view, R.id.sure_btn_tv, "field 'mSureBtnTv'", TextView.class);
    sureBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    BaseSetPasswordActivity target = this.target;
    // Fails fast rather than silently clearing twice; the caller must pair each binding with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mPasswordEt = null;
    target.mPasswordHideIv = null;
    target.mSureBtnTv = null;

    // Listeners are removed so the views no longer hold anonymous classes that capture the
    // activity.
    passwordHideIvView.setOnClickListener(null);
    passwordHideIvView = null;
    sureBtnTvView.setOnClickListener(null);
    sureBtnTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
