/*
 * Connects FeedBackActivity's view fields and click handler to a layout. The constructor looks up
 * each required view in the source view, casts it, assigns the matching field, and routes clicks
 * on the back and submit views to onViewClicked through debouncing listeners. unbind undoes this
 * by nulling every field and removing both listeners.
 */
package com.pelralia.teling.ui.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  /**
   * Kept so that unbind can remove the click listener after the field on target has been nulled.
   */
  private View viewBackIv;

  private View viewTitleRightTv;

  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and method for the error raised when the view is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'mBackIv' and method 'onViewClicked'");
    target.mBackIv = Utils.castView(view, R.id.back_iv, "field 'mBackIv'", ImageView.class);
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling are looked up and cast in one step.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'mTitleRightTv' and method 'onViewClicked'");
    target.mTitleRightTv = Utils.castView(view, R.id.title_right_tv, "field 'mTitleRightTv'", TextView.class);
    viewTitleRightTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mFeedbackBugRb = Utils.findRequiredViewAsType(source, R.id.feedback_bug_rb, "field 'mFeedbackBugRb'", RadioButton.class);
    target.mFunctionSuggestRb = Utils.findRequiredViewAsType(source, R.id.function_suggest_rb, "field 'mFunctionSuggestRb'", RadioButton.class);
    target.mOtherRb = Utils.findRequiredViewAsType(source, R.id.other_rb, "field 'mOtherRb'", RadioButton.class);
    target.mSuggestRg = Utils.findRequiredViewAsType(source, R.id.suggest_rg, "field 'mSuggestRg'", RadioGroup.class);
    target.mQuestionEt = Utils.findRequiredViewAsType(source, R.id.question_et, "field 'mQuestionEt'", EditText.class);
    target.mTextNumTv = Utils.findRequiredViewAsType(source, R.id.text_num_tv, "field 'mTextNumTv'", TextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    // Clearing target right after this check makes unbind work only once; a second call finds null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mTitleTv = null;
    target.mTitleRightTv = null;
    target.mFeedbackBugRb = null;
    target.mFunctionSuggestRb = null;
    target.mOtherRb = null;
    target.mSuggestRg = null;
    target.mQuestionEt = null;
    target.mTextNumTv = null;
    target.mRecycler = null;

    // Listeners are removed through the saved views, because the target's fields were already set
    // to null above.
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewTitleRightTv.setOnClickListener(null);
    viewTitleRightTv = null;
  }
}
