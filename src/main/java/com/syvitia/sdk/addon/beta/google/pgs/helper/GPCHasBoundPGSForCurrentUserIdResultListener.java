package com.syvitia.sdk.addon.beta.google.pgs.helper;

import com.syvitia.support.sdk.error.IGGSupportException;

/***
 * 判定当前UserId是否已经绑定了Google PGS账号
 * ResultListener
 */
public interface GPCHasBoundPGSForCurrentUserIdResultListener {
    /***
     * 判定当前UserId是否已经绑定了Google PGS账号
     *
     * @param error  失败原因
     * @param exists true:绑定关系存在
     * @param pgsId  存在google PGS id
     */
    void onDetected(IGGSupportException error, boolean exists, String pgsId);
}
