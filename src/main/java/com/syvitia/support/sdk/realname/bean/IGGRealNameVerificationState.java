package com.syvitia.support.sdk.realname.bean;

/**
 * Real-name verification state; the values are those the state service sends.
 */
public enum IGGRealNameVerificationState {
    IGGRealNameVerificationExempted(-2),
    IGGRealNameVerificationUnauthorized(-1),
    IGGRealNameVerificationSumbitted(0),
    IGGRealNameVerificationAuthorized(1),
    IGGRealNameVerificationDenied(2),
    IGGRealNameVerificationUnknown(3);

    private final int value;

    IGGRealNameVerificationState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
