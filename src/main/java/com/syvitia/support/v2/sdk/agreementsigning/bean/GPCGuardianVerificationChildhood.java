/*
 * Holds one guardian verification choice for a child: its label and value, the page the guardian
 * verifies on and that page's status, plus the panel used to open it. All fields are set one by
 * one.
 */
package com.syvitia.support.v2.sdk.agreementsigning.bean;

import com.syvitia.support.v2.sdk.agreementsigning.auth.GuardianVerification;

/**
 * The "childhood" choice of the guardian verification step: its label, value, the guardian's
 * verification page and its status, and the panel that opens that page.
 */
public class GPCGuardianVerificationChildhood {
    private String label;
    private int value;
    private String url;
    /**
     * An int kept as given; no values are interpreted here.
     */
    private int status;
    /**
     * Null until set; no panel is created here.
     */
    private GuardianVerification guardianVerification;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public GuardianVerification getGuardianVerification() {
        return guardianVerification;
    }

    public void setGuardianVerification(GuardianVerification guardianVerification) {
        this.guardianVerification = guardianVerification;
    }

    @Override
    public String toString() {
        // Leaves out the panel, so printing a choice never calls into it.
        return "GPCGuardianVerificationChildhood{label='" + label + "', value=" + value + ", url='" + url
                + "', status=" + status + '}';
    }
}
