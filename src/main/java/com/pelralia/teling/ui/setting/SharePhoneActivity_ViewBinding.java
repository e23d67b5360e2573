/*
 * Binds SharePhoneActivity's title, right icon, phone input and confirm button by id. It attaches
 * debounced click listeners to the confirm and back buttons, and both call onViewClicked. unbind,
 * allowed once after construction, nulls the four view fields and removes both listeners through
 * the views it kept.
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

public class SharePhoneActivity_ViewBinding implements Unbinder {
  private SharePhoneActivity target;

  private View viewSureBtn;

  private View viewBack;

  public SharePhoneActivity_ViewBinding(final SharePhoneActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mRightIconIv = Utils.findRequiredViewAsType(source, R.id.right_icon_iv, "field 'mRightIconIv'", ImageView.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'mPhoneEt'", ClearEditText.class);
    // The confirm view is both a field and a click source, so it is found once and then cast
    // instead of being looked up twice.
    view = Utils.findRequiredView(source, R.id.sure_btn_tv, "field 'mSureBtnTv' and method 'onViewClicked'");
    target.mSureBtnTv = Utils.castView(view, R.id.sure_btn_tv, "field 'mSureBtnTv'", TextView.class);
    viewSureBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // back_iv gets only a listener, because the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SharePhoneActivity target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRightIconIv = null;
    target.mPhoneEt = null;
    target.mSureBtnTv = null;

    viewSureBtn.setOnClickListener(null);
    viewSureBtn = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
