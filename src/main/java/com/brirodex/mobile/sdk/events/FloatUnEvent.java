/*
 * Event carrying one float reading; its report row ends with that single value, after the type
 * name and timestamp that UnEvent puts first.
 */
package com.brirodex.mobile.sdk.events;

import com.brirodex.mobile.sdk.model.EventType;

public class FloatUnEvent extends UnEvent {
    private final float value;

    public FloatUnEvent(EventType type, float value) {
        super(type);
        this.value = value;
    }

    @Override
    protected Object[] values() {
        return new Object[]{value};
    }
}
