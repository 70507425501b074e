package com.syvitia.support.sdk.utils.modules.cache;

/**
 * A named text store.
 */
public interface ICache {

    /**
     * The text stored under the name, or null/empty when there is none.
     */
    String read(String name);

    void write(String name, String data);
}
