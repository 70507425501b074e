/*
 * Concrete context that appends each event's values to an EventsReport and, when a positive
 * capacity is set, drops the oldest entries so that only the newest remain. For touch and key
 * events, input-device data for the event's device is first recorded through InputDeviceManager.
 * When info logging is enabled, the touch, key and sensor categories are each logged once per
 * context, and custom events are logged every time. Instances are created only through Builder,
 * which requires a non-empty name and takes its capacity from a config or a setter.
 */
package com.brirodex.mobile.sdk.contexts;

import android.util.Log;

import com.brirodex.mobile.sdk.events.IntegerUnEvent;
import com.brirodex.mobile.sdk.events.KeyUnEvent;
import com.brirodex.mobile.sdk.events.TouchUnEvent;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.managers.InputDeviceManager;
import com.brirodex.mobile.sdk.reports.EventsReport;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;
import com.brirodex.mobile.sdk.utils.Logger;

public class CircularContext extends BrirodexContext {
    public Logger LOG;
    /**
     * A value of zero or less disables trimming, so the event list grows without bound.
     */
    public final int capacity;


    private CircularContext(String contextName, String contextId, long timestamp, long bootTimestamp, long initTimestamp, long initBootTimestamp, int capacity) {
        super(contextName, contextId, timestamp, bootTimestamp, initTimestamp, initBootTimestamp);
        this.capacity = capacity;
        // The logger is named after the runtime class, so a subclass would log under its own name.
        this.LOG = new Logger(this.getClass().getSimpleName());
    }

    @Override
    public void onUnEvent(EventsReport report, UnEvent event, boolean reset) {
        // The whole update runs under this context's lock, so appends and trims made through the
        // same context are serialized.
        synchronized (this) {
            if (event instanceof TouchUnEvent) {
                int deviceId = ((TouchUnEvent) event).getDeviceId();
                // Device data is recorded in the report before the event itself is appended.
                InputDeviceManager.putInputDeviceData(report, deviceId);
            } else if (event instanceof KeyUnEvent) {
                int deviceId = ((KeyUnEvent) event).getDeviceId();
                InputDeviceManager.putInputDeviceData(report, deviceId);
            }
            // The event is appended even when reset is true; reset only skips trimming and
            // logging.
            report.events.add(event.getValues());
            if (!reset) {
                // keep only the newest events when a capacity is set
                if (capacity > 0 && report.events.size() > capacity) {
                    // A single removal is enough because each call adds one event: with capacity 3
                    // and [a, b, c], adding d makes four, so a is dropped, leaving [b, c, d].
                    report.events.remove(0);
                }
                // The received flags change only inside this branch, so while info logging is off
                // they stay false.
                if (Logger.shouldCreateLog(Log.INFO)) {
                    switch (event.getType().category) {
                        case TOUCH:
                            if (receivedTouchEvent) {
                                // Returning from inside the switch just ends the method, since
                                // nothing follows the switch except leaving the lock.
                                return;
                            }
                            receivedTouchEvent = true;
                            LOG.i(null, "\t ContextName = \"" + contextName + "\" -> Touch Events = OK");
                            break;
                        case KEY:
                            if (receivedKeyEvents) {
                                return;
                            }
                            receivedKeyEvents = true;
                            LOG.i(null, "\t ContextName = \"" + contextName + "\" -> Key Events = OK");
                            break;
                        case CUSTOM_EVENT:
                            // A custom category carrying any other event class is logged as an
                            // error instead of showing its value.
                            if (event instanceof IntegerUnEvent) {
                                IntegerUnEvent iEvent = (IntegerUnEvent) event;
                                LOG.i(null, "\t ContextName = \"" + contextName + "\" -> added Custom Event = " + iEvent.getInt());
                            } else {
                                LOG.e(null, "ERROR: incorrect Custom event received!");
                            }
                            break;
                        // All sensor categories share one flag, so only the first sensor event of
                        // any kind is logged.
                        case ACCELEROMETER:
                        case AMBIENT_TEMPERATURE:
                        case GEOMAGNETIC_ROTATION_VECTOR:
                        case GYROSCOPE:
                        case LIGHT:
                        case MAGNETIC_FIELD:
                        case STEP_DETECTOR:
                        case BATTERY_CHANGED:
                        case ORIENTATION:
                        case PRESSURE:
                        case PROXIMITY:
                            if (receivedSensorsEvents) {
                                return;
                            }
                            receivedSensorsEvents = true;
                            LOG.i(null, "\t ContextName = \"" + contextName + "\" -> Sensor Events = OK");
                            break;
                    }
                }
            }
        }
    }

    public static class Builder {
        private String contextName, contextId;
        private long timestamp, bootTimestamp, initTimestamp, initBootTimestamp;
        private int circularCapacity;

        public Builder() {
        }

        public Builder(BrirodexConfig config) {
            // Only the capacity is taken from the config; the name, id and timestamps keep their
            // defaults until set.
            this.circularCapacity = config.getCircularCapacity();
        }

        public synchronized CircularContext build() {
            // A null or empty name throws; the id may stay null and the timestamps zero.
            if (contextName == null || contextName.isEmpty()) {
                throw new IllegalArgumentException("CircularContext.Builder -> build() : contextName must be assigned!");
            }
            return new CircularContext(contextName, contextId, timestamp, bootTimestamp, initTimestamp, initBootTimestamp, circularCapacity);
        }

        public synchronized Builder setBootTimestamp(long bootTimestamp) {
            this.bootTimestamp = bootTimestamp;
            return this;
        }

        public synchronized Builder setCircularCapacity(int circularCapacity) {
            this.circularCapacity = circularCapacity;
            return this;
        }

        public synchronized Builder setContextId(String contextId) {
            this.contextId = contextId;
            return this;
        }

        public synchronized Builder setContextName(String contextName) {
            this.contextName = contextName;
            return this;
        }

        public synchronized Builder setInitBootTimestamp(long initBootTimestamp) {
            this.initBootTimestamp = initBootTimestamp;
            return this;
        }

        public synchronized Builder setInitTimestamp(long initTimestamp) {
            this.initTimestamp = initTimestamp;
            return this;
        }

        public synchronized Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }
    }
}
