package com.syvitia.support.sdk;

/**
 * Told when the device id registered for this device has been replaced.
 */
public interface IDeviceIDChangedListener {

    void onChanged(String deviceId);
}
