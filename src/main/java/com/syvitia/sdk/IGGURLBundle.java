package com.syvitia.sdk;

/**
 * Holds the URL bundle built for the current set-up; IGGSDK drops it on uninitialize.
 */
public class IGGURLBundle {
    private static IGGURLBundle instance;

    public static synchronized void destory() {
        instance = null;
    }
}
