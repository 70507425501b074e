/*
 * Static entry point that forwards every call to one shared BrirodexManager. The static
 * initializer reads the version name and code by reflection from the first BuildConfig class it
 * can load, and fails class loading if neither class or its fields can be read. Sensor readings,
 * text changes and custom values are wrapped into typed event objects and passed to the manager's
 * onEvent, while lifecycle, context, monitoring and metadata calls go straight to the matching
 * manager method. init reaches the manager only when the given context is, or yields, an
 * Application; otherwise it logs and returns without initializing anything.
 */
package com.brirodex.mobile.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brirodex.mobile.sdk.events.FloatUnEvent;
import com.brirodex.mobile.sdk.events.IntegerUnEvent;
import com.brirodex.mobile.sdk.events.KeyWatcherAfter;
import com.brirodex.mobile.sdk.events.KeyWatcherBefore;
import com.brirodex.mobile.sdk.events.KeyWatcherOn;
import com.brirodex.mobile.sdk.events.Position3DUnEvent;
import com.brirodex.mobile.sdk.events.UnMetaData;
import com.brirodex.mobile.sdk.managers.OnNetworkReportListener;
import com.brirodex.mobile.sdk.managers.OnSessionEnd;
import com.brirodex.mobile.sdk.managers.BrirodexManager;
import com.brirodex.mobile.sdk.managers.BrirodexTextWatch;
import com.brirodex.mobile.sdk.model.EventType;
import com.brirodex.mobile.sdk.model.SensorType;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;
import com.brirodex.mobile.sdk.utils.Logger;

public class Brirodex {
    /**
     * Assigned only inside the static block; every path through that block either assigns it or
     * throws, which satisfies the final-field rule.
     */
    public static final int VERSION_CODE;
    public static String VERSION_NAME;
    private static Logger LOG = new Logger(Brirodex.class);

    /**
     * Created at class load, so every static method shares this single manager and its state, such
     * as sessionId.
     */
    private static final BrirodexManager brirodexManager = new BrirodexManager();

    static {
        // The field names depend on which BuildConfig is found: the first candidate class is read
        // through the BRIRODEX_-prefixed names.
        String versionCodeId = "BRIRODEX_VERSION_CODE";
        String versionNameId = "BRIRODEX_VERSION_NAME";
        Class cls;
        try {
            cls = Class.forName("com.adjust.sdk.BuildConfig");
        } catch (Exception ex) {
            // The names are switched before the second lookup because the SDK's own BuildConfig is
            // read through the unprefixed names.
            versionCodeId = "VERSION_CODE";
            versionNameId = "VERSION_NAME";
            try {
                cls = Class.forName("com.brirodex.mobile.sdk.BuildConfig");
            } catch (Exception exc) {
                VERSION_NAME = null;
                // Throwing from a static initializer fails class loading. Every later use of
                // Brirodex then fails as well.
                throw new IllegalArgumentException("Cannot find any supported BuildConfig!");
            }
        }
 
        try {
            // get(null) reads a static field; a missing field or a value of another type throws
            // here and is wrapped below.
            VERSION_NAME = (String) cls.getDeclaredField(versionNameId).get(null);
            VERSION_CODE = (Integer) cls.getDeclaredField(versionCodeId).get(null);
        } catch (Exception ex) {
            // Any reflection failure becomes an IllegalArgumentException, which fails class
            // initialization just like the missing-class case.
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * cancelContext and endContext() differ only in the state they pass to the manager: 2 versus
     * 0.
     */
    public static void cancelContext() {
        endContext(2);
    }

    public static void dispatchKeyEvent(KeyEvent event) {
        brirodexManager.dispatchKeyEvent(event);
    }

    public static void dispatchTouchEvent(MotionEvent event) {
        brirodexManager.dispatchTouchEvent(event);
    }

    public static void endContext() {
        endContext(0);
    }

    public static void endContext(int endState) {
        brirodexManager.endContext(endState);
    }

    public static String getSessionId() {
        return brirodexManager.sessionId;
    }

    static public void init(final Context context, final OnNetworkReportListener onNetworkReportListener, final String brirodexUrl, final BrirodexConfig config) {
        // Delegates with a null port, so both init overloads share the same checks.
        init(context, onNetworkReportListener, brirodexUrl, null, config);
    }

    static public void init(final Context context, final OnNetworkReportListener onNetworkReportListener, final String brirodexUrl, final String brirodexUrlPort, final BrirodexConfig config) {
        if (context == null) {
            if (Logger.shouldCreateLog(Log.ERROR)) {
                LOG.e("init", "context is null!");
            }
            return;
        }
        // An Application is used as it is; any other context is replaced by its application
        // context.
        Context applicationContext = !(context instanceof Application) ? context.getApplicationContext() : context;
        // If the result is still not an Application, only an error is logged and the manager stays
        // uninitialized; no exception reaches the caller.
        if (!(applicationContext instanceof Application)) {
            if (Logger.shouldCreateLog(Log.ERROR)) {
                LOG.e("init", "context must be of ApplicationContext!");
            }
        } else {
            brirodexManager.init(onNetworkReportListener, applicationContext, brirodexUrl, brirodexUrlPort, config);
        }
    }

    static public void onAccelerometer(float x, float y, float z) {
        brirodexManager.onEvent(new Position3DUnEvent(EventType.ON_ACCELEROMETER, x, y, z));
    }

    static public void onAmbientTemperature(float ambientTemperature) {
        brirodexManager.onEvent(new FloatUnEvent(EventType.ON_AMBIENT_TEMPERATURE, ambientTemperature));
    }

    static public void onBatteryChanged(float level) {
        brirodexManager.onEvent(new FloatUnEvent(EventType.ON_BATTERY_CHANGE, level));
    }

    static public void onGeomagneticRotationVector(float x, float y, float z) {
        brirodexManager.onEvent(new Position3DUnEvent(EventType.ON_GEOMAGNETIC_ROTATION_VECTOR, x, y, z));
    }

    static public void onGyroscope(float x, float y, float z) {
        brirodexManager.onEvent(new Position3DUnEvent(EventType.ON_GYROSCOPE, x, y, z));
    }

    static public void onLight(float lux) {
        brirodexManager.onEvent(new FloatUnEvent(EventType.ON_LIGHT, lux));
    }

    static public void onMagneticField(float x, float y, float z) {
        brirodexManager.onEvent(new Position3DUnEvent(EventType.ON_MAGNETIC_FIELD, x, y, z));
    }

    static public void onOrientationChanged(int orientation) {
        brirodexManager.onEvent(new IntegerUnEvent(EventType.ON_ORIENTATION_CHANGE, orientation));
    }

    static public void onPressure(float pressure) {
        brirodexManager.onEvent(new FloatUnEvent(EventType.ON_PRESSURE, pressure));
    }

    static public void onProximity(float proximity) {
        brirodexManager.onEvent(new FloatUnEvent(EventType.ON_PROXIMITY, proximity));
    }

    static public void onResume() {
        brirodexManager.onResume();
    }

    static public void onStepDetector(float steps) {
        brirodexManager.onEvent(new FloatUnEvent(EventType.ON_STEP_DETECTOR, steps));
    }

    public static void onStop() {
        brirodexManager.onStop();
    }

    static public void onTextAfter(int before, int now) {
        brirodexManager.onEvent(new KeyWatcherAfter(EventType.ON_TEXT_AFTER, before, now));
    }

    /**
     * The argument order is rearranged for the constructor: start moves to the end, so
     * onTextBefore(a, s, id, b, n) builds KeyWatcherBefore(type, a, id, b, n, s).
     */
    static public void onTextBefore(int after, int start, int textViewId, int before, int now) {
        brirodexManager.onEvent(new KeyWatcherBefore(EventType.ON_TEXT_BEFORE, after, textViewId, before, now, start));
    }

    /**
     * Here too start is moved last and the rest are reordered: onTextOn(n, s, b, a, id) builds
     * KeyWatcherOn(type, n, b, a, id, s).
     */
    static public void onTextOn(int now, int start, int before, int after, int textViewId) {
        brirodexManager.onEvent(new KeyWatcherOn(EventType.ON_TEXT_ON, now, before, after, textViewId, start));
    }

    public static void registerSensor(SensorType... sensors) {
        // Registering and unregistering share handleSensors; only the boolean flag tells them
        // apart.
        brirodexManager.handleSensors(true, sensors);
    }

    public static void release() {
        brirodexManager.release();
    }

    static public void sendCustomEvent(int value) {
        brirodexManager.onEvent(new IntegerUnEvent(EventType.ON_CUSTOM_EVENT, value));
    }

    static public void setCorrelationId(String id) {
        brirodexManager.setCorrelationId(id);
    }

    static public void setKeyValue(String key, String value) {
        brirodexManager.setKeyValue(new UnMetaData(key, value));
    }

    static public void setSessionEndListener(OnSessionEnd li) {
        brirodexManager.setSessionEndListener(li);
    }

    static public void setUserId(String userId) {
        brirodexManager.setUserId(userId);
    }

    public static void startContext(String contextName) {
        // Passes a circular capacity of 0 to the two-argument overload.
        startContext(contextName, 0);
    }

    public static void startContext(String contextName, int circularCapacity) {
        brirodexManager.startContext(contextName, circularCapacity);
    }

    public static void startMonitoring() {
        // Both overloads start monitoring under the fixed name MONITORING; the second also passes
        // the caller's context name.
        brirodexManager.startMonitoring("MONITORING", 0, 6);
    }

    public static void startMonitoring(String contextName) {
        brirodexManager.startMonitoring("MONITORING", contextName, 0, 6);
    }

    public static void stopMonitoring() {
        brirodexManager.stopMonitoring(0);
    }

    public static void unregisterSensor(SensorType... sensors) {
        brirodexManager.handleSensors(false, sensors);
    }

    static public void watchTextView(int textViewId, TextView tv) {
        // A null view is ignored. Each call adds a new watcher, so watching the same view twice
        // attaches two watchers.
        if (tv == null) {
            return;
        }
        tv.addTextChangedListener(new BrirodexTextWatch(textViewId));
    }
}
