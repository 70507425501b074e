package com.syvitia.support.v2.util.backgroundcheck;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The application base class of a game using the SDK (named in the manifest). It keeps the
 * application for the SDK's helpers and counts the started activities, which tells whether the app
 * is in the foreground.
 */
public class GPCBaseApplication extends Application {
    private static Application sBaseApplication;
    private static int sStartedActivities = 0;

    public static Application getBaseApplication() {
        return sBaseApplication;
    }

    static boolean hasStartedActivity() {
        return sStartedActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sBaseApplication = this;
        sStartedActivities = 0;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                sStartedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                sStartedActivities--;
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
        });
    }
}
