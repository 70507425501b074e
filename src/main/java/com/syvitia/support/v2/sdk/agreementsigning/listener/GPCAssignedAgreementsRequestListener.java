/*
 * Answers the assigned-agreements request; the gateway service passes null agreements with an
 * error, and a filled object otherwise.
 */
package com.syvitia.support.v2.sdk.agreementsigning.listener;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAssignedAgreements;

public interface GPCAssignedAgreementsRequestListener {
    void onResponse(GPCExceptionV2 exception, GPCAssignedAgreements assignedAgreements);
}
