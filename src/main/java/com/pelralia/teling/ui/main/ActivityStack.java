/*
 * Keeps a process-wide list of open activities, so one call can finish them all, all but one
 * class, or all and then end the process.
 */
package com.pelralia.teling.ui.main;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first. BaseActivity adds each one in onCreate and removes it in onDestroy, so
 * a screen can close all the others.
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity.
     */
    public void finishAll() {
        // A copy, because each finished activity removes itself in onDestroy.
        for (Activity activity : new ArrayList<>(activities)) {
            // Skips activities already finishing, so finish is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared now, because each activity's own removal in onDestroy comes later.
        activities.clear();
    }

    /**
     * Leaves the app: finishes every open activity, then ends the process.
     */
    public void finishAll(Context context) {
        finishAll();
        // Killed straight after the finish requests, so activities may not get as far as
        // onDestroy.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Finishes every open activity that is not an instance of cls.
     */
    public void finishAllExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // isInstance also spares subclasses of cls.
            if (!cls.isInstance(activity)) {
                activity.finish();
                // Removed now rather than waiting for the activity's onDestroy.
                activities.remove(activity);
            }
        }
    }
}
