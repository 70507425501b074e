package com.syvitia.sdk.addon.beta.google.pgs;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCPGSLoginResult;
import com.syvitia.sdk.addon.beta.google.pgs.process.IGPCPGSProcess;
import com.syvitia.support.sdk.error.IGGSupportException;

/***
 * 绑定和恢复过程的回调
 */
public interface GPCAutoBindAndResumeIfNeedResultListener {
    /***
     * 自动绑定以及恢复账号过程的进度
     *
     * @param error 经常用来判断结果场景的Error
     * @param step  目前走到哪一步
     */
    void onProccess(IGGSupportException error, GPCAutoBindAndResumeIfNeedResultExtensional step);

    /***
     * 已经绑定
     *
     * @param userIdForSegue 绑定的UserId
     */
    void onResumeForHasBound(String userIdForSegue, IGPCPGSProcess currentPGSToken, IGPCPGSProcess currentProfile);

    /***
     * 当前UserId没有绑定Google账号
     */
    void onResumeForHasUnbound(IGPCPGSProcess userIdForSegue, IGPCPGSProcess currentPGSToken);

    /***
     * 恢复账号操作完成
     */
    void onResumed(IGGSupportException error, IGGSession session, GPCPGSLoginResult extraResult);
}
