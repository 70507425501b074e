/*
 * Callback delivering a cached region string together with an IGGSupportException outcome.
 */
package com.syvitia.support.v2.sdk.risk.listener;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCGetCachedRegionListener {
    void onComplete(IGGSupportException exception, String region);
}
