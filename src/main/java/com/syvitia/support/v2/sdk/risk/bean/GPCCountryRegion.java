package com.syvitia.support.v2.sdk.risk.bean;

/**
 * A region code to compare with the one the region service reports, e.g. "CN".
 */
public class GPCCountryRegion {
    private final String data;

    public GPCCountryRegion(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
