/*
 * Callback for a region check: the exception, whether inside the region, and the region.
 */
package com.syvitia.support.v2.sdk.risk.listener;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCRegionCheckingListener {
    void onComplete(IGGSupportException exception, boolean inRegion, String region);
}
