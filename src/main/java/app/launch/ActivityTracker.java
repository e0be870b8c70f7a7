/*
 * Keeps a per-application record of live activities in creation order, plus the one currently
 * resumed, fed by lifecycle callbacks that forContext registers. The last element of the list is
 * treated as the top, and getBackgroundActivities returns a copy of everything before it. Reads
 * and the callbacks that change state are synchronized on the tracker, so queries from other
 * threads see a consistent list. Activities created before registration are never recorded.
 */
package app.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过应用的生命周期回调记录 Activity 栈
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker instance;
    private final Application application;
    private final List<Activity> activities = new ArrayList<>();
    private Activity resumedActivity;

    private ActivityTracker(Application application) {
        this.application = application;
    }

    public static synchronized ActivityTracker forContext(Context context) {
        Application app = (Application) context.getApplicationContext();
        // A new tracker is built and registered when none exists or the Application differs;
        // repeat calls with the same Application return the existing tracker without registering
        // again.
        if (instance == null || instance.application != app) {
            instance = new ActivityTracker(app);
            app.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public synchronized Activity getTopActivity() {
        // Returns null when no tracked activity is alive.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized boolean isTopVisible() {
        // True only when the resumed activity is also the last created activity still alive.
        return resumedActivity != null && resumedActivity == getTopActivity();
    }

    /**
     * 栈顶之外的 Activity
     */
    public synchronized List<Activity> getBackgroundActivities() {
        // The upper bound is clamped at 0 because size - 1 would be -1 on an empty list; with one
        // activity the range is empty and an empty list is returned.
        return new ArrayList<>(activities.subList(0, Math.max(0, activities.size() - 1)));
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        resumedActivity = activity;
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        // Cleared only when the pausing activity is the recorded one, so a late pause of another
        // activity does not erase a newer resume.
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
