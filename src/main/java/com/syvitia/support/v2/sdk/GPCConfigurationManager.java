package com.syvitia.support.v2.sdk;

/**
 * Singleton that owns the one GPCConfiguration of the process.
 */
public class GPCConfigurationManager {
    private static GPCConfigurationManager sInstance;
    private final GPCConfiguration configuration = new GPCConfiguration();

    private GPCConfigurationManager() {
    }

    public static synchronized GPCConfigurationManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new GPCConfigurationManager();
        }
        return sInstance;
    }

    /**
     * Returns the live shared object, never null.
     */
    public synchronized GPCConfiguration configuration() {
        return configuration;
    }
}
