package com.syvitia.support.sdk.realname.service;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.realname.bean.IGGComplianceConf;
import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationResult;

/**
 * Answer of the state service: result and conf are null when the exception occurred.
 */
public interface VerificationStateListener {
    void onResult(IGGRealNameVerificationResult result, IGGComplianceConf conf, IGGSupportException exception);
}
