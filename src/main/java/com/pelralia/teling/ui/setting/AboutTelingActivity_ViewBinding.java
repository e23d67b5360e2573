/*
 * Binds AboutTelingActivity to its inflated layout, and unbind reverses the work. The constructor
 * looks up each required view, writes the activity's view fields, and routes clicks on four views
 * to onViewClicked. The four private view fields exist only so unbind can detach the listeners set
 * here.
 */
package com.pelralia.teling.ui.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.MainMenuView;

public class AboutTelingActivity_ViewBinding implements Unbinder {
  private AboutTelingActivity target;

  private View viewCheckUpdate;

  private View viewBack;

  private View viewTeLing;

  private View viewPhone;

  /**
   * Utils.findRequiredView throws, naming the field or method, when an id is missing from source.
   * check_update_mv is both a field and a click target, so it is looked up once and then cast to
   * MainMenuView.
   */
  public AboutTelingActivity_ViewBinding(final AboutTelingActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mAppNameTv = Utils.findRequiredViewAsType(source, R.id.app_name_tv, "field 'mAppNameTv'", TextView.class);
    target.mVersionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'mVersionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.check_update_mv, "field 'mVersionMv' and method 'onViewClicked'");
    target.mVersionMv = Utils.castView(view, R.id.check_update_mv, "field 'mVersionMv'", MainMenuView.class);
    viewCheckUpdate = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not start two update checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.teLing_mv, "method 'onViewClicked'");
    viewTeLing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_mv, "method 'onViewClicked'");
    viewPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared before anything else, so a second unbind throws IllegalStateException
    // instead of calling setOnClickListener on the already nulled view fields.
    AboutTelingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mAppNameTv = null;
    target.mVersionTv = null;
    target.mVersionMv = null;

    viewCheckUpdate.setOnClickListener(null);
    viewCheckUpdate = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTeLing.setOnClickListener(null);
    viewTeLing = null;
    viewPhone.setOnClickListener(null);
    viewPhone = null;
  }
}
