/*
 * Shows a list of strings as a scrolling column of fixed-height rows, exactly 2·offset+1 rows
 * tall, and turns a finished scroll into a selection. setOffset and then setItems pad the list and
 * build one TextView per row. onScrollChanged recolours the centred row as the content moves.
 * Lifting the finger starts mScrollCheck, which polls getScrollY until it stops changing, snaps to
 * the nearest row and reports it.
 */
package com.pelralia.teling.ui.command;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text rows: offset rows show above and below the selected one, and the list is padded with
 * offset empty rows at each end so the first and last items can reach the centre. After the user scrolls, the wheel
 * snaps to a row and the listener gets that row's index in the padded list (item index + offset) and its text.
 */
public class WheelView extends ScrollView {

    /**
     * Told the row the wheel settled on after the user scrolled it.
     */
    public static class WheelViewListener {
        /**
         * An empty body, so a listener overrides only what it needs. With an empty item list the
         * wheel cannot scroll, so the row reported is a padding row with empty text.
         */
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /**
     * Milliseconds between polls; a scroll counts as over once two polls this far apart see the
     * same position.
     */
    private static final int CHECK_DELAY = 50;

    private final LinearLayout mContainer;
    /**
     * Row height in pixels: 40dp through the display density, truncated. Snapped scroll positions
     * are multiples of it.
     */
    private final int mItemHeight;
    /**
     * Row i of mContainer shows entry i of this padded list.
     */
    private List<String> mItems = new ArrayList<>();
    private int mOffset = 1;
    private boolean mCanScroll = true;
    private WheelViewListener mListener;
    private int mLastScrollY;

    private final Runnable mScrollCheck = new Runnable() {
        @Override
        public void run() {
            int scrollY = getScrollY();
            if (scrollY != mLastScrollY) {
                mLastScrollY = scrollY;
                postDelayed(this, CHECK_DELAY);
                return;
            }
            // Rounds to the nearest row, with ties going down. With 120px rows and scrollY 190,
            // remainder 70 is over 60, so it picks row 2 and snaps to 240.
            int remainder = scrollY % mItemHeight;
            int row = scrollY / mItemHeight;
            if (remainder > mItemHeight / 2) {
                row++;
            }
            if (remainder != 0) {
                smoothScrollTo(0, row * mItemHeight);
            }
            // Row r at the top centres padded entry r + offset, so row 2 with offset 1 reports
            // index 3, which is item 2 of the caller's list.
            int selectedIndex = row + mOffset;
            if (mListener != null && selectedIndex < mItems.size()) {
                mListener.onSelected(selectedIndex, mItems.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
    }

    /**
     * Rows shown above and below the selected one; set before setItems.
     */
    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setItems(List<String> list) {
        mItems = new ArrayList<>();
        for (int i = 0; i < mOffset; i++) {
            mItems.add("");
        }
        mItems.addAll(list);
        for (int i = 0; i < mOffset; i++) {
            mItems.add("");
        }
        mContainer.removeAllViews();
        for (String item : mItems) {
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            row.setText(item);
            mContainer.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
        }
        // Position 0 centres the first real item. refreshRows(0) colours it, since scrollTo to an
        // unchanged position may not call onScrollChanged.
        scrollTo(0, 0);
        refreshRows(0);
        requestLayout();
    }

    /**
     * Scrolls to the item at this index of the list given to setItems, without telling the listener.
     */
    public void setSeletion(int position) {
        // position needs no offset, because scrolling position rows down centres padded entry
        // position + offset. Posting it queues the scroll behind the layout that setItems
        // requested.
        final int y = position * mItemHeight;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, y);
            }
        });
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public void setOnWheelViewListener(WheelViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // offset 1 with 40dp rows gives 120dp, whatever height the parent offers.
        int height = mItemHeight * (mOffset * 2 + 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshRows(t);
    }

    /**
     * The row in the centre is drawn dark, the others grey.
     */
    private void refreshRows(int scrollY) {
        // The top row, rounded half-up, plus offset. With 120px rows, scrollY 190 gives
        // (190+60)/120 = 2, plus 1, so index 3.
        int center = (scrollY + mItemHeight / 2) / mItemHeight + mOffset;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(i == center ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mCanScroll) {
            // The event is left unconsumed, so dragging never moves the wheel.
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mLastScrollY = getScrollY();
            // Removed first, so a second tap cannot start two polling loops.
            removeCallbacks(mScrollCheck);
            postDelayed(mScrollCheck, CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }
}
