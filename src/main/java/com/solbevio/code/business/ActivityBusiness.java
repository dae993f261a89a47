package com.solbevio.code.business;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens, so that one can close a single screen or all of them (on logout, or
 * when a new plug is chosen).
 */
public class ActivityBusiness {

    private static ActivityBusiness instance;

    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityBusiness getInstance() {
        if (instance == null) {
            instance = new ActivityBusiness();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    public void finishAllActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
