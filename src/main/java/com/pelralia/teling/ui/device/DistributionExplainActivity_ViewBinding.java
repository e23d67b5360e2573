/*
 * Connects DistributionExplainActivity's title text and illustration fields to views in a source
 * view, and sends clicks on the back and next controls to its onViewClicked. unbind nulls those
 * fields and removes both listeners, and it throws if called a second time.
 */
package com.pelralia.teling.ui.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class DistributionExplainActivity_ViewBinding implements Unbinder {
  private DistributionExplainActivity target;

  private View viewBackIv;

  private View viewNextTv;

  public DistributionExplainActivity_ViewBinding(final DistributionExplainActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.gif_img, "field 'mImageView'", ImageView.class);
    // No activity field holds the back or next view; they are looked up only to attach listeners,
    // so this binding keeps the references that unbind needs.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_tv, "method 'onViewClicked'");
    viewNextTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DistributionExplainActivity target = this.target;
    // A null target means unbind has already run, and failing here stops a second release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mImageView = null;

    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewNextTv.setOnClickListener(null);
    viewNextTv = null;
  }
}
