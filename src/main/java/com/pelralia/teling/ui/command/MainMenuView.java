/*
 * A horizontal LinearLayout that builds its two TextViews in code rather than inflating a layout.
 * Callers set the right-hand text through setListContent and can style either view through
 * getTitle and getContent.
 */
package com.pelralia.teling.ui.command;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings list: the title (the layout's android:text) on the left, the current value on the right.
 */
public class MainMenuView extends LinearLayout {

    private TextView mTitleTv;
    private TextView mContentTv;

    public MainMenuView(Context context) {
        this(context, null);
    }

    public MainMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        // Uses 16dp on the left and right and 14dp on the top and bottom.
        setPadding(padding, dp(14), padding, dp(14));

        mTitleTv = new TextView(context);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleTv.setTextColor(Color.parseColor("#333333"));
        // Only android:text is read, and index 0 refers to it because it is the array's only
        // entry. Without attributes, the title stays empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTitleTv.setText(a.getText(0));
        // The TypedArray must be recycled once read.
        a.recycle();
        // Width 0 with weight 1 lets the title take all the space the value does not, which pushes
        // the value to the right edge.
        addView(mTitleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mContentTv = new TextView(context);
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContentTv.setTextColor(Color.parseColor("#999999"));
        mContentTv.setGravity(Gravity.END);
        addView(mContentTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        // For example, 16 at density 2.0 gives 32 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setListContent(String content) {
        mContentTv.setText(content);
    }

    public String getListContent() {
        // Returns an empty string until a value is set.
        return mContentTv.getText().toString();
    }

    public TextView getTitle() {
        return mTitleTv;
    }

    public TextView getContent() {
        return mContentTv;
    }
}
