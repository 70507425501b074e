/*
 * Holds a start and an end time with no check that the start comes before the end. toString prints
 * each bound through getStringValue, or "null" when unset, so it does not fail on a partly filled
 * period.
 */
package com.syvitia.support.v2.sdk.bean;

public class GPCTimePeriod {

    private GPCEasternStandardTime startAt;
    private GPCEasternStandardTime endAt;

    public GPCEasternStandardTime getStartAt() {
        return startAt;
    }

    public void setStartAt(GPCEasternStandardTime startAt) {
        this.startAt = startAt;
    }

    public GPCEasternStandardTime getEndAt() {
        return endAt;
    }

    public void setEndAt(GPCEasternStandardTime endAt) {
        this.endAt = endAt;
    }

    @Override
    public String toString() {
        return "GPCTimePeriod{" +
                "startAt=" + (startAt != null ? startAt.getStringValue() : "null") +
                ", endAt=" + (endAt != null ? endAt.getStringValue() : "null") +
                '}';
    }

}
