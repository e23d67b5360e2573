/*
 * Fills the activity's resource-backed fields after the base binding has run: five string arrays
 * and four strings read from the view's Resources. Direct assignment works because those fields
 * are package-private and the binding sits in the same package.
 */
package com.pelralia.teling.ui.device.inter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.setting.BaseTimingSetActivity1_ViewBinding;

public class InterTimingDetailSetActivity1_ViewBinding extends BaseTimingSetActivity1_ViewBinding {

    public InterTimingDetailSetActivity1_ViewBinding(InterTimingDetailSetActivity1 target, View source) {
        // The superclass binding runs first; these resource fields are filled after it.
        super(target,source);
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mWeek = res.getStringArray(R.array.week);
        target.mModels = res.getStringArray(R.array.model_array);
        target.mWinds = res.getStringArray(R.array.wind_array);
        target.mOpens = res.getStringArray(R.array.open_array);
        target.mRepeats = res.getStringArray(R.array.repeat_array);

        target.mOpen = res.getString(R.string.open);
        target.mClose = res.getString(R.string.close);
        target.mOne = res.getString(R.string.execute_one);
        target.mEvery = res.getString(R.string.every_day);
    }
}
