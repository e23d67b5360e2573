/*
 * Binds a timing-setup screen that has model, temperature and wind controls to its activity. The
 * constructor finds each required view and stores it in the activity. It sends clicks on eight
 * views (the title-right text, the open, model, temperature and repeat rows, the wind layout, the
 * back icon and the wind row) to the activity's one onViewClicked method. It then fills the
 * activity's week, model, wind, open and repeat arrays, two colors and the label strings from
 * resources. unbind clears the twelve view fields, detaches all eight listeners and may run only
 * once.
 */
package com.pelralia.teling.ui.setting;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.MainMenuView;
import com.contrarywind.view.WheelView;

public class BaseTimingSetActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null and throws if it is already
   * null.
   */
  private BaseTimingSetActivity target;

  private View titleRightView;

  private View openView;

  private View modelView;

  private View repeatView;

  private View temperatureView;

  /**
   * back_iv and wind_mv are bound for clicks only, so these fields are the only references kept to
   * them for detaching later.
   */
  private View backView;

  private View windLayoutView;

  private View windView;

  public BaseTimingSetActivity_ViewBinding(final BaseTimingSetActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    // The description names both the field and the method, so a missing view produces an error
    // that mentions both uses.
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'mTitleRightTv' and method 'onViewClicked'");
    target.mTitleRightTv = Utils.castView(view, R.id.title_right_tv, "field 'mTitleRightTv'", TextView.class);
    titleRightView = view;
    // Each clickable view forwards the tapped view to the same onViewClicked. The debouncing
    // wrapper skips clicks that arrive before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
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
    view = Utils.findRequiredView(source, R.id.temperature_mv, "field 'mTemperatureMv' and method 'onViewClicked'");
    target.mTemperatureMv = Utils.castView(view, R.id.temperature_mv, "field 'mTemperatureMv'", MainMenuView.class);
    temperatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.repeat_mv, "field 'mRepeatMv' and method 'onViewClicked'");
    target.mRepeatMv = Utils.castView(view, R.id.repeat_mv, "field 'mRepeatMv'", MainMenuView.class);
    repeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mHourWheel = Utils.findRequiredViewAsType(source, R.id.hour_wheel, "field 'mHourWheel'", WheelView.class);
    target.mMinuteWheel = Utils.findRequiredViewAsType(source, R.id.minute_wheel, "field 'mMinuteWheel'", WheelView.class);
    // wind_msg_tv and wind_tv are plain fields with no click handling, unlike the wind_rl layout
    // below.
    target.mWindMsgTv = Utils.findRequiredViewAsType(source, R.id.wind_msg_tv, "field 'mWindMsgTv'", TextView.class);
    target.mWindTv = Utils.findRequiredViewAsType(source, R.id.wind_tv, "field 'mWindTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wind_rl, "field 'mWindRl' and method 'onViewClicked'");
    target.mWindRl = Utils.castView(view, R.id.wind_rl, "field 'mWindRl'", RelativeLayout.class);
    windLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // wind_mv gets a listener but no activity field, so the activity can reach it only through the
    // view passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.wind_mv, "method 'onViewClicked'");
    windView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    // The context is kept because ContextCompat.getColor needs it, while the string lookups go
    // through its Resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mWeek = res.getStringArray(R.array.week);
    target.mModels = res.getStringArray(R.array.model_array);
    target.mWinds = res.getStringArray(R.array.wind_array);
    target.mOpens = res.getStringArray(R.array.open_array);
    target.mRepeats = res.getStringArray(R.array.repeat_array);
    // ContextCompat.getColor uses the context's theme on platform levels that support it and falls
    // back to Resources on older ones. It returns a packed ARGB int.
    target.mFalseColor = ContextCompat.getColor(context, R.color.edit_hint_color);
    target.mBaseColor = ContextCompat.getColor(context, R.color.base_text_color);
    target.mOpen = res.getString(R.string.open);
    target.mClose = res.getString(R.string.close);
    target.mExecute = res.getString(R.string.execute_one);
    target.mEveryday = res.getString(R.string.every_day);
    target.mCustom = res.getString(R.string.custom);
    target.mChooseTime = res.getString(R.string.choose_time);
  }

  @Override
  public void unbind() {
    BaseTimingSetActivity target = this.target;
    // A second unbind fails here before it touches listeners on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mTitleRightTv = null;
    target.mOpenMv = null;
    target.mModelMv = null;
    target.mTemperatureMv = null;
    target.mTimeTv = null;
    target.mRepeatMv = null;
    target.mHourWheel = null;
    target.mMinuteWheel = null;
    target.mWindMsgTv = null;
    target.mWindTv = null;
    target.mWindRl = null;

    // Removing each listener drops the anonymous listener's reference to the activity, so a view
    // that outlives the activity does not keep it reachable.
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    openView.setOnClickListener(null);
    openView = null;
    modelView.setOnClickListener(null);
    modelView = null;
    temperatureView.setOnClickListener(null);
    temperatureView = null;
    repeatView.setOnClickListener(null);
    repeatView = null;
    windLayoutView.setOnClickListener(null);
    windLayoutView = null;
    backView.setOnClickListener(null);
    backView = null;
    windView.setOnClickListener(null);
    windView = null;
  }
}
