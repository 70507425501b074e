/*
 * Reports device orientation changes to Brirodex.onOrientationChanged through one
 * OrientationEventListener shared by the whole process. enable and disable lock on the class, so
 * only one listener exists at a time. The last reported value is kept so that repeated readings
 * are dropped and only real changes are forwarded.
 */
package com.brirodex.mobile.sdk.sensors;

import android.content.Context;
import android.view.OrientationEventListener;

import com.brirodex.mobile.sdk.Brirodex;
import com.brirodex.mobile.sdk.model.SensorType;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;

/**
 * The built-in orientation sensor: while enabled, Brirodex gets the device's orientation in
 * degrees each time it changes, at the config's sample rate.
 */
public final class OrientationSensor {
    /**
     * Null while disabled; a non-null value is what makes a second enable do nothing.
     */
    private static OrientationEventListener listener;
    /**
     * Starts as ORIENTATION_UNKNOWN, so an unknown reading right after enabling is not forwarded,
     * while the first real angle is.
     */
    private static int last = OrientationEventListener.ORIENTATION_UNKNOWN;

    private OrientationSensor() {
    }

    public static synchronized void enable(Context context, BrirodexConfig config) {
        if (listener != null) {
            return;
        }
        // The config's rate goes to OrientationEventListener as its sensor delay.
        listener = new OrientationEventListener(context, config.getSampleRate(SensorType.ORIENTATION)) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != last) {
                    last = orientation;
                    Brirodex.onOrientationChanged(orientation);
                }
            }
        };
        listener.enable();
    }

    public static synchronized void disable() {
        if (listener != null) {
            listener.disable();
            listener = null;
            // Resetting the value lets the first reading after a later enable get through even if
            // it equals the last one seen.
            last = OrientationEventListener.ORIENTATION_UNKNOWN;
        }
    }
}
