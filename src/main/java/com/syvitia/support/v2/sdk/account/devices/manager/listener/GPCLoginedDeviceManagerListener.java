/*
 * Callbacks of the logined-devices panel: one on close, one for an error.
 */
package com.syvitia.support.v2.sdk.account.devices.manager.listener;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;

public interface GPCLoginedDeviceManagerListener {
    void onClose();

    void onError(GPCExceptionV2 exception);
}
