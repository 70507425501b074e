/*
 * Base for a recording context whose name, id and four timestamps are fixed at construction, plus
 * flags recording which event categories have been seen. Subclasses decide how an event enters an
 * EventsReport. This class keeps the user id, correlation id and key-value metadata mirrored
 * between the context and a Report, updating both under the context's lock.
 */
package com.brirodex.mobile.sdk.contexts;

import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.events.UnMetaData;
import com.brirodex.mobile.sdk.model.PassableModel;
import com.brirodex.mobile.sdk.reports.EventsReport;
import com.brirodex.mobile.sdk.reports.Report;

import java.util.ArrayList;

public abstract class BrirodexContext extends PassableModel {

    /**
     * Set by subclasses the first time an event of that category is handled.
     */
    public boolean receivedKeyEvents;
    public boolean receivedTouchEvent;
    public boolean receivedSensorsEvents;

    public final String contextId;
    public final String contextName;
    public final long timestamp;
    public final long bootTimestamp;
    public final long initTimestamp;
    public final long initBootTimestamp;

    public BrirodexContext(String contextName, String contextId, long timestamp, long bootTimestamp, long initTimestamp, long initBootTimestamp) {
        this.contextName = contextName;
        this.contextId = contextId;
        this.timestamp = timestamp;
        this.bootTimestamp = bootTimestamp;
        this.initTimestamp = initTimestamp;
        this.initBootTimestamp = initBootTimestamp;
        // The list is created here so onUnMetaData can add to it from the first call.
        this.dynamicKeyValues = new ArrayList<>();
    }

    public synchronized void onCorrelationID(Report report, String correlationId) {
        // Report and context receive the same id in one assignment.
        report.correlationId = this.correlationId = correlationId;
    }

    public abstract void onUnEvent(EventsReport report, UnEvent event, boolean reset);

    public void onUnMetaData(Report report, UnMetaData data) {
        synchronized (this) {
            // replace an existing entry with the same key
            for (int i = 0; i < report.dynamicKeyValues.size(); i++) {
                if (((String) report.dynamicKeyValues.get(i)[0]).equals(data.getKey())) {
                    report.dynamicKeyValues.remove(i);
                    this.dynamicKeyValues.remove(i);
                    break;
                }
            }
            // A replaced key is removed and its new value appended, so it moves to the end: with
            // keys [a, b], setting a again gives [b, a].
            report.dynamicKeyValues.add(data.getValues());
            this.dynamicKeyValues.add(data.getValues());
        }
    }

    public synchronized void onUserID(Report report, String userId) {
        report.userId = this.userId = userId;
    }
}
