/*
 * Connects the password screen's views to the target's fields. Debounced clicks from the two eye
 * icons, the confirm button and the back view all go to the single onViewClicked(View), which
 * branches on the view id. The four click views are kept here so unbind can detach their listeners
 * after clearing the target's fields.
 */
package com.pelralia.teling.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.ClearEditText;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value means the bindings were already cleared.
   */
  private ModifyPasswordActivity target;

  private View sureBtnView;

  private View oldPasswordHideView;

  private View newPasswordHideView;

  private View backView;

  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mOldPasswordEt = Utils.findRequiredViewAsType(source, R.id.old_password_et, "field 'mOldPasswordEt'", ClearEditText.class);
    // A view that is both a field and a click source is looked up once; castView then checks its
    // type before the same view gets a listener.
    view = Utils.findRequiredView(source, R.id.old_password_hide_iv, "field 'mOldPasswordHideIv' and method 'onViewClicked'");
    target.mOldPasswordHideIv = Utils.castView(view, R.id.old_password_hide_iv, "field 'mOldPasswordHideIv'", ImageView.class);
    oldPasswordHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so onViewClicked can tell which id was pressed.
        target.onViewClicked(v);
      }
    });
    target.mNewPasswordEt = Utils.findRequiredViewAsType(source, R.id.new_password_et, "field 'mNewPasswordEt'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.new_password_hide_iv, "field 'mNewPasswordHideIv' and method 'onViewClicked'");
    target.mNewPasswordHideIv = Utils.castView(view, R.id.new_password_hide_iv, "field 'mNewPasswordHideIv'", ImageView.class);
    newPasswordHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure_btn_tv, "field 'mSureBtnTv' and method 'onViewClicked'");
    target.mSureBtnTv = Utils.castView(view, R.id.sure_btn_tv, "field 'mSureBtnTv'", TextView.class);
    sureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back view has no field in the target, so the reference kept here is the only one unbind
    // can use.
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
    ModifyPasswordActivity target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mOldPasswordEt = null;
    target.mOldPasswordHideIv = null;
    target.mNewPasswordEt = null;
    target.mNewPasswordHideIv = null;
    target.mSureBtnTv = null;

    // Each listener captures the target, so it is removed along with the stored view reference.
    oldPasswordHideView.setOnClickListener(null);
    oldPasswordHideView = null;
    newPasswordHideView.setOnClickListener(null);
    newPasswordHideView = null;
    sureBtnView.setOnClickListener(null);
    sureBtnView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
