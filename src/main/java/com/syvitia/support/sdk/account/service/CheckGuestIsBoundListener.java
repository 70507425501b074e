/*
 * Callback for a guest bind check: the error, the bind type and whether it is bound.
 */
package com.syvitia.support.sdk.account.service;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface CheckGuestIsBoundListener {

    void onCheckGuestIsBound(IGGSupportException exception, String type, boolean hasBind);
}
