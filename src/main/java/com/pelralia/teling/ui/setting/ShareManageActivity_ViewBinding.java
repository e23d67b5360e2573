/*
 * Binds the views and strings of a ShareManageActivity from its root view, and later undoes that
 * binding. The constructor looks up the title text, right icon, tab layout and view pager by id.
 * It attaches debounced click listeners to the right icon and the back button, and both forward to
 * the activity's onViewClicked. It also reads two strings from resources. unbind is valid once
 * after construction: it nulls the view fields and detaches both listeners through the views it
 * kept in its own fields.
 */
package com.pelralia.teling.ui.setting;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;

public class ShareManageActivity_ViewBinding implements Unbinder {
  private ShareManageActivity target;

  /**
   * Kept so unbind can clear the listener on this view, since the activity's own field for it is
   * nulled separately.
   */
  private View viewRightIcon;

  /**
   * The back button has no field in the activity, so this is the only reference unbind can use to
   * detach its listener.
   */
  private View viewBack;

  public ShareManageActivity_ViewBinding(final ShareManageActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    // findRequiredView throws if the id is absent, and the quoted text names the field and method
    // in the message.
    view = Utils.findRequiredView(source, R.id.right_icon_iv, "field 'mRightIconIv' and method 'onViewClicked'");
    target.mRightIconIv = Utils.castView(view, R.id.right_icon_iv, "field 'mRightIconIv'", ImageView.class);
    viewRightIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPagerLayout = Utils.findRequiredViewAsType(source, R.id.view_pager_layout, "field 'mViewPagerLayout'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // These are read once at bind time from the source view's context, so they follow that
    // context's locale; unbind leaves them set.
    target.mShareString = res.getString(R.string.share);
    target.mReceiveString = res.getString(R.string.receive);
  }

  @Override
  public void unbind() {
    ShareManageActivity target = this.target;
    // target doubles as the bound flag, so a second unbind fails here after the first one set it
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRightIconIv = null;
    target.mTabLayout = null;
    target.mViewPagerLayout = null;

    viewRightIcon.setOnClickListener(null);
    viewRightIcon = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
