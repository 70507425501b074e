package com.syvitia.support.v2.sdk;

import com.syvitia.support.sdk.IGGIdsManager;

/**
 * v2 access to the device ids, which IGGIdsManager holds.
 */
public class GPCIdsManager {
    private static GPCIdsManager sInstance;

    private GPCIdsManager() {
    }

    public static synchronized GPCIdsManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new GPCIdsManager();
        }
        return sInstance;
    }

    public String getUIID() {
        return IGGIdsManager.sharedInstance().getUIID();
    }
}
