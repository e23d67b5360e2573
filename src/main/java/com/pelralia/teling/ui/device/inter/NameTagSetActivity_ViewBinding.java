/*
 * Connects NameTagSetActivity's annotated fields to views found in a source view, and routes
 * clicks on the title's right text and on the back icon to onViewClicked. Every lookup is
 * required, so a layout that lacks any of these ids fails when the binding is built rather than on
 * later use. The two clickable views are kept in fields so that unbind can detach their listeners.
 * unbind works only once: it nulls the target's view fields and the listeners, and a second call
 * throws IllegalStateException.
 */
package com.pelralia.teling.ui.device.inter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.command.ClearEditText;

public class NameTagSetActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind is detected.
   */
  private NameTagSetActivity target;

  /**
   * Kept only so that unbind can remove its click listener.
   */
  private View titleRightTvView;

  private View backIvView;

  public NameTagSetActivity_ViewBinding(final NameTagSetActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    // Looked up as a plain View first because the same view receives both the field and the click
    // handler; the description string names both for the error message.
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'mTitleRightTv' and method 'onViewClicked'");
    target.mTitleRightTv = Utils.castView(view, R.id.title_right_tv, "field 'mTitleRightTv'", TextView.class);
    titleRightTvView = view;
    // DebouncingOnClickListener drops a second click that arrives right after the first, so a
    // quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mInformationEt = Utils.findRequiredViewAsType(source, R.id.information_et, "field 'mInformationEt'", ClearEditText.class);
    target.mRadioGroup1 = Utils.findRequiredViewAsType(source, R.id.radio_group1, "field 'mRadioGroup1'", RadioGroup.class);
    target.mRadioGroup2 = Utils.findRequiredViewAsType(source, R.id.radio_group2, "field 'mRadioGroup2'", RadioGroup.class);
    target.mRadioGroup3 = Utils.findRequiredViewAsType(source, R.id.radio_group3, "field 'mRadioGroup3'", RadioGroup.class);
    target.mLivingRoomRb = Utils.findRequiredViewAsType(source, R.id.living_room_rb, "field 'mLivingRoomRb'", RadioButton.class);
    target.mBedroomRb = Utils.findRequiredViewAsType(source, R.id.bedroom_rb, "field 'mBedroomRb'", RadioButton.class);
    target.mDiningRb = Utils.findRequiredViewAsType(source, R.id.dining_rb, "field 'mDiningRb'", RadioButton.class);
    target.mCookingRb = Utils.findRequiredViewAsType(source, R.id.cooking_rb, "field 'mCookingRb'", RadioButton.class);
    target.mChildrenRoomRb = Utils.findRequiredViewAsType(source, R.id.children_room_rb, "field 'mChildrenRoomRb'", RadioButton.class);
    target.mBabyRoomRb = Utils.findRequiredViewAsType(source, R.id.baby_room_rb, "field 'mBabyRoomRb'", RadioButton.class);
    target.mBookRoomRb = Utils.findRequiredViewAsType(source, R.id.book_room_rb, "field 'mBookRoomRb'", RadioButton.class);
    target.mOfficeRb = Utils.findRequiredViewAsType(source, R.id.office_rb, "field 'mOfficeRb'", RadioButton.class);
    target.mActivityRoomRv = Utils.findRequiredViewAsType(source, R.id.activity_room_rv, "field 'mActivityRoomRv'", RadioButton.class);
    target.mMovingRb = Utils.findRequiredViewAsType(source, R.id.moving_rb, "field 'mMovingRb'", RadioButton.class);
    target.mGymRoomRb = Utils.findRequiredViewAsType(source, R.id.gym_room_rb, "field 'mGymRoomRb'", RadioButton.class);
    target.mLeisureRb = Utils.findRequiredViewAsType(source, R.id.leisure_rb, "field 'mLeisureRb'", RadioButton.class);
    // back_iv has no field; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NameTagSetActivity target = this.target;
    // A second call fails here, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mTitleRightTv = null;
    target.mInformationEt = null;
    target.mRadioGroup1 = null;
    target.mRadioGroup2 = null;
    target.mRadioGroup3 = null;
    target.mLivingRoomRb = null;
    target.mBedroomRb = null;
    target.mDiningRb = null;
    target.mCookingRb = null;
    target.mChildrenRoomRb = null;
    target.mBabyRoomRb = null;
    target.mBookRoomRb = null;
    target.mOfficeRb = null;
    target.mActivityRoomRv = null;
    target.mMovingRb = null;
    target.mGymRoomRb = null;
    target.mLeisureRb = null;

    // Removes the listeners so the views stop referring back to the target.
    titleRightTvView.setOnClickListener(null);
    titleRightTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
