package com.syvitia.sdk.addon.beta.google.pgs;

import com.syvitia.sdk.addon.beta.google.pgs.helper.GPCHasBoundPGSForCurrentUserIdResultListener;
import com.syvitia.sdk.addon.beta.google.pgs.helper.GPCLoginGooglePGSResultListener;
import com.syvitia.support.sdk.account.bean.IGGUserProfile;

/***
 * 简单封装以及相关可接入的功能
 */
public interface IGPCGooglePGS {
    /***
     * 检测可备选绑定account
     */
    void checkCandidate(GPCCheckCandidateResultListener listener);

    /***
     * 自动绑定账号
     */
    void autoBind(GPCAutoBindAndResumeIfNeedResultListener listener);

    /***
     * 自动绑定账号
     *
     * @param userProfile 要绑定账号的用户信息
     */
    void autoBind(IGGUserProfile userProfile, GPCAutoBindAndResumeIfNeedResultListener listener);

    /***
     * 自动登录
     */
    void autoLogin(GPCAutoLoginGooglePGSResultListener listener);

    /***
     * 创建账号并登录
     */
    void createAndLogin(GPCLoginGooglePGSResultListener listener);

    /***
     * 登录Google账号
     */
    void login(GPCLoginGooglePGSResultListener listener);

    /***
     * 恢复绑定的Google账号
     *
     * @param userProfile 要恢复账号的用户信息
     */
    void resume(IGGUserProfile userProfile, GPCAutoBindAndResumeIfNeedResultListener listener);

    /***
     * 恢复绑定的Google账号
     */
    void resume(GPCAutoBindAndResumeIfNeedResultListener listener);

    /***
     * 判定当前UserId是否已经绑定了Google PGS账号
     */
    void hasBoundGooglePGSForCurrentUserId(GPCHasBoundPGSForCurrentUserIdResultListener listener);

    /***
     * 设置弹窗最大弹出次数
     */
    void setPopUpGooglePGSMaxCount(int maxCount);

    /***
     * 重置弹窗弹出次数
     */
    void resetPGSPopCount();

    /***
     * 自动绑定及恢复时是否允许弹出Google PGS登录
     */
    void setCanPopUpGooglePGSLoginForAutoBindAndResume(boolean canAutoBind);

    /***
     * 自动登录时是否允许弹出Google PGS登录
     */
    void setCanPopUpGooglePGSLoginForAutoLogin(boolean canAutoBind);

}
