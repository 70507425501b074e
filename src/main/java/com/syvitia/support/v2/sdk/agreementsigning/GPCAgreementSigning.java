/*
 * Signs agreement files for the game and asks the server for signing status, guardian verification
 * state and assigned agreements. Every request reports back through its own listener rather than a
 * return value.
 */
package com.syvitia.support.v2.sdk.agreementsigning;

import com.syvitia.support.v2.sdk.agreementsigning.auth.GuardianVerification;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningFile;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCAssignedAgreementsRequestListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCGuardianVerificationRequestListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCSigningListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCStatusRequestListener;

/**
 * Agreement signing: show the agreements, sign them and ask for their status.
 */
public interface GPCAgreementSigning {
    /**
     * Gives the implementation the game id, user id, secret key and web SSO token that the
     * requests below rely on.
     */
    void setCompatProxy(GPCAgreementSigningCompatProxy proxy);

    /**
     * Controller that checks for agreements pending signing.
     */
    GPCAgreementSigningController signing();

    GPCAgreementTerminationController termination();

    void sign(GPCAgreementSigningFile file, GPCSigningListener listener);

    /**
     * Variant of sign that also sends an int guardian verification value.
     */
    void signKRSpecialConditions(GPCAgreementSigningFile file, int guardianVerificationValue, GPCSigningListener listener);

    void requestStatus(GPCStatusRequestListener listener);

    void requestGuardianVerificationState(GPCGuardianVerificationRequestListener listener);

    void requestAssignedAgreements(GPCAssignedAgreementsRequestListener listener);

    void setGuardianVerification(GuardianVerification guardianVerification);
}
