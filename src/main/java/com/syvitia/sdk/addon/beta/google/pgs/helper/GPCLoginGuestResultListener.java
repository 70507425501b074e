/*
 * Callback fired when a guest login finishes, delivering the error together with the guest login
 * result bean.
 */
package com.syvitia.sdk.addon.beta.google.pgs.helper;

import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCGuestLoginResult;
import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCLoginGuestResultListener {
    /***
     * 游客登录操作完成回调
     *
     * @param userProfile 游客登录结果
     */
    void onLogined(IGGSupportException error, GPCGuestLoginResult userProfile);
}
