package com.brirodex.mobile.sdk.events;

import android.view.MotionEvent;

import com.brirodex.mobile.sdk.model.EventType;
import com.brirodex.mobile.sdk.storage.InputDeviceData;

/**
 * A touch: the action and the acting pointer's id, position, pressure, size and tool, taken from
 * the MotionEvent when it is dispatched.
 */
public class TouchUnEvent extends UnEvent {
    private final int deviceId;
    private final Object[] values;

    public TouchUnEvent(MotionEvent event) {
        super(EventType.ON_TOUCH, event.getEventTime());
        this.deviceId = event.getDeviceId();
        int index = event.getActionIndex();
        this.values = new Object[]{event.getActionMasked(), event.getPointerId(index), event.getX(index), event.getY(index),
                event.getPressure(index), event.getSize(index), InputDeviceData.getTool(event.getToolType(index)), deviceId};
    }

    public int getDeviceId() {
        return deviceId;
    }

    @Override
    protected Object[] values() {
        return values;
    }
}
