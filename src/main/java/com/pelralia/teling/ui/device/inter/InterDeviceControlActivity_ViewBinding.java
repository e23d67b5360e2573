/*
 * Binds InterDeviceControlActivity's views, string arrays, colours, drawables and one string from
 * a layout root, and clears the views again in unbind. Views are looked up by id and cast to the
 * activity's field types; a missing required view fails with the quoted description. Eight
 * clickable views (switch, model, wind, sleep, function, error-code layout, back and menu icons)
 * get a DebouncingOnClickListener that forwards the tapped view to onViewClicked, which must
 * branch on the view id. unbind may run only once; it nulls the view fields and removes the eight
 * listeners, while the resource-derived fields keep their values.
 */
package com.pelralia.teling.ui.device.inter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.SeekArc;
import com.pelralia.teling.ui.command.WheelView;

public class InterDeviceControlActivity_ViewBinding implements Unbinder {
  private InterDeviceControlActivity target;

  /**
   * Each clickable view is also held here, because back and menu have no activity field and unbind
   * needs every one of them to clear its listener.
   */
  private View switchView;

  private View modelView;

  private View windView;

  private View sleepView;

  private View functionView;

  private View errorCodeView;

  private View backView;

  private View menuView;

  public InterDeviceControlActivity_ViewBinding(final InterDeviceControlActivity target,
      View source) {
    this.target = target;

    View view;
    // Display-only views use findRequiredViewAsType, which finds the view and casts it in one
    // step.
    target.mSeekArc = Utils.findRequiredViewAsType(source, R.id.seek_arc, "field 'mSeekArc'", SeekArc.class);
    target.mNumWheel = Utils.findRequiredViewAsType(source, R.id.num_wheel, "field 'mNumWheel'", WheelView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mInterTemperatureTv = Utils.findRequiredViewAsType(source, R.id.inter_temperature_tv, "field 'mInterTemperatureTv'", TextView.class);
    // A view that is both a field and a click target is found first, then cast separately, then
    // given a listener.
    view = Utils.findRequiredView(source, R.id.switch_iv, "field 'mSwitchIv' and method 'onViewClicked'");
    target.mSwitchIv = Utils.castView(view, R.id.switch_iv, "field 'mSwitchIv'", ImageView.class);
    switchView = view;
    // The debouncing listener collapses rapid repeat taps into one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mModelShowIv = Utils.findRequiredViewAsType(source, R.id.model_show_iv, "field 'mModelShowIv'", ImageView.class);
    target.mWindShowIv = Utils.findRequiredViewAsType(source, R.id.wind_show_iv, "field 'mWindShowIv'", ImageView.class);
    target.mSleepShowIv = Utils.findRequiredViewAsType(source, R.id.sleep_show_iv, "field 'mSleepShowIv'", ImageView.class);
    target.mHorizontalRockShowIv = Utils.findRequiredViewAsType(source, R.id.horizontal_rock_show_iv, "field 'mHorizontalRockShowIv'", ImageView.class);
    target.mVerticalRockShowIv = Utils.findRequiredViewAsType(source, R.id.vertical_rock_show_iv, "field 'mVerticalRockShowIv'", ImageView.class);
    target.mLineIv = Utils.findRequiredViewAsType(source, R.id.line_iv, "field 'mLineIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.model_tv, "field 'mModelTv' and method 'onViewClicked'");
    target.mModelTv = Utils.castView(view, R.id.model_tv, "field 'mModelTv'", TextView.class);
    modelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wind_tv, "field 'mWindTv' and method 'onViewClicked'");
    target.mWindTv = Utils.castView(view, R.id.wind_tv, "field 'mWindTv'", TextView.class);
    windView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sleep_tv, "field 'mSleepTv' and method 'onViewClicked'");
    target.mSleepTv = Utils.castView(view, R.id.sleep_tv, "field 'mSleepTv'", TextView.class);
    sleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.function_tv, "field 'mFunctionTv' and method 'onViewClicked'");
    target.mFunctionTv = Utils.castView(view, R.id.function_tv, "field 'mFunctionTv'", TextView.class);
    functionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mUnitTv = Utils.findRequiredViewAsType(source, R.id.unit_tv, "field 'mUnitTv'", TextView.class);
    // control_rl is bound as mRelativeLayout and error_code_layout as mErrorCodeRl; both are
    // RelativeLayout.
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.control_rl, "field 'mRelativeLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.error_code_layout, "field 'mErrorCodeRl' and method 'onViewClicked'");
    target.mErrorCodeRl = Utils.castView(view, R.id.error_code_layout, "field 'mErrorCodeRl'", RelativeLayout.class);
    errorCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mErrorTv = Utils.findRequiredViewAsType(source, R.id.error_tv, "field 'mErrorTv'", TextView.class);
    // back_iv and menu_iv are click-only, so no activity field holds them.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_iv, "method 'onViewClicked'");
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Resources come from the layout root's context, so they follow that context's configuration,
    // such as locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mModels = res.getStringArray(R.array.model_array);
    target.mWinds = res.getStringArray(R.array.wind_array);
    target.mAngles = res.getStringArray(R.array.rock_array);
    // ContextCompat.getColor resolves each colour resource to an int, using the theme-aware call
    // where the platform supports it.
    target.mBuleColor = ContextCompat.getColor(context, R.color.circle_blue);
    target.mRedColor = ContextCompat.getColor(context, R.color.btn_bg);
    target.mGrayColor = ContextCompat.getColor(context, R.color.color_999999);
    target.mFalseColor = ContextCompat.getColor(context, R.color.edit_hint_color);
    target.mBlack = ContextCompat.getColor(context, R.color.base_text_color);
    // ContextCompat.getDrawable loads the blue, red and grey dial button drawables.
    target.mBluPoint = ContextCompat.getDrawable(context, R.drawable.dial_btn_blue);
    target.mRedPoint = ContextCompat.getDrawable(context, R.drawable.dial_btn_red);
    target.mGreyPoint = ContextCompat.getDrawable(context, R.drawable.dial_btn_grey);
    target.mErrorCodeMsg = res.getString(R.string.error_code_msg);
  }

  @Override
  public void unbind() {
    InterDeviceControlActivity target = this.target;
    // A second unbind throws IllegalStateException, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are nulled here; arrays, colours, drawables and mErrorCodeMsg stay set.
    target.mSeekArc = null;
    target.mNumWheel = null;
    target.mTitleTv = null;
    target.mInterTemperatureTv = null;
    target.mSwitchIv = null;
    target.mModelShowIv = null;
    target.mWindShowIv = null;
    target.mSleepShowIv = null;
    target.mHorizontalRockShowIv = null;
    target.mVerticalRockShowIv = null;
    target.mLineIv = null;
    target.mModelTv = null;
    target.mWindTv = null;
    target.mSleepTv = null;
    target.mFunctionTv = null;
    target.mUnitTv = null;
    target.mRelativeLayout = null;
    target.mErrorCodeRl = null;
    target.mErrorTv = null;

    // Listeners are detached before the references are dropped, so the views no longer point back
    // to the activity.
    switchView.setOnClickListener(null);
    switchView = null;
    modelView.setOnClickListener(null);
    modelView = null;
    windView.setOnClickListener(null);
    windView = null;
    sleepView.setOnClickListener(null);
    sleepView = null;
    functionView.setOnClickListener(null);
    functionView = null;
    errorCodeView.setOnClickListener(null);
    errorCodeView = null;
    backView.setOnClickListener(null);
    backView = null;
    menuView.setOnClickListener(null);
    menuView = null;
  }
}
