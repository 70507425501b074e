/*
 * Callback that receives the Google PGS authentication profile, with the error passed alongside
 * the result object.
 */
package com.syvitia.sdk.addon.beta.google.pgs.helper;

import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCGetGooglePGSAuthenticationProfileResult;
import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCGetGooglePGSAuthenticationProfileResultListener {
    /***
     * 获取Google PGS认证信息回调
     */
    void onGetted(IGGSupportException error, GPCGetGooglePGSAuthenticationProfileResult extra);
}
