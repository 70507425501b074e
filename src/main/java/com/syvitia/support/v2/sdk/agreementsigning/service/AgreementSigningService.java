/*
 * Two gateway requests: the guardian verification state, which needs the user's SSO token, and the
 * settings-page assigned agreements, which needs none. Both answer through listeners.
 */
package com.syvitia.support.v2.sdk.agreementsigning.service;

import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCAssignedAgreementsRequestListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCGuardianVerificationRequestListener;

public interface AgreementSigningService {
    void requestGuardianVerificationState(String ssoToken, GPCGuardianVerificationRequestListener listener);

    void requestAssignedAgreementsForSetting(GPCAssignedAgreementsRequestListener listener);
}
