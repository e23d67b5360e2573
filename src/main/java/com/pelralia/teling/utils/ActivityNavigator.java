/*
 * Starts another activity from the given one using an explicit Intent, either bare or carrying one
 * Serializable extra under a key the caller chooses. The passed activity is both the Intent's
 * context and the launcher.
 */
package com.pelralia.teling.utils;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public class ActivityNavigator {

    public static <T extends Activity> void startActivity(Activity activity, Class<T> startClass) {
        final Intent intent = new Intent(activity, startClass);
        activity.startActivity(intent);
    }

    public static <T extends Activity, V extends Serializable> void startActivityWithExtra(Activity activity,
                                            Class<T> activityClass,
                                            String key,
                                            V extra) {
        final Intent intent = new Intent(activity, activityClass);
        // The value is stored through Intent.putExtra(String, Serializable), so the target
        // activity reads it back with getSerializableExtra(key).
        intent.putExtra(key, extra);
        activity.startActivity(intent);
    }

}
