/*
 * Decides whether the app is in the foreground, using GPCBaseApplication's count of started
 * activities when that application has been created.
 */
package com.syvitia.support.v2.util.backgroundcheck;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SDKBackgroundUtil {

    /**
     * True while one of the app's activities is started. Without GPCBaseApplication the app's
     * process importance is asked instead.
     */
    public static boolean isAppInForeground(Context context) {
        if (GPCBaseApplication.getBaseApplication() != null) {
            return GPCBaseApplication.hasStartedActivity();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no ActivityManager or no process list, the loop is skipped and the answer is false.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // Only the process named after the package is checked; if it isn't listed, the
                // result is false.
                if (context.getPackageName().equals(p.processName)) {
                    return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
