/*
 * Holds one parsed verification response: the state, minor flag, juveniles level, holiday flag,
 * cache duration and expiry, and pi. IGGRealNameVerificationService fills it and the cache service
 * stores it in backups. shouldCommitIdentity turns the state into a yes/no answer on whether
 * identity still has to be submitted.
 */
package com.syvitia.support.sdk.realname.bean;

public class IGGRealNameVerificationResult {
    private IGGRealNameVerificationState state;
    /**
     * The service sets this true when the response's is_adult is 0 and leaves it false when that
     * field is absent.
     */
    private boolean isMinor; // yes:0 not:1
    private int juvenilesLevel;
    private boolean isHoliday;
    /**
     * Both cache values stay 0 when the response has no cache object or the field is null.
     */
    private long duration;
    private long expiresAt;
    private String pi;

    public IGGRealNameVerificationState getState() {
        return state;
    }

    public void setState(IGGRealNameVerificationState state) {
        this.state = state;
    }

    public boolean isMinor() {
        return isMinor;
    }

    public void setMinor(boolean minor) {
        isMinor = minor;
    }

    public int getJuvenilesLevel() {
        return juvenilesLevel;
    }

    public void setJuvenilesLevel(int juvenilesLevel) {
        this.juvenilesLevel = juvenilesLevel;
    }

    public boolean isHoliday() {
        return isHoliday;
    }

    public void setHoliday(boolean holiday) {
        isHoliday = holiday;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    /**
     * Because && binds tighter than ||, this is true for a null state or any state other than
     * Authorized, Submitted and Exempted; for example Denied, Unauthorized or Unknown give true,
     * while Submitted gives false.
     */
    public boolean shouldCommitIdentity() {
        return state == null
                || IGGRealNameVerificationState.IGGRealNameVerificationAuthorized != state
                && IGGRealNameVerificationState.IGGRealNameVerificationSumbitted != state
                && IGGRealNameVerificationState.IGGRealNameVerificationExempted != state;
    }

    @Override
    public String toString() {
        // pi is left out of the string.
        return "IGGRealNameVerificationResult{" +
                "state=" + state +
                ", isMinor=" + isMinor +
                ", juvenilesLevel=" + juvenilesLevel +
                ", isHoliday=" + isHoliday +
                ", duration=" + duration +
                ", expiresAt=" + expiresAt +
                '}';
    }
}
