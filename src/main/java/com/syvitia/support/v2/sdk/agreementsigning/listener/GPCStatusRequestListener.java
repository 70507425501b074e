/*
 * Answers a status request; the controller sends code 320105 with a null status when no token is
 * available.
 */
package com.syvitia.support.v2.sdk.agreementsigning.listener;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningStatus;

public interface GPCStatusRequestListener {
    void onResponse(GPCExceptionV2 exception, GPCAgreementSigningStatus status);
}
