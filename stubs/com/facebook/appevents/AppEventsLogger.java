// Stand-in for the Facebook SDK (a social SDK that can't be had here): app events are queued in
// the process and written to the log when flushed (there is no Facebook server to upload them to).
package com.facebook.appevents;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * Events from every logger go into one static queue, each prefixed with the package name; flush
 * only writes them to the Android log and clears it, where the Facebook SDK would upload them to
 * Facebook.
 */
public class AppEventsLogger {
    private static final String TAG = "FacebookAppEvents";
    private static final List<String> queue = new ArrayList<>();
    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public static void activateApp(Activity activity) {
        newLogger(activity).logEvent("fb_app_activate");
    }

    public static void deactivateApp(Activity activity) {
        newLogger(activity).logEvent("fb_app_deactivate");
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        enqueue(eventName + " " + describe(parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        enqueue(eventName + " value=" + valueToSum + " " + describe(parameters));
    }

    public void flush() {
        synchronized (queue) {
            for (String event : queue) {
                Log.i(TAG, event);
            }
            queue.clear();
        }
    }

    private void enqueue(String event) {
        synchronized (queue) {
            queue.add(packageName + ": " + event);
        }
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)) {
            Log.d(TAG, "queued " + event);
        }
    }

    private static String describe(Bundle parameters) {
        StringBuilder sb = new StringBuilder("{");
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(key).append('=').append(parameters.get(key));
            }
        }
        return sb.append('}').toString();
    }
}
