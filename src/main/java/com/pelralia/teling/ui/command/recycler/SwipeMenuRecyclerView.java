/*
 * Adds no behaviour to the library's list: each constructor passes its arguments to the matching
 * library constructor, so code and XML layouts can use it under the app's package.
 */
package com.pelralia.teling.ui.command.recycler;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The device card list: yanzhenjie's SwipeMenuRecyclerView (swipe menus, drag to reorder) under the app's own name.
 */
public class SwipeMenuRecyclerView extends com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView {

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
