package com.syvitia.sdk.addon.beta.google.pgs.helper;

import com.syvitia.support.sdk.error.IGGSupportException;

/**
 * Reports whether the same PGS account is bound, plus the candidate account id.
 */
public interface GPCIsBindSamePGSResultListener {
    /**
     * 回调是否绑定了相同的PGS账号
     *
     * @param exists  true: 绑定了相同的PGS账号
     * @param accountID 备选PGS账号id
     */
    void onDetected(IGGSupportException error, boolean exists, String accountID);
}
