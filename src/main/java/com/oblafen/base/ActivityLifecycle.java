/*
 * Tracks the app's activities through the lifecycle callbacks, keeping a stack of created
 * activities and two counters. The created counter fires onHasActivityCreated on its first
 * increment and onAllActivityDestroyed on its return to zero. The started counter does the same
 * with onHasActivityStarted and onAllActivityStopped, which marks the move between foreground and
 * background. Each created activity also gets a FinishReceiver, kept in a map until its destroy
 * callback unregisters it. finishAllActivity finishes everything still on the stack.
 */
package com.oblafen.base;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblafen.base.receivers.FinishReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public abstract class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private final Stack<Activity> activityStack = new Stack<>();
    private final Map<Activity, FinishReceiver> finishReceiverMap = new HashMap<>();

    /**
     * Both counts move only with paired callbacks, so they stay balanced only if this object is
     * registered before the first activity is created.
     */
    private int createdActivityCount;
    private int startedActivityCount;

    /**
     * Indicate app's running status is in foreground or background.
     */
    public boolean isRunningInForeground() {
        return startedActivityCount > 0;
    }

    public boolean isActivityCreated() {
        return createdActivityCount > 0;
    }

    public abstract void onAllActivityDestroyed();

    public abstract void onHasActivityCreated();

    public abstract void onHasActivityStarted();

    public abstract void onAllActivityStopped();

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        activityStack.add(activity);
        FinishReceiver finishReceiver = FinishReceiver.register(activity);
        finishReceiverMap.put(activity, finishReceiver);
        createdActivityCount++;
        // Example: launching A and then B gives counts 1 and 2, so only A's creation fires the
        // hook, and both must be destroyed before the count is zero again.
        if (createdActivityCount == 1) {
            onHasActivityCreated();
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedActivityCount++;
        if (startedActivityCount == 1) {
            onHasActivityStarted();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedActivityCount--;
        if (startedActivityCount == 0) {
            onAllActivityStopped();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        FinishReceiver finishReceiver = finishReceiverMap.remove(activity);
        if (null != finishReceiver) {
            activity.unregisterReceiver(finishReceiver);
        }
        activityStack.remove(activity);
        createdActivityCount--;
        if (createdActivityCount == 0) {
            onAllActivityDestroyed();
        }
    }

    public void finishAllActivity() {
        // A copy is walked because finishing an activity leads to destroy callbacks that remove
        // entries from the live stack.
        Stack<Activity> activityStack = (Stack<Activity>) this.activityStack.clone();
        int activitySize = null == activityStack ? 0 : activityStack.size();
        for (int i = 0; i < activitySize; i++) {
            Activity aActivity = activityStack.get(i);
            // Activities that are already finishing or destroyed are skipped. From Lollipop on,
            // the activity's task is also removed from the recent-apps list.
            if (null != aActivity && !aActivity.isFinishing() && !aActivity.isDestroyed()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    aActivity.finishAndRemoveTask();
                } else {
                    aActivity.finish();
                }
            }
        }
        this.activityStack.clear();
    }

}
