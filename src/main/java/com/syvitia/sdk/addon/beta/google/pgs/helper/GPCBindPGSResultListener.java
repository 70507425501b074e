/*
 * Callback that reports the outcome of binding a Google account through an error.
 */
package com.syvitia.sdk.addon.beta.google.pgs.helper;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCBindPGSResultListener {
    /***
     * 绑定Google账号回调
     */
    void onBound(IGGSupportException error);
}
