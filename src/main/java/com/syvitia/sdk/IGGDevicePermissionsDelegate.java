package com.syvitia.sdk;

/**
 * Supplied by the game to take part in device permission requests; IGGSDK only keeps it.
 */
public interface IGGDevicePermissionsDelegate {
}
