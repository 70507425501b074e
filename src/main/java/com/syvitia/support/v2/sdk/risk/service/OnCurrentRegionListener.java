/*
 * Callback delivering the current region string with its GPCExceptionV2 outcome.
 */
package com.syvitia.support.v2.sdk.risk.service;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;

public interface OnCurrentRegionListener {
    void onComplete(GPCExceptionV2 exception, String region);
}
