package com.brirodex.mobile.sdk.events;

import com.brirodex.mobile.sdk.model.EventType;

/**
 * A text change: after new characters replaced before old ones from start, in the watched view
 * textViewId whose text is now long.
 */
public class KeyWatcherOn extends UnEvent {
    private final int now, before, after, textViewId, start;

    public KeyWatcherOn(EventType type, int now, int before, int after, int textViewId, int start) {
        super(type);
        this.now = now;
        this.before = before;
        this.after = after;
        this.textViewId = textViewId;
        this.start = start;
    }

    @Override
    protected Object[] values() {
        return new Object[]{now, before, after, textViewId, start};
    }
}
