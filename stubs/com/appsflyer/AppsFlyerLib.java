// Stand-in for the AppsFlyer attribution SDK (com.appsflyer), an outside ad/attribution service
// that is not rebuilt: events are not sent anywhere, only written to the log as they would be
// reported.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String line = "AppsFlyer event " + eventName + " " + (eventValues == null ? "{}" : new TreeMap<>(eventValues));
        Log.i(TAG, line);
        System.out.println(line);
    }
}
