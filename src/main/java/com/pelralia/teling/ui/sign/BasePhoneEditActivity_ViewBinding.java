/*
 * Binds the ten view fields of BasePhoneEditActivity from the source view. It attaches debouncing
 * click listeners to five views (title right, get code, resend, confirm and back), all calling the
 * same onViewClicked, which branches on view id. Views that are both fields and click targets are
 * found once and cast. Each listened view is also kept in a private field so unbind can remove its
 * listener. unbind nulls the target first, so a second call throws.
 */
package com.pelralia.teling.ui.sign;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.ClearEditText;

public class BasePhoneEditActivity_ViewBinding implements Unbinder {
  private BasePhoneEditActivity target;

  private View titleRightView;

  private View getCodeView;

  private View reSendView;

  private View sureBtnView;

  private View backView;

  /**
   * Each lookup throws if its id is absent or the view has another type, and the description names
   * the field or method involved. The layout in use must therefore contain every one of these ids.
   */
  public BasePhoneEditActivity_ViewBinding(final BasePhoneEditActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'mTitleRightTv' and method 'onViewClicked'");
    target.mTitleRightTv = Utils.castView(view, R.id.title_right_tv, "field 'mTitleRightTv'", TextView.class);
    titleRightView = view;
    // DebouncingOnClickListener ignores further clicks from such listeners until the next
    // main-thread frame. A fast double tap therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // phone_et must be a ClearEditText in the layout, not a plain EditText.
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'mPhoneEt'", ClearEditText.class);
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'mCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_code_tv, "field 'mGetCodeTv' and method 'onViewClicked'");
    target.mGetCodeTv = Utils.castView(view, R.id.get_code_tv, "field 'mGetCodeTv'", TextView.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_send_tv, "field 'mReSendTv' and method 'onViewClicked'");
    target.mReSendTv = Utils.castView(view, R.id.re_send_tv, "field 'mReSendTv'", TextView.class);
    reSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure_btn_tv, "field 'mSureBtnTv' and method 'onViewClicked'");
    target.mSureBtnTv = Utils.castView(view, R.id.sure_btn_tv, "field 'mSureBtnTv'", TextView.class);
    sureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMessageTv = Utils.findRequiredViewAsType(source, R.id.message_tv, "field 'mMessageTv'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mPhoneMessageTv = Utils.findRequiredViewAsType(source, R.id.phone_message_tv, "field 'mPhoneMessageTv'", TextView.class);
    target.mPhoneLl = Utils.findRequiredViewAsType(source, R.id.phone_ll, "field 'mPhoneLl'", LinearLayout.class);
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
    // Reading target into a local and nulling the field first makes a repeated unbind fail fast
    // instead of clearing views twice.
    BasePhoneEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleRightTv = null;
    target.mPhoneEt = null;
    target.mCodeEt = null;
    target.mGetCodeTv = null;
    target.mReSendTv = null;
    target.mSureBtnTv = null;
    target.mMessageTv = null;
    target.mTitleTv = null;
    target.mPhoneMessageTv = null;
    target.mPhoneLl = null;

    // Each listener captures target, so clearing them drops the views' references to the activity.
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    reSendView.setOnClickListener(null);
    reSendView = null;
    sureBtnView.setOnClickListener(null);
    sureBtnView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
