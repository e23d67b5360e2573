/*
 * Binds Test2Activity's single text view to mTv and clears it on unbind. A second unbind throws,
 * because target is nulled on the first call.
 */
package com.pelralia.teling.ui.device;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class Test2Activity_ViewBinding implements Unbinder {
  private Test2Activity target;

  public Test2Activity_ViewBinding(Test2Activity target, View source) {
    this.target = target;

    target.mTv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'mTv'", TextView.class);
  }

  @Override
  public void unbind() {
    Test2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv = null;
  }
}
