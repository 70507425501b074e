package com.brirodex.mobile.sdk.events;

import com.brirodex.mobile.sdk.model.EventType;

/**
 * A text change: after new characters replaced before old ones from start, in the watched view p
 * whose text is now long.
 */
public class KeyWatcherOn extends UnEvent {
    private final int now, before, after, p, start;

    public KeyWatcherOn(EventType type, int now, int before, int after, int p, int start) {
        super(type);
        this.now = now;
        this.before = before;
        this.after = after;
        this.p = p;
        this.start = start;
    }

    @Override
    protected Object[] values() {
        return new Object[]{now, before, after, p, start};
    }
}
