package com.syvitia.support.sdk.realname.service;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.realname.util.RealNameVerificationResultBackup;

/**
 * The stored verification state, null when none could be read.
 */
public interface LoadBackupRealnameStateListener {
    void onResult(IGGSupportException exception, RealNameVerificationResultBackup backup);
}
