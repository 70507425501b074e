/*
 * Callback fired when a Google login finishes, delivering the error together with the login result
 * bean.
 */
package com.syvitia.sdk.addon.beta.google.pgs.helper;

import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCPGSLoginResult;
import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCLoginGooglePGSResultListener {
    /***
     * Google登录操作完成
     *
     * @param userProfile 登录结果
     */
    void onLogined(IGGSupportException error, GPCPGSLoginResult userProfile);
}
