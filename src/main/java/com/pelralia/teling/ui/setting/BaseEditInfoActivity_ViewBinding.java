/*
 * Binds BaseEditInfoActivity to its layout. The constructor fills the three view fields and sends
 * clicks on the Save text and the back icon to onViewClicked, and unbind nulls the fields and
 * removes both listeners. Because the constructor takes the abstract type, the same binding serves
 * any subclass instance.
 */
package com.pelralia.teling.ui.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.ClearEditText;

public class BaseEditInfoActivity_ViewBinding implements Unbinder {
  private BaseEditInfoActivity target;

  private View viewTitleRight;

  private View viewBack;

  public BaseEditInfoActivity_ViewBinding(final BaseEditInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    // title_right_tv is looked up once and used both as mTitleRightTv and as a click target.
    // viewTitleRight and viewBack are kept only so unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'mTitleRightTv' and method 'onViewClicked'");
    target.mTitleRightTv = Utils.castView(view, R.id.title_right_tv, "field 'mTitleRightTv'", TextView.class);
    viewTitleRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mInformationEt = Utils.findRequiredViewAsType(source, R.id.information_et, "field 'mInformationEt'", ClearEditText.class);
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
    BaseEditInfoActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of calling setOnClickListener on
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mTitleRightTv = null;
    target.mInformationEt = null;

    viewTitleRight.setOnClickListener(null);
    viewTitleRight = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
