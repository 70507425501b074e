package com.syvitia.support.sdk.realname;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationResult;

/**
 * The verification state; backupsTimeStamp is non-zero when the result came from the local backup.
 */
public interface IGGVerificationStateListener {
    void onResult(IGGSupportException exception, IGGRealNameVerificationResult result, long backupsTimeStamp);
}
