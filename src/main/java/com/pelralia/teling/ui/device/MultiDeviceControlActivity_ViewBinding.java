/*
 * Wires the views of a MultiDeviceControlActivity layout into that activity's fields and loads the
 * string, string-array and color resources it uses. The constructor looks up each view by id in
 * the given root view and fails if a required one is missing or of the wrong type. Clicks from the
 * title-right text, the five menu views and the back image all go to the activity's single
 * onViewClicked handler through debounced listeners. The clickable views are also kept in this
 * object so unbind can detach them. unbind nulls the activity's view fields and removes those
 * listeners, and calling it a second time throws.
 */
package com.pelralia.teling.ui.device;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.MainMenuView;

public class MultiDeviceControlActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bindings; it is set to null in unbind, which is how a repeated
   * unbind is detected.
   */
  private MultiDeviceControlActivity target;

  /**
   * Each clickable view is held here because unbind must remove its listener, and the back view
   * has no activity field to reach it through.
   */
  private View titleRightView;

  private View openView;

  private View modelView;

  private View windView;

  private View temperatureView;

  private View rockView;

  private View backView;

  /**
   * source is the root view searched for every id; all lookups finish before any resource is read,
   * so a missing view stops construction early.
   */
  public MultiDeviceControlActivity_ViewBinding(final MultiDeviceControlActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the quoted
    // text names the field in that error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    // Lookup and cast are split so the same view object can be stored in the field and also
    // receive a click listener.
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'mTitleRightTv' and method 'onViewClicked'");
    target.mTitleRightTv = Utils.castView(view, R.id.title_right_tv, "field 'mTitleRightTv'", TextView.class);
    titleRightView = view;
    // The debouncing listener drops a repeat click that arrives in quick succession, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls this one handler, and the activity tells them apart by the id
        // of v.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_mv, "field 'mOpenMv' and method 'onViewClicked'");
    target.mOpenMv = Utils.castView(view, R.id.open_mv, "field 'mOpenMv'", MainMenuView.class);
    openView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.model_mv, "field 'mModelMv' and method 'onViewClicked'");
    target.mModelMv = Utils.castView(view, R.id.model_mv, "field 'mModelMv'", MainMenuView.class);
    modelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wind_mv, "field 'mWindMv' and method 'onViewClicked'");
    target.mWindMv = Utils.castView(view, R.id.wind_mv, "field 'mWindMv'", MainMenuView.class);
    windView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.temperature_mv, "field 'mTemperatureMv' and method 'onViewClicked'");
    target.mTemperatureMv = Utils.castView(view, R.id.temperature_mv, "field 'mTemperatureMv'", MainMenuView.class);
    temperatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rock_mv, "field 'mRockMv' and method 'onViewClicked'");
    target.mRockMv = Utils.castView(view, R.id.rock_mv, "field 'mRockMv'", MainMenuView.class);
    rockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Switches and layouts get no listeners, so unbind only has to null their fields.
    target.mRockSt = Utils.findRequiredViewAsType(source, R.id.rock_st, "field 'mRockSt'", Switch.class);
    target.mWarmSt = Utils.findRequiredViewAsType(source, R.id.warm_st, "field 'mWarmSt'", Switch.class);
    target.mSleepSt = Utils.findRequiredViewAsType(source, R.id.sleep_st, "field 'mSleepSt'", Switch.class);
    target.mWarmRl = Utils.findRequiredViewAsType(source, R.id.warm_rl, "field 'mWarmRl'", RelativeLayout.class);
    target.mSleepRl = Utils.findRequiredViewAsType(source, R.id.sleep_rl, "field 'mSleepRl'", RelativeLayout.class);
    // The back image is bound only for its click; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    // Resources are read from the root view's context, and unbind does not clear any of these
    // values.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mWeek = res.getStringArray(R.array.week);
    target.mModels = res.getStringArray(R.array.model_array);
    target.mWinds = res.getStringArray(R.array.wind_array);
    target.mOpens = res.getStringArray(R.array.open_array);
    target.mRepeats = res.getStringArray(R.array.repeat_array);
    target.mRocks = res.getStringArray(R.array.rock_array);
    // mFalseColor takes the hint text color and mBaseColor the normal text color.
    target.mFalseColor = ContextCompat.getColor(context, R.color.edit_hint_color);
    target.mBaseColor = ContextCompat.getColor(context, R.color.base_text_color);
    target.mOpen = res.getString(R.string.open);
    target.mClose = res.getString(R.string.close);
    target.mExecute = res.getString(R.string.execute_one);
    target.mEveryday = res.getString(R.string.every_day);
    target.mCustom = res.getString(R.string.custom);
  }

  @Override
  public void unbind() {
    MultiDeviceControlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the rest of the work, so any later call fails at the check
    // above.
    this.target = null;

    target.mTitleTv = null;
    target.mTitleRightTv = null;
    target.mOpenMv = null;
    target.mModelMv = null;
    target.mWindMv = null;
    target.mTemperatureMv = null;
    target.mRockMv = null;
    target.mRockSt = null;
    target.mWarmSt = null;
    target.mSleepSt = null;
    target.mWarmRl = null;
    target.mSleepRl = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the activity after unbind.
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    openView.setOnClickListener(null);
    openView = null;
    modelView.setOnClickListener(null);
    modelView = null;
    windView.setOnClickListener(null);
    windView = null;
    temperatureView.setOnClickListener(null);
    temperatureView = null;
    rockView.setOnClickListener(null);
    rockView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
