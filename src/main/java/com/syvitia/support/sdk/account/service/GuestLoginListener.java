/*
 * Callback for a guest login: the error and the result map.
 */
package com.syvitia.support.sdk.account.service;

import com.syvitia.support.sdk.error.IGGSupportException;

import java.util.Map;

public interface GuestLoginListener {

    void onLoginFinished(IGGSupportException exception, Map<String, Object> result);
}
