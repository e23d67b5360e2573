package com.pelralia.teling.ui.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class ReceiveFragment_ViewBinding implements Unbinder {
  private ReceiveFragment target;

  public ReceiveFragment_ViewBinding(ReceiveFragment target, View source) {
    this.target = target;

    target.mDataNullLayout = Utils.findRequiredViewAsType(source, R.id.data_null_layout, "field 'mDataNullLayout'", LinearLayout.class);
    target.mReceiveRecycler = Utils.findRequiredViewAsType(source, R.id.receive_recycler, "field 'mReceiveRecycler'", RecyclerView.class);
    Context context = source.getContext();
    target.lineColor = ContextCompat.getColor(context, R.color.main_background);
  }

  @Override
  public void unbind() {
    ReceiveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDataNullLayout = null;
    target.mReceiveRecycler = null;
  }
}
