package com.pelralia.teling.ui.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class ShareFragment_ViewBinding implements Unbinder {
  private ShareFragment target;

  private View buildShareView;

  public ShareFragment_ViewBinding(final ShareFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.build_share_tv, "field 'mBuildShareTv' and method 'onViewClicked'");
    target.mBuildShareTv = Utils.castView(view, R.id.build_share_tv, "field 'mBuildShareTv'", TextView.class);
    buildShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mDataNullLayout = Utils.findRequiredViewAsType(source, R.id.data_null_layout, "field 'mDataNullLayout'", LinearLayout.class);
    target.mShareRl = Utils.findRequiredViewAsType(source, R.id.share_rl, "field 'mShareRl'", RecyclerView.class);
    Context context = source.getContext();
    target.lineColor = ContextCompat.getColor(context, R.color.main_background);
  }

  @Override
  public void unbind() {
    ShareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBuildShareTv = null;
    target.mDataNullLayout = null;
    target.mShareRl = null;

    buildShareView.setOnClickListener(null);
    buildShareView = null;
  }
}
