/*
 * Callback that reports whether a PGS account can be used; available is false when it cannot.
 */
package com.syvitia.sdk.addon.beta.google.pgs.helper;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCIsPGSAccountAvailableResultListener {
    /***
     * 回调PGS账号是否可用
     *
     * @param available false: 账号不可用
     */
    void onDetected(IGGSupportException error, boolean available);
}
