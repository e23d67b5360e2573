/*
 * Converts dp to pixels and reads the screen size, both from the context's display metrics.
 */
package com.pelralia.teling.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimenUtils {

    /**
     * Rounds half up: 3 dp at density 1.5 is 4.5, giving 5 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
