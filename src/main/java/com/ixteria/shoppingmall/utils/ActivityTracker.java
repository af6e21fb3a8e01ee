/*
 * Single shared instance that holds a list of live activities and a started-activity counter for
 * foreground checks. It also keeps weak references to the resumed activity and the AMap route
 * page, plus navigation values shared between pages. The lifecycleCallbacks field only takes
 * effect once it is registered with the Application. The activity list is filled separately,
 * through addActivity and removeActivity. The stack helpers read the list from its end to find the
 * top and from index 0 to find the root.
 */
package com.ixteria.shoppingmall.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.amap.api.navi.AmapRouteActivity;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.navigation.entity.NaviCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's activity stack (BaseActivity adds and removes itself), the activity in front, the
 * AMap route page, and the navigation state that outlives one page.
 */
public class ActivityTracker {

    private static final ActivityTracker instance = new ActivityTracker();

    /**
     * Ordered oldest to newest by add order. It holds strong references, so an activity that is
     * never removed stays reachable.
     */
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; a value above zero
     * means at least one activity is started.
     */
    private int startedCount;

    private NaviCache naviCache;

    private boolean shouldResetRoute = true;

    /**
     * Weak, so a finished activity can still be collected; get() may return null.
     */
    public WeakReference<Activity> currentActivityRef;

    public WeakReference<AmapRouteActivity> amapRouteRef;

    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof AmapRouteActivity) {
                amapRouteRef = new WeakReference<>((AmapRouteActivity) activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears the reference only when the destroyed activity is the one held, so destroying
            // an older route page does not drop a newer one.
            if (amapRouteRef != null && amapRouteRef.get() == activity) {
                amapRouteRef = null;
            }
        }
    };

    public static ActivityTracker getInstance() {
        return instance;
    }

    public String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either a missing service or a null process list falls through to the fallback below.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // The list may leave out the calling process; Android 9 names it directly.
        if (pid == android.os.Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    public boolean isAppInForeground() {
        return startedCount > 0;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public Activity getCurrentActivity() {
        return currentActivityRef == null ? null : currentActivityRef.get();
    }

    public BaseMapActivity getTopBaseMapActivity() {
        // Walks from the newest entry down, so for the list [Main, MapA, Other, MapB] it returns
        // MapB.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof BaseMapActivity) {
                return (BaseMapActivity) activities.get(i);
            }
        }
        return null;
    }

    /**
     * Finishes every activity above the first one.
     */
    public void clearStackExceptRoot() {
        // Stops at index 1, which leaves the root in place; this loop does not change the list
        // itself.
        for (int i = activities.size() - 1; i > 0; i--) {
            activities.get(i).finish();
        }
    }

    /**
     * Brings MainActivity back when the root of the stack is another page.
     */
    public void resumeMainActivity() {
        if (!activities.isEmpty() && !(activities.get(0) instanceof MainActivity)) {
            Activity root = activities.get(0);
            // CLEAR_TOP finishes any activities above an existing MainActivity instance. The root
            // starts the intent so that an activity context is used.
            root.startActivity(new Intent(root, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    public NaviCache getNaviCache() {
        return naviCache;
    }

    public void setNaviCache(NaviCache naviCache) {
        this.naviCache = naviCache;
    }

    public void setShouldResetRoute(boolean shouldResetRoute) {
        this.shouldResetRoute = shouldResetRoute;
    }

    public void enableRouteReset() {
        shouldResetRoute = true;
    }
}
