/*
 * Connects a timing-setup screen's layout to its activity. The constructor finds each required
 * view by id, stores it in the activity's fields, and sends clicks on the title-right text, the
 * open and repeat menu rows and the back icon to the activity's one onViewClicked method. It then
 * copies the week, open and repeat string arrays and several labels from resources into the
 * activity. unbind undoes this once: it clears the view fields and detaches the four listeners,
 * and a second call throws IllegalStateException.
 */
package com.pelralia.teling.ui.setting;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.MainMenuView;
import com.contrarywind.view.WheelView;

public class BaseTimingSetActivity1_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private BaseTimingSetActivity1 target;

  /**
   * These views are kept only so unbind can detach their click listeners. The back icon has no
   * activity field, so backView is the only reference to it here.
   */
  private View titleRightView;

  private View openView;

  private View repeatView;

  private View backView;

  public BaseTimingSetActivity1_ViewBinding(final BaseTimingSetActivity1 target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The quoted text names the field in that error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'mTitleRightTv' and method 'onViewClicked'");
    target.mTitleRightTv = Utils.castView(view, R.id.title_right_tv, "field 'mTitleRightTv'", TextView.class);
    titleRightView = view;
    // The debouncing listener drops repeat clicks that arrive before the first one has been
    // handled, so a double tap runs onViewClicked once. It passes the tapped view so the shared
    // handler can tell which view was clicked.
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
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    // Resources come from the source view's context, so the strings follow that context's
    // configuration.
    Resources res = source.getContext().getResources();
    target.mWeek = res.getStringArray(R.array.week);
    target.mOpens = res.getStringArray(R.array.open_array);
    target.mRepeats = res.getStringArray(R.array.repeat_array);
    target.mOpen = res.getString(R.string.open);
    target.mClose = res.getString(R.string.close);
    target.mExecute = res.getString(R.string.execute_one);
    target.mEveryday = res.getString(R.string.every_day);
    target.mCustom = res.getString(R.string.custom);
    target.mChooseTime = res.getString(R.string.choose_time);
  }

  @Override
  public void unbind() {
    BaseTimingSetActivity1 target = this.target;
    // target is null after the first unbind, so unbinding twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mTitleRightTv = null;
    target.mOpenMv = null;
    target.mTimeTv = null;
    target.mRepeatMv = null;
    target.mHourWheel = null;
    target.mMinuteWheel = null;

    // Detaching each listener drops the anonymous listener's reference to the activity, so a view
    // that outlives the activity does not keep it reachable.
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    openView.setOnClickListener(null);
    openView = null;
    repeatView.setOnClickListener(null);
    repeatView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
