/*
 * Event carrying three float coordinates; its report row appends x, y and z in that order, after
 * the type name and timestamp that UnEvent puts first.
 */
package com.brirodex.mobile.sdk.events;

import com.brirodex.mobile.sdk.model.EventType;

public class Position3DUnEvent extends UnEvent {
    private final float x, y, z;

    public Position3DUnEvent(EventType type, float x, float y, float z) {
        super(type);
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    protected Object[] values() {
        return new Object[]{x, y, z};
    }
}
