/*
 * Result of restoring assigned agreements: the settings entry with the agreed and refused ids on
 * success, the exception on failure.
 */
package com.syvitia.support.v2.sdk.agreementsigning.listener;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningInSetting;
import java.util.List;

public interface GPCRestoreAssignedAgreementsListener {
    void onSuccess(GPCAgreementSigningInSetting setting, List<String> agrees, List<String> disagrees);

    void onFailure(GPCExceptionV2 exception);
}
