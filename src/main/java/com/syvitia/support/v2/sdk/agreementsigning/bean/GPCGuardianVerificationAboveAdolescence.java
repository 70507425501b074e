package com.syvitia.support.v2.sdk.agreementsigning.bean;

/**
 * The "above adolescence" choice of the guardian verification step: its label and the value sent
 * when it is picked.
 */
public class GPCGuardianVerificationAboveAdolescence {
    private String label;
    private int value;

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

    @Override
    public String toString() {
        return "GPCGuardianVerificationAboveAdolescence{label='" + label + "', value=" + value + '}';
    }
}
