/*
 * Presign calls store the user's choices for an agreement file, and sign later submits them in one
 * request. The other calls read or change the consents held on the server, and results come back
 * through listeners.
 */
package com.syvitia.support.v2.sdk.agreementsigning;

import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningFile;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCCheckAgreementsPendingSigningListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCRestoreAllAgreementsListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCRestoreAssignedAgreementsListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCSigningListener;
import java.util.List;
import java.util.Map;

/**
 * The consent-mode (CMP) flow: presign choices locally, sign them later, and restore what was
 * signed.
 */
public interface GPCAgreementSigningV2 {
    void sign(GPCSigningListener listener);

    void presigned(GPCAgreementSigningFile file);

    void presignedKRSpecialConditions(GPCAgreementSigningFile file, int guardianVerificationValue);

    /**
     * EU variant: agrees and disagrees are the ids the user accepted and refused.
     */
    void presignedEUSpecialConditions(GPCAgreementSigningFile file, List<String> agrees, List<String> disagrees);

    void updateUserConsent(List<String> agrees, List<String> disagrees, GPCSigningListener listener);

    /**
     * Same check without extra params.
     */
    void checkAgreementsPendingSigning(GPCCheckAgreementsPendingSigningListener listener);

    /**
     * The listener receives the agreed and refused ids on success and on failure alike.
     */
    void checkAgreementsPendingSigning(Map<String, String> params, GPCCheckAgreementsPendingSigningListener listener);

    void restoreAssignedAgreements(GPCRestoreAssignedAgreementsListener listener);

    void restoreAllAgreements(GPCRestoreAllAgreementsListener listener);

    void setTimeout(long timeout);
}
