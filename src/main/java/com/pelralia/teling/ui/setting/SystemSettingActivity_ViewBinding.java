/*
 * Connects a settings screen's layout to its activity. The constructor finds each required view in
 * source and stores the typed ones in the activity's fields. It gives six clickable views a
 * listener that forwards to the activity's onViewClicked, and copies four string resources into
 * fields. The clicked views are also kept here so unbind can detach their listeners. unbind clears
 * the activity's view fields and the kept views, and a second call throws.
 */
package com.pelralia.teling.ui.setting;

import android.content.res.Resources;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.MainMenuView;

public class SystemSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind detects that the
   * bindings were already cleared.
   */
  private SystemSettingActivity target;

  private View viewBack;

  /**
   * Back, change phone, change password and exit login have a click handler but no field in the
   * activity, so these references are the only way unbind can reach them.
   */
  private View viewChangePhone;

  private View viewChangePassword;

  private View viewLanguage;

  private View viewTemperature;

  private View viewExitLogin;

  public SystemSettingActivity_ViewBinding(final SystemSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mMessageSwitch = Utils.findRequiredViewAsType(source, R.id.message_switch, "field 'mMessageSwitch'", Switch.class);
    // Language and temperature have both a field and a handler, so the view is looked up once,
    // cast for the field, then reused for the listener.
    view = Utils.findRequiredView(source, R.id.language_mv, "field 'mLanguageMv' and method 'onViewClicked'");
    target.mLanguageMv = Utils.castView(view, R.id.language_mv, "field 'mLanguageMv'", MainMenuView.class);
    viewLanguage = view;
    // The debouncing listener drops a repeat click that arrives before it re-enables itself. Every
    // view forwards to the same method, which must tell them apart by the passed view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.temperature_mv, "field 'mTemperatureMv' and method 'onViewClicked'");
    target.mTemperatureMv = Utils.castView(view, R.id.temperature_mv, "field 'mTemperatureMv'", MainMenuView.class);
    viewTemperature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_phone_mv, "method 'onViewClicked'");
    viewChangePhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_password_mv, "method 'onViewClicked'");
    viewChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_login_tv, "method 'onViewClicked'");
    viewExitLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    // Strings are read once from the source's context, so they follow the resources in effect when
    // binding runs.
    Resources res = source.getContext().getResources();
    target.chinese = res.getString(R.string.chinese);
    target.english = res.getString(R.string.english);
    target.followSystem = res.getString(R.string.follow_system);
    target.tempUnit1 = res.getString(R.string.temperature_unit);
  }

  @Override
  public void unbind() {
    SystemSettingActivity target = this.target;
    // Reading and then nulling target first makes a second unbind fail at once instead of touching
    // views already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mMessageSwitch = null;
    target.mLanguageMv = null;
    target.mTemperatureMv = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // listeners that point back to the activity.
    viewLanguage.setOnClickListener(null);
    viewLanguage = null;
    viewTemperature.setOnClickListener(null);
    viewTemperature = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewChangePhone.setOnClickListener(null);
    viewChangePhone = null;
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
    viewExitLogin.setOnClickListener(null);
    viewExitLogin = null;
  }
}
