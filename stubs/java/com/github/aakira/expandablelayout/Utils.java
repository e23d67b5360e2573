// Stand-in for AAkira ExpandableLayout's Utils (com.github.aakira.expandablelayout): interpolators by code.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Utils {

    public static final int LINEAR_INTERPOLATOR = 0;

    /**
     * LINEAR_INTERPOLATOR gives a linear interpolator; any other code the default accelerate-decelerate one.
     */
    public static TimeInterpolator createInterpolator(int interpolatorType) {
        if (interpolatorType == LINEAR_INTERPOLATOR) {
            return new LinearInterpolator();
        }
        // The real Utils gives each other code its own interpolator.
        return new AccelerateDecelerateInterpolator();
    }
}
