/*
 * A grid layout manager that works out its own size from its content, so the RecyclerView takes
 * the full size of all its rows or columns. It measures the first child, including margins, and
 * multiplies that size by the row count for vertical grids or by the column count for horizontal
 * ones. An EXACTLY spec on either axis replaces the computed value.
 */
package com.pelralia.teling.ui.setting;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Shared output buffer: measureChild writes width and height plus margins here, and onMeasure
     * reads them.
     */
    private int[] mChildSize = new int[2];
    final RecyclerView.State mState;


    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.mState = new RecyclerView.State();
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.mState = new RecyclerView.State();
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();
        int span = getSpanCount();
        // Every item is taken to be the size of the first one. Vertical example: 7 items, 5
        // columns, a 100x120 child; rows start at i=0 and i=5, so height is 240, and width is 100,
        // taken from i=0.
        for (int i = 0; i < count; i++) {
            this.measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), this.mChildSize);
            if (getOrientation() == HORIZONTAL) {
                if (i % span == 0) {
                    width = width + this.mChildSize[0];
                }
                if (i == 0) {
                    height = this.mChildSize[1];
                }
            } else {
                if (i % span == 0) {
                    height = height + this.mChildSize[1];
                }
                if (i == 0) {
                    width = this.mChildSize[0];
                }
            }
        }
        // An exact spec wins; with AT_MOST or UNSPECIFIED the summed content size is used as it
        // is.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        this.setMeasuredDimension(width, height);
    }


    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        if (position < getItemCount()) {
            try {
                // always measures the first child
                View view = recycler.getViewForPosition(0);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // The manager's padding is subtracted, and the child's layout params decide
                    // between a fixed, match-parent or wrap-content size.
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, this.getPaddingLeft() + this.getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, this.getPaddingTop() + this.getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
