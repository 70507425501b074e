package com.syvitia.sdk.account;

import com.syvitia.sdk.IGGSDK;

/**
 * The guest of this device: identified by the device register id IGGSDK settled at set-up (e.g.
 * "gaid=...,aid=..."), or null while there is none.
 */
public class IGGDeviceGuest extends IGGGuest {

    public IGGDeviceGuest() {
    }

    @Override
    public String getIdentifier() {
        return IGGSDK.sharedInstance().getDeviceRegisterId();
    }

    @Override
    public String getReadableIdentifier() {
        return IGGSDK.sharedInstance().getDeviceRegisterId();
    }
}
