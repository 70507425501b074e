package com.syvitia.sdk;

import com.syvitia.sdk.error.IGGError;

/**
 * Told when IGGSDK.setApplication has settled the device register id.
 */
public interface GPCInitializationListener {
    void onComplete(IGGError error);
}
