package com.brirodex.mobile.sdk.events;

import com.brirodex.mobile.sdk.model.EventType;

/**
 * After a text change: the text's length before and now (BrirodexTextWatch never passes the
 * characters themselves).
 */
public class KeyWatcherAfter extends UnEvent {
    private final int before, now;

    public KeyWatcherAfter(EventType type, int before, int now) {
        super(type);
        this.before = before;
        this.now = now;
    }

    @Override
    protected Object[] values() {
        return new Object[]{before, now};
    }
}
