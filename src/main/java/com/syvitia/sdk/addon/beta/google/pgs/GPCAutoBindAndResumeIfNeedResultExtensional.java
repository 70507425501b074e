package com.syvitia.sdk.addon.beta.google.pgs;

/***
 * Google登录过程每一步的结果
 */
public enum GPCAutoBindAndResumeIfNeedResultExtensional {

    /***
     * 开始
     */
    onAutoBindInit,

    /***
     * 绑定成功
     */
    onAutoBindSuccess,

    /***
     * 绑定失败
     */
    onAutoBindFail,

    /***
     * 未登录PGS，终止
     */
    onProcessEndForNotPGSLogin,

    /***
     * 当前Google账号不可用，终止
     */
    onProcessEndForPGSNotAvailable,

    /***
     * 获取PGS token失败，终止
     */
    onProcessEndForGetPGSTokenFail,

    /***
     * 绑定同样的Google PGS账号
     */
    onProcessEndForBindSamePGS,

    /***
     * 跳过，终止
     */
    onProcessEndForSkip,

    /***
     * 当前登录UserID未绑定Google账号
     */
    onProcessCurrentUserIDUnbind,

    /***
     * 通过AppConfig判断，本次不需要绑定，终止
     */
    onAutoBindCloseByAppConfig,

}
