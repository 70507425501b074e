/*
 * Callback invoked when device unregistration finishes, carrying its GPCExceptionV2 outcome.
 */
package com.syvitia.support.v2.sdk.push.service;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;

public interface DeviceUnregistrationListener {
    void onDeviceUnregistrationFinished(GPCExceptionV2 exception);
}
