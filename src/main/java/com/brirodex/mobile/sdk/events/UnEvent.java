package com.brirodex.mobile.sdk.events;

import android.os.SystemClock;

import com.brirodex.mobile.sdk.model.EventType;

/**
 * One collected event. Its report row is the type's name, its time (milliseconds since boot, the
 * clock of MotionEvent and KeyEvent) and then the event's own values.
 */
public abstract class UnEvent {
    private final EventType type;
    private final long timestamp;

    protected UnEvent(EventType type) {
        this(type, SystemClock.uptimeMillis());
    }

    protected UnEvent(EventType type, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
    }

    public EventType getType() {
        return type;
    }

    public Object[] getValues() {
        Object[] own = values();
        Object[] row = new Object[own.length + 2];
        row[0] = type.name();
        row[1] = timestamp;
        System.arraycopy(own, 0, row, 2, own.length);
        return row;
    }

    protected abstract Object[] values();
}
