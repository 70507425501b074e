package com.brirodex.mobile.sdk.events;

import android.view.KeyEvent;

import com.brirodex.mobile.sdk.model.EventType;

/**
 * A key: the action, key code and repeat count, taken from the KeyEvent when it is dispatched.
 */
public class KeyUnEvent extends UnEvent {
    private final int deviceId;
    private final Object[] values;

    public KeyUnEvent(KeyEvent event) {
        super(EventType.ON_KEY, event.getEventTime());
        this.deviceId = event.getDeviceId();
        this.values = new Object[]{event.getAction(), event.getKeyCode(), event.getRepeatCount(), deviceId};
    }

    public int getDeviceId() {
        return deviceId;
    }

    @Override
    protected Object[] values() {
        return values;
    }
}
