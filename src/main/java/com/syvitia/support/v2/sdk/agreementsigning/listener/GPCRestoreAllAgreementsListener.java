/*
 * Result of restoring every agreement: the list on success, the exception on failure.
 */
package com.syvitia.support.v2.sdk.agreementsigning.listener;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreement;
import java.util.List;

public interface GPCRestoreAllAgreementsListener {
    void onSuccess(List<GPCAgreement> agreements);

    void onFailure(GPCExceptionV2 exception);
}
