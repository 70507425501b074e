/*
 * Single callback that tells the signing outcome through its exception.
 */
package com.syvitia.support.v2.sdk.agreementsigning.listener;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;

public interface GPCSigningListener {
    void onSigned(GPCExceptionV2 exception);
}
