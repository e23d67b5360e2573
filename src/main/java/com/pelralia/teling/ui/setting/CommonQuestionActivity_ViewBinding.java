/*
 * Connects a CommonQuestionActivity to its layout. The title and question list are found in the
 * source view and stored in the activity, and the back icon gets a debouncing click listener that
 * calls the activity's no-argument onViewClicked. unbind, allowed once, nulls both fields and
 * detaches that listener.
 */
package com.pelralia.teling.ui.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class CommonQuestionActivity_ViewBinding implements Unbinder {
  private CommonQuestionActivity target;

  private View viewBackIv;

  public CommonQuestionActivity_ViewBinding(final CommonQuestionActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mQuestionRl = Utils.findRequiredViewAsType(source, R.id.question_rl, "field 'mQuestionRl'", RecyclerView.class);
    // back_iv is required but not stored in an activity field; viewBackIv keeps it only so unbind
    // can remove the listener.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CommonQuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mQuestionRl = null;

    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
  }
}
