package com.syvitia.support.v2.sdk;

import com.syvitia.support.sdk.IGGIdsManager;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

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

    /**
     * The advertising id the SDK has stored, or "".
     */
    public String getADID() {
        return new com.syvitia.sdk.IGGIdsManager(ModulesManagerInSupport.getContext()).getADID();
    }
}
