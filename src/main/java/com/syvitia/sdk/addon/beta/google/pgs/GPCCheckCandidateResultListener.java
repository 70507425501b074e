package com.syvitia.sdk.addon.beta.google.pgs;

import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCDetectPGSBindResult;
import com.syvitia.support.sdk.error.IGGSupportException;

/***
 * 检测可备选绑定account
 */
public interface GPCCheckCandidateResultListener {
    /***
     * 检测Google账号是否可以绑定
     *
     * @param extra GPCDetectPGSBindResult 检测结果
     */
    void onComplete(IGGSupportException error, GPCDetectPGSBindResult extra);
}
