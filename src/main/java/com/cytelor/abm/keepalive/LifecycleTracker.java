/*
 * Tracks whether the app has a visible activity by registering one ActivityLifecycleCallbacks on
 * the Application. The callback counts started against stopped activities and created against
 * destroyed ones, and reports each transition through AppStateChangeListener. The latest state is
 * kept in a static field, and activityStack holds local class names. Each call to track registers
 * another callback with its own counters, so it should be called once.
 */
package com.cytelor.abm.keepalive;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleTracker {
    public static final int STATE_FOREGROUND = 0;
    public static final int STATE_BACKGROUND = 1;
    /**
     * Starts as foreground, before any callback has run.
     */
    private static int currentState = STATE_FOREGROUND;
    /**
     * A name is added on both create and start, so one live activity usually appears twice.
     * List.remove drops only the first match, so stop and destroy together remove both entries.
     */
    public static ArrayList<String> activityStack = new ArrayList<>();

    public static int getCurrentState() {
        return currentState;
    }

    public static List<String> getActivityStack() {
        // Returns the live static list, not a copy.
        return activityStack;
    }

    public static void track(Application application, final AppStateChangeListener appStateChangeListener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Counts activities that are started and not yet stopped.
            private int resumeActivityCount = 0;
            private int createActivityCount = 0;
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                createActivityCount++;
                activityStack.add(activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A 0 to 1 change means the first activity became visible again, for example when
                // returning from the launcher.
                if (resumeActivityCount == 0) {
                    currentState = STATE_FOREGROUND;
                    appStateChangeListener.turnIntoForeground();
                }
                resumeActivityCount++;
                activityStack.add(activity.getLocalClassName());
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                resumeActivityCount--;
                activityStack.remove(activity.getLocalClassName());
                // For example, pressing home with one visible activity takes the count from 1 to 0
                // and reports background.
                if (resumeActivityCount == 0) {
                    currentState = STATE_BACKGROUND;
                    appStateChangeListener.turnIntoBackGround();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                createActivityCount--;
                activityStack.remove(activity.getLocalClassName());
                // Fires once the last created activity is destroyed.
                if (createActivityCount == 0) {
                    appStateChangeListener.appDestroyed();
                }
            }
        });
    }

    public interface AppStateChangeListener {
        void appDestroyed();
        void turnIntoForeground();
        void turnIntoBackGround();
    }
}
