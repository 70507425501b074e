package com.brirodex.mobile.sdk.model;

import android.hardware.Sensor;
import android.os.Build;

/**
 * Sensors a caller can register. getType() gives 0 for the built-in ones (battery and orientation,
 * which SensorManager enables by ordinal, so they stay first), the Sensor.TYPE_* value for device
 * sensors, and -1 where the platform level is below the one that brought the sensor type.
 */
public enum SensorType {
    BATTERY(0, 1),
    ORIENTATION(0, 3),
    ACCELEROMETER(Sensor.TYPE_ACCELEROMETER, 3),
    GYROSCOPE(Sensor.TYPE_GYROSCOPE, 3),
    MAGNETIC_FIELD(Sensor.TYPE_MAGNETIC_FIELD, 3),
    PRESSURE(Sensor.TYPE_PRESSURE, 3),
    LIGHT(Sensor.TYPE_LIGHT, 3),
    PROXIMITY(Sensor.TYPE_PROXIMITY, 3),
    AMBIENT_TEMPERATURE(Sensor.TYPE_AMBIENT_TEMPERATURE, 14),
    STEP_DETECTOR(Sensor.TYPE_STEP_DETECTOR, 19),
    GEOMAGNETIC_ROTATION_VECTOR(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR, 19);

    private final int type;
    private final int minSdk;

    SensorType(int type, int minSdk) {
        this.type = type;
        this.minSdk = minSdk;
    }

    public int getType() {
        return Build.VERSION.SDK_INT >= minSdk ? type : -1;
    }
}
