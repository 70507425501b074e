package com.syvitia.support.sdk.realname;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.realname.bean.IGGComplianceConf;
import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationResult;

/**
 * The verification state with its compliance configuration; backupsTimeStamp is non-zero when
 * the result came from the local backup.
 */
public interface IGGVerificationStateWithComplianceConfListener {
    void onResult(IGGSupportException exception, IGGRealNameVerificationResult result, IGGComplianceConf conf, long backupsTimeStamp);
}
