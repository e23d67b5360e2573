/*
 * A ViewPager subclass that adds only the two constructors; the one taking AttributeSet is what
 * XML layout inflation calls.
 */
package com.pelralia.teling.ui.setting;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the image preview screen.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
