/*
 * Keeps one shared count of activities that have started and not yet stopped. Only the start and
 * stop callbacks change it; the other lifecycle callbacks do nothing.
 */
package com.syvitia.sdk.backgroundcheck;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started and not yet stopped activities; above zero the app is in the
 * foreground. IGGSDK.setApplication registers it with the application.
 */
public class IGGSDKActivityStatistics implements Application.ActivityLifecycleCallbacks {
    /**
     * Created lazily by the synchronized sharedInstance, so every caller gets the same counter.
     */
    private static IGGSDKActivityStatistics instance;
    private int count;

    public static synchronized IGGSDKActivityStatistics sharedInstance() {
        if (instance == null) {
            instance = new IGGSDKActivityStatistics();
        }
        return instance;
    }

    /**
     * Synchronized like the callbacks, so a reader sees the latest count.
     */
    public synchronized int getCount() {
        return count;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        count++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // Guards against a stop that has no matching start, for example one that arrives after
        // registration, so the count never goes below zero.
        if (count > 0) {
            count--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
