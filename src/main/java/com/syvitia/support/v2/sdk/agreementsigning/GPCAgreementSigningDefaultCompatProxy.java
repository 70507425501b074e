package com.syvitia.support.v2.sdk.agreementsigning;

import com.syvitia.support.v2.sdk.GPCConfigurationManager;
import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOTokenDefaultCompatProxy;

/**
 * The token and ids of the current v2 session and configuration, and the configured secret key.
 */
public class GPCAgreementSigningDefaultCompatProxy extends GPCSSOTokenDefaultCompatProxy implements GPCAgreementSigningCompatProxy {
    @Override
    public String getUserID() {
        return getUserId();
    }

    @Override
    public String getSecretKey() {
        return GPCConfigurationManager.sharedInstance().configuration().getSecretKey();
    }
}
