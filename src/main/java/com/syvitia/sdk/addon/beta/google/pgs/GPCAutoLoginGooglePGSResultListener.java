package com.syvitia.sdk.addon.beta.google.pgs;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.support.sdk.error.IGGSupportException;

/***
 * 自动登录结果回调
 */
public interface GPCAutoLoginGooglePGSResultListener {
    /***
     * 自动登录完成
     */
    void onLogined(IGGSupportException error, IGGSession session);
}
