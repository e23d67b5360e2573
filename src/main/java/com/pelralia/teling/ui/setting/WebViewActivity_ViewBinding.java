/*
 * Binds WebViewActivity's views. The constructor finds the title TextView and the WebView in the
 * source view and assigns them to the activity's package-private fields. It also wires the back
 * view to onViewClicked through a debouncing click listener. unbind clears those fields and the
 * listener, and can run only once.
 */
package com.pelralia.teling.ui.setting;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View backView;

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTextTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTextTv'", TextView.class);
    target.mMyWv = Utils.findRequiredViewAsType(source, R.id.my_wv, "", WebView.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // target was nulled by the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextTv = null;
    target.mMyWv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
