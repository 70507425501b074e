/*
 * Mutable holder of the maintenance notice: title, message, bundle URL, state, time period and
 * server time, each set and read through its own accessor.
 */
package com.syvitia.support.v2.sdk.bean;

/**
 * The maintenance notice of the primary app config.
 */
public class GPCGameMaintenance {
    private String title;
    private String message;
    private String bundleURL;
    /**
     * Kept as the raw string; no states are checked here.
     */
    private String state;
    private GPCTimePeriod period;
    /**
     * Prints in toString as "yyyy-MM-dd HH:mm:ss" in GMT-05:00. For example, timestamp 0 gives
     * 1969-12-31 19:00:00, and an uninitialised time prints empty.
     */
    private GPCEasternStandardTime serverTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBundleURL() {
        return bundleURL;
    }

    public void setBundleURL(String bundleURL) {
        this.bundleURL = bundleURL;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public GPCTimePeriod getPeriod() {
        return period;
    }

    public void setPeriod(GPCTimePeriod period) {
        this.period = period;
    }

    public GPCEasternStandardTime getServerTime() {
        return serverTime;
    }

    public void setServerTime(GPCEasternStandardTime serverTime) {
        this.serverTime = serverTime;
    }

    @Override
    public String toString() {
        // A field that was never set prints as null, for example serverTime=null.
        return "GPCGameMaintenance{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", bundleURL='" + bundleURL + '\'' +
                ", state='" + state + '\'' +
                ", period=" + period +
                ", serverTime=" + serverTime +
                '}';
    }
}
