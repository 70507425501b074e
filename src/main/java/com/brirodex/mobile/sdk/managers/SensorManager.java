/*
 * Bridges Android sensor callbacks to the static Brirodex entry points. init stores the platform
 * sensor service and config, snapshots the device's sensors and starts a dedicated looper thread.
 * registerSensor then attaches this listener to matching device sensors on that thread's handler,
 * or enables the battery and orientation helpers for built-in types. onSensorChanged runs on that
 * thread and unpacks event values per sensor type. registeredSensorTypes, keyed by enum ordinal,
 * is the shared record that the synchronized methods consult, and release tears all of it down.
 */
package com.brirodex.mobile.sdk.managers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.brirodex.mobile.sdk.Brirodex;
import com.brirodex.mobile.sdk.model.SensorType;
import com.brirodex.mobile.sdk.sensors.BatterySensor;
import com.brirodex.mobile.sdk.sensors.OrientationSensor;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;
import com.brirodex.mobile.sdk.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.brirodex.mobile.sdk.utils.Logger.shouldCreateLog;

/**
 * Forwards readings from device sensors to Brirodex on its own background thread and tracks which
 * SensorTypes are registered. init must run before registerSensor. After release, unregisterSensor
 * returns at once.
 */
public class SensorManager implements SensorEventListener {

    /**
     * Not final: release sets it to null and init creates it again, which is why several callers
     * test it before logging.
     */
    private Logger LOG = new Logger(getClass());
    private Context applicationContext;
    private Handler handler;
    private HandlerThread handlerThread;
    private BrirodexConfig config;
    private android.hardware.SensorManager sensorManager;
    /**
     * Snapshot taken once in init; registerSensor and unregisterSensor scan it for sensors whose
     * type matches the requested SensorType.
     */
    private List<Sensor> deviceSensors;
    /**
     * Keyed by SensorType ordinal and filled only with device-sensor types that matched at least
     * one sensor; built-in types (type 0) are never put here. release sets it to null, which is
     * how unregisterSensor recognises a released instance.
     */
    private Map<Integer, SensorType> registeredSensorTypes = new HashMap<>();

    public SensorManager() {
    }

    // ============== Public methods

    public synchronized SensorType[] getRegisteredSensors() {
        SensorType[] sensorTypes = null;
        try {

            sensorTypes = new SensorType[registeredSensorTypes.size()];
            int i = 0;
            for (HashMap.Entry<Integer, SensorType> entry : registeredSensorTypes.entrySet()) {
                sensorTypes[i++] = entry.getValue();
            }
        } catch (Exception e) {
            if (shouldCreateLog(Log.ERROR) && LOG != null) {
                LOG.e("getRegisteredSensors", e);
            }
            return null;
        }
        return sensorTypes;
    }

    /**
     * registerSensor dereferences deviceSensors, config, handler and sensorManager, all set here.
     * A failure such as a null sensorManager is only logged, leaving the fields assigned up to
     * that point.
     */
    public synchronized void init(Context context, android.hardware.SensorManager sensorManager, BrirodexConfig config) {
        try {
            // Initializing in fields
            if (LOG == null) {
                LOG = new Logger(getClass());
            }
            if (registeredSensorTypes == null) {
                registeredSensorTypes = new HashMap<>();
            }
            this.applicationContext = context;
            // registerSensor passes a handler built on this thread's looper, so sensor events are
            // delivered here rather than on the caller's thread; the thread must be started before
            // getLooper can return its looper.
            this.handlerThread = new HandlerThread("SensorThread");
            this.handlerThread.start();
            this.handler = new Handler(handlerThread.getLooper());
            this.config = config;
            this.sensorManager = sensorManager;

            // All sensors available on the device
            this.deviceSensors = this.sensorManager.getSensorList(Sensor.TYPE_ALL);

        } catch (Exception e) {
            if (shouldCreateLog(Log.ERROR)) {
                LOG.e("init", e);
            }
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Not synchronized and called on the sensor thread. Three-axis types pass values[0] to
     * values[2] and scalar types pass values[0]; any other sensor type matches no case and is
     * dropped. An exception thrown by Brirodex or by a too-short values array is caught and
     * logged.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null) {
            return;
        }
        try {

            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER: {
                    Brirodex.onAccelerometer(event.values[0], event.values[1], event.values[2]);
                }
                break;
                case Sensor.TYPE_GYROSCOPE: {
                    Brirodex.onGyroscope(event.values[0], event.values[1], event.values[2]);
                }
                break;
                case Sensor.TYPE_MAGNETIC_FIELD: {
                    Brirodex.onMagneticField(event.values[0], event.values[1], event.values[2]);
                }
                break;
                case Sensor.TYPE_PRESSURE: {
                    Brirodex.onPressure(event.values[0]);
                }
                break;
                case Sensor.TYPE_LIGHT: {
                    Brirodex.onLight(event.values[0]);
                }
                break;
                case Sensor.TYPE_PROXIMITY: {
                    Brirodex.onProximity(event.values[0]);
                }
                break;
                case Sensor.TYPE_AMBIENT_TEMPERATURE: {
                    Brirodex.onAmbientTemperature(event.values[0]);
                }
                break;
                case Sensor.TYPE_STEP_DETECTOR: {
                    Brirodex.onStepDetector(event.values[0]);
                }
                break;
                case Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR: {
                    Brirodex.onGeomagneticRotationVector(event.values[0], event.values[1], event.values[2]);
                }
                break;
            }
        } catch (Exception e) {
            if (shouldCreateLog(Log.ERROR)) {
                LOG.e("onSensorChanged", e);
            }
        }
    }

    /**
     * A single try wraps the whole loop, so an exception stops processing of the remaining types.
     * A type already in the map is skipped; a device type with no matching sensor registers
     * nothing and stays absent, so a later call tries it again.
     */
    public synchronized void registerSensor(Context context, SensorType... sensorTypes) {

        try {
            for (SensorType sensorType : sensorTypes) {

                // -1: sensor not available
                if (sensorType == null || sensorType.getType() == -1)
                    continue;

                if (registeredSensorTypes.get(sensorType.ordinal()) != null)
                    continue;


                // 0: built-in sensor (0 = battery, 1 = orientation)
                if (sensorType.getType() == 0) {
                    switch (sensorType.ordinal()) {
                        case 0: {
                            BatterySensor.enable(context);
                        }
                        break;

                        case 1: {
                            OrientationSensor.enable(context, this.config);
                        }
                        break;
                    }

                } else {

                    // Every device sensor of the requested type is registered, each with the
                    // config's sample rate for this type and this instance's handler. The map
                    // write repeats for each match, but the ordinal key leaves one entry.
                    for (Sensor sensor : deviceSensors) {
                        if (sensorType.getType() != sensor.getType())
                            continue;

                        this.sensorManager.registerListener(this, sensor, this.config.getSampleRate(sensorType), this.handler);
                        if (shouldCreateLog(Log.DEBUG)) {
                            LOG.d("registerSensor", "Registered to Sensor type = " + sensor.getName());
                        }
                        registeredSensorTypes.put(sensorType.ordinal(), sensorType);
                    }
                }
            }
        } catch (Exception e) {
            if (shouldCreateLog(Log.ERROR) && LOG != null) {
                LOG.e("registerSensor", e);
            }
        }
    }

    /**
     * unregisterSensor(null) runs first because it still needs sensorManager and
     * applicationContext, which are cleared right after. Pending handler work is dropped before
     * the looper thread quits. LOG is cleared last so the debug line can still be written, and a
     * catch that finds LOG null falls back to printStackTrace.
     */
    public synchronized void release() {
        try {
            unregisterSensor(null);
            if (registeredSensorTypes != null) {
                registeredSensorTypes.clear();
            }
            registeredSensorTypes = null;
            config = null;
            deviceSensors = null;
            sensorManager = null;
            applicationContext = null;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }
            if (shouldCreateLog(Log.DEBUG) && LOG != null) {
                LOG.d("release", "done");
            }
            LOG = null;
        } catch (Exception e) {
            if (shouldCreateLog(Log.ERROR) && LOG != null) {
                LOG.e("release", e);
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null array, as release passes, removes this listener from all sensors, disables both
     * built-in helpers and empties the map. Otherwise each type is undone on its own: built-in
     * types leave the map and have their helper disabled by ordinal, and device types are
     * unregistered sensor by sensor.
     */
    public synchronized void unregisterSensor(SensorType... sensorTypes) {
        try {
            if (registeredSensorTypes == null) {
                return;
            }

            if (sensorTypes == null) {
                sensorManager.unregisterListener(this);
                BatterySensor.disable(applicationContext);
                OrientationSensor.disable();
                registeredSensorTypes.clear();
                return;
            }

            for (SensorType sensorType : sensorTypes) {

                if (sensorType.getType() == -1)
                    continue;

                if (sensorType.getType() == 0) {
                    registeredSensorTypes.remove(sensorType.ordinal());
                    switch (sensorType.ordinal()) {
                        case 0: {
                            BatterySensor.disable(applicationContext);
                        }
                        break;

                        case 1: {
                            OrientationSensor.disable();
                        }
                        break;
                    }
                } else {
                    // Every matching device sensor is unregistered
                    for (Sensor sensor : deviceSensors) {

                        if (sensorType.getType() != sensor.getType())
                            continue;

                        // Per-sensor try, so a failed unregisterListener call is logged without
                        // skipping the other matching sensors.
                        try {
                            sensorManager.unregisterListener(this, sensor);
                            registeredSensorTypes.remove(sensorType.ordinal());
                            if (shouldCreateLog(Log.DEBUG)) {
                                LOG.d("unregisterSensor", "Unregistered Sensor type = " + sensor.getName());
                            }
                        } catch (Exception e) {
                            if (shouldCreateLog(Log.ERROR)) {
                                LOG.e("unregisterSensor", e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (shouldCreateLog(Log.ERROR)) {
                LOG.e("unregisterSensor", e);
            }
        }
    }

}
