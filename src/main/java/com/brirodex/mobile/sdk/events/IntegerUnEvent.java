/*
 * Event carrying one int, which getInt also returns; its report row adds that value after the type
 * name and uptime timestamp that UnEvent puts first.
 */
package com.brirodex.mobile.sdk.events;

import com.brirodex.mobile.sdk.model.EventType;

public class IntegerUnEvent extends UnEvent {
    private final int value;

    public IntegerUnEvent(EventType type, int value) {
        super(type);
        this.value = value;
    }

    public int getInt() {
        return value;
    }

    @Override
    protected Object[] values() {
        return new Object[]{value};
    }
}
