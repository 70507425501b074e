package com.brirodex.mobile.sdk.events;

import com.brirodex.mobile.sdk.model.EventType;

/**
 * Before a text change: after new characters will replace before old ones from start, in the
 * watched view textViewId whose text is now long.
 */
public class KeyWatcherBefore extends UnEvent {
    private final int after, textViewId, before, now, start;

    public KeyWatcherBefore(EventType type, int after, int textViewId, int before, int now, int start) {
        super(type);
        this.after = after;
        this.textViewId = textViewId;
        this.before = before;
        this.now = now;
        this.start = start;
    }

    @Override
    protected Object[] values() {
        return new Object[]{after, textViewId, before, now, start};
    }
}
