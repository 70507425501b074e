/*
 * Callback for access-key verification: the error, the login state and the raw body.
 */
package com.syvitia.support.sdk.account.service;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface VerifyAccessKeyListener {

    void onComplete(IGGSupportException exception, boolean isLogined, String body);
}
