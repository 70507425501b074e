/*
 * Result of the pending-signing check: a status on success or an exception on failure, each
 * alongside the agreed and refused ids.
 */
package com.syvitia.support.v2.sdk.agreementsigning.listener;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningStatus;
import java.util.List;

public interface GPCCheckAgreementsPendingSigningListener {
    void onSuccess(GPCAgreementSigningStatus status, List<String> agrees, List<String> disagrees);

    void onFailure(GPCExceptionV2 exception, List<String> agrees, List<String> disagrees);
}
