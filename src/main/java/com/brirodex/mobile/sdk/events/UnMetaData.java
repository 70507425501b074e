package com.brirodex.mobile.sdk.events;

/**
 * A key/value the app sets; its values are the report row {key, value}.
 */
public class UnMetaData {
    private final String key;
    private final String value;

    public UnMetaData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object[] getValues() {
        return new Object[]{key, value};
    }
}
