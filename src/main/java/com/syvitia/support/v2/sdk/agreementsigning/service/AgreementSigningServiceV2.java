/*
 * Server calls of the consent-mode flow: a pending-signing check, a consent update, three sign
 * variants and two restores, each answering through a listener.
 */
package com.syvitia.support.v2.sdk.agreementsigning.service;

import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCRestoreAllAgreementsListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCRestoreAssignedAgreementsListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCSigningListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCStatusRequestListener;

public interface AgreementSigningServiceV2 {
    void checkAgreementsPendingSigning(String ssoToken, String ads, String payload, GPCStatusRequestListener listener);

    void updateCMP(String ssoToken, String policies, String ads, GPCSigningListener listener);

    /**
     * Sends policies only, with no ads.
     */
    void signNormal(String ssoToken, String policies, GPCSigningListener listener);

    /**
     * Carries ads as well as policies, like updateCMP.
     */
    void signEU(String ssoToken, String policies, String ads, GPCSigningListener listener);

    /**
     * Adds an int guardian verification value to the policies.
     */
    void signKO(String ssoToken, String policies, int guardianVerification, GPCSigningListener listener);

    void restoreAssignedAgreements(GPCRestoreAssignedAgreementsListener listener);

    void restoreAllAgreements(GPCRestoreAllAgreementsListener listener);
}
