package com.brirodex.mobile.sdk.model;

/**
 * The kind of an event in a report. Each type belongs to a category, which CircularContext uses to
 * log the first touch, key and sensor event of a context.
 */
public enum EventType {
    ON_TOUCH(Category.TOUCH),
    ON_KEY(Category.KEY),
    ON_TEXT_BEFORE(Category.KEY),
    ON_TEXT_ON(Category.KEY),
    ON_TEXT_AFTER(Category.KEY),
    ON_CUSTOM_EVENT(Category.CUSTOM_EVENT),
    ON_ACCELEROMETER(Category.ACCELEROMETER),
    ON_AMBIENT_TEMPERATURE(Category.AMBIENT_TEMPERATURE),
    ON_GEOMAGNETIC_ROTATION_VECTOR(Category.GEOMAGNETIC_ROTATION_VECTOR),
    ON_GYROSCOPE(Category.GYROSCOPE),
    ON_LIGHT(Category.LIGHT),
    ON_MAGNETIC_FIELD(Category.MAGNETIC_FIELD),
    ON_STEP_DETECTOR(Category.STEP_DETECTOR),
    ON_BATTERY_CHANGE(Category.BATTERY_CHANGED),
    ON_ORIENTATION_CHANGE(Category.ORIENTATION),
    ON_PRESSURE(Category.PRESSURE),
    ON_PROXIMITY(Category.PROXIMITY);

    public final Category category;

    EventType(Category category) {
        this.category = category;
    }

    public enum Category {
        TOUCH, KEY, CUSTOM_EVENT, ACCELEROMETER, AMBIENT_TEMPERATURE, GEOMAGNETIC_ROTATION_VECTOR, GYROSCOPE,
        LIGHT, MAGNETIC_FIELD, STEP_DETECTOR, BATTERY_CHANGED, ORIENTATION, PRESSURE, PROXIMITY
    }
}
