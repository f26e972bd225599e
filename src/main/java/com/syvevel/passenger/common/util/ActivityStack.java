/*
 * Keeps a process-wide singleton record of activities through weak references, so it does not keep
 * them from being collected. It remembers the most recently added one as current and can finish
 * all that are still reachable. Entries are only ever added; a collected activity leaves an empty
 * reference that finishAll skips.
 */
package com.syvevel.passenger.common.util;

import android.app.Activity;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public class ActivityStack {
    /**
     * WeakReference keeps Object's identity equality, so each addActivity call adds a new entry
     * even for an activity already present.
     */
    private HashSet<WeakReference<Activity>> activities = new HashSet<WeakReference<Activity>>();
    private static ActivityStack instance = new ActivityStack();
    /**
     * Points at the last activity passed to addActivity; get returns null once that activity is
     * collected.
     */
    private WeakReference<Activity> currentActivity;

    public static ActivityStack getInstance() {
        return instance;
    }

    private ActivityStack() {

    }

    public void addActivity(Activity activity) {
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(
                activity);
        try {
            activities.add(activityRef);
            currentActivity = activityRef;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getCurrentActivity() {
        if (currentActivity != null) {
            return currentActivity.get();
        }
        return null;
    }

    public void finishAll() {
        try {
            // finish only asks each activity to close. The set is not cleared, so its entries stay
            // after this call.
            for (WeakReference<Activity> weakRef : activities) {
                if (weakRef != null) {
                    Activity activity = weakRef.get();
                    // 已被回收的Activity跳过
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean isDestroyed = false;
        // isDestroyed exists from API 17 on. Below that the activity is counted as destroyed, so
        // the method returns false on those versions.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1){
            isDestroyed = activity.isDestroyed();
        } else {
            isDestroyed = true;
        }
        // True only when the activity is neither finishing nor destroyed; a null activity was
        // already rejected above.
        if (!activity.isFinishing()) {
            if (isDestroyed) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

}
