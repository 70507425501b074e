/*
 * Callback invoked when device registration finishes, carrying its GPCExceptionV2 outcome.
 */
package com.syvitia.support.v2.sdk.push.service;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;

public interface DeviceRegistrationListener {
    void onDeviceRegistrationFinished(GPCExceptionV2 exception);
}
