/*
 * Binds the profile screen's layout to UserProfileActivity. The constructor looks up each required
 * view and fills the activity's view fields. It attaches to six views a debouncing listener that
 * calls onViewClicked, and copies the male and female strings. unbind clears those fields and
 * detaches the listeners from the kept views, and a second call throws.
 */
package com.pelralia.teling.ui.setting;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.MainMenuView;

public class UserProfileActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeat call.
   */
  private UserProfileActivity target;

  private View viewBack;

  private View viewNick;

  private View viewGender;

  private View viewAge;

  private View viewArea;

  /**
   * head_layout has a click handler but no field in the activity, so this reference is the only
   * way unbind can reach it.
   */
  private View viewHeadLayout;

  public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type makes these lookups throw, and the quoted text names the
    // field or method in that error.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'mBackIv' and method 'onViewClicked'");
    target.mBackIv = Utils.castView(view, R.id.back_iv, "field 'mBackIv'", ImageView.class);
    viewBack = view;
    // The debouncing listener ignores a second click that arrives before it re-enables, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'mHeadImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.nick_menu_view, "field 'mNickMenuView' and method 'onViewClicked'");
    target.mNickMenuView = Utils.castView(view, R.id.nick_menu_view, "field 'mNickMenuView'", MainMenuView.class);
    viewNick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_menu_view, "field 'mGenderMenuView' and method 'onViewClicked'");
    target.mGenderMenuView = Utils.castView(view, R.id.gender_menu_view, "field 'mGenderMenuView'", MainMenuView.class);
    viewGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.age_menu_view, "field 'mAgeMenuView' and method 'onViewClicked'");
    target.mAgeMenuView = Utils.castView(view, R.id.age_menu_view, "field 'mAgeMenuView'", MainMenuView.class);
    viewAge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.area_menu_view, "field 'mAreaMenuView' and method 'onViewClicked'");
    target.mAreaMenuView = Utils.castView(view, R.id.area_menu_view, "field 'mAreaMenuView'", MainMenuView.class);
    viewArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.head_layout, "method 'onViewClicked'");
    viewHeadLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    Resources res = source.getContext().getResources();
    // These fill the @BindString fields; onItemClick and onResponse compare against them to map
    // gender codes.
    target.mMale = res.getString(R.string.male);
    target.mFemale = res.getString(R.string.female);
  }

  @Override
  public void unbind() {
    UserProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mTitleTv = null;
    target.mHeadImage = null;
    target.mNickMenuView = null;
    target.mGenderMenuView = null;
    target.mAgeMenuView = null;
    target.mAreaMenuView = null;

    // Listeners are removed before the references are dropped, so the views stop pointing back to
    // the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewNick.setOnClickListener(null);
    viewNick = null;
    viewGender.setOnClickListener(null);
    viewGender = null;
    viewAge.setOnClickListener(null);
    viewAge = null;
    viewArea.setOnClickListener(null);
    viewArea = null;
    viewHeadLayout.setOnClickListener(null);
    viewHeadLayout = null;
  }
}
