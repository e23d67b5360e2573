/*
 * Binds LoginActivity's view fields from a source hierarchy and routes four clicks to
 * onViewClicked, then undoes all of it in unbind. The constructor fills each field by id with a
 * type check, and for each clickable view it keeps the view in a private field so unbind can later
 * clear its listener. unbind may run once only; a second call throws because target is already
 * null.
 */
package com.pelralia.teling.ui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.ClearEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View viewPasswordHide;

  private View viewLoginBtn;

  private View viewRegisterNow;

  private View viewForgetPassword;

  /**
   * Every lookup is required, so a missing id or wrong view type fails here rather than at first
   * use; the debouncing listeners drop rapid repeat clicks.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mLoginTv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'mLoginTv'", TextView.class);
    target.mLogoIv = Utils.findRequiredViewAsType(source, R.id.logo_iv, "field 'mLogoIv'", ImageView.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'mPhoneEt'", ClearEditText.class);
    target.mPhoneRl = Utils.findRequiredViewAsType(source, R.id.phone_rl, "field 'mPhoneRl'", RelativeLayout.class);
    target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'mPasswordEt'", ClearEditText.class);
    // Found first as a plain View, then cast, because the same view serves as both a field and a
    // click source.
    view = Utils
        .findRequiredView(source, R.id.password_hide_iv, "field 'mPasswordHideIv' and method 'onViewClicked'");
    target.mPasswordHideIv = Utils
        .castView(view, R.id.password_hide_iv, "field 'mPasswordHideIv'", ImageView.class);
    viewPasswordHide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mPasswordRl = Utils.findRequiredViewAsType(source, R.id.password_rl, "field 'mPasswordRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.login_btn_tv, "field 'mLoginBtnTv' and method 'onViewClicked'");
    target.mLoginBtnTv = Utils.castView(view, R.id.login_btn_tv, "field 'mLoginBtnTv'", TextView.class);
    viewLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mInputRl = Utils.findRequiredViewAsType(source, R.id.input_rl, "field 'mInputRl'", RelativeLayout.class);
    // The register and forgot-password views get no field on the activity; they are held here only
    // so their listeners can be removed.
    view = Utils.findRequiredView(source, R.id.register_now_tv, "method 'onViewClicked'");
    viewRegisterNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_password_tv, "method 'onViewClicked'");
    viewForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginTv = null;
    target.mLogoIv = null;
    target.mPhoneEt = null;
    target.mPhoneRl = null;
    target.mPasswordEt = null;
    target.mPasswordHideIv = null;
    target.mPasswordRl = null;
    target.mLoginBtnTv = null;
    target.mInputRl = null;

    // Removing the listeners drops their captured reference to target, so the views no longer hold
    // the activity.
    viewPasswordHide.setOnClickListener(null);
    viewPasswordHide = null;
    viewLoginBtn.setOnClickListener(null);
    viewLoginBtn = null;
    viewRegisterNow.setOnClickListener(null);
    viewRegisterNow = null;
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
  }
}
