/*
 * Callers write, read and remove string values by key, and the two-argument read takes a default
 * value.
 */
package com.syvitia.support.util;

/**
 * A string key/value store.
 */
public interface IPersistence {
    void writeString(String key, String value);

    void remove(String key);

    String readString(String key);

    String readString(String key, String defaultValue);
}
