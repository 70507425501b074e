package com.syvitia.support.v2.sdk.account.devices.manager;

import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOTokenDefaultCompatProxy;

/**
 * The token and ids of the current v2 session and configuration.
 */
public class GPCLoginedDevicesManagerDefaultCompatProxy extends GPCSSOTokenDefaultCompatProxy implements GPCLoginedDevicesManagerCompatProxy {
}
