/*
 * Callback that answers whether the checked Google account is already bound to a user ID,
 * delivering the detection result with the error.
 */
package com.syvitia.sdk.addon.beta.google.pgs.helper;

import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCDetectPGSBindResult;
import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCPGSHasBoundUserIdResultListener {
    /***
     * 查询检测的Google账号是否已经绑定了UserId
     *
     * @param extra 检测结果
     */
    void onDetected(IGGSupportException error, GPCDetectPGSBindResult extra);
}
