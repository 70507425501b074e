package com.brirodex.mobile.sdk.storage;

import com.brirodex.mobile.sdk.model.SensorType;

/**
 * Settings given to Brirodex.init: the default circular capacity of a context (0 keeps every
 * event) and the sensor sample rate (a SensorManager.SENSOR_DELAY_* value).
 */
public class BrirodexConfig {
    private final int circularCapacity;
    private final int sampleRate;

    public BrirodexConfig(int circularCapacity, int sampleRate) {
        this.circularCapacity = circularCapacity;
        this.sampleRate = sampleRate;
    }

    public int getCircularCapacity() {
        return circularCapacity;
    }

    public int getSampleRate(SensorType sensorType) {
        return sampleRate;
    }
}
