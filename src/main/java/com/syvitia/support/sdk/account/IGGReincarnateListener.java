package com.syvitia.support.sdk.account;

import com.syvitia.support.sdk.error.IGGSupportException;

/**
 * Result of reincarnating an account (unbinding the device by ticket).
 */
public interface IGGReincarnateListener {
    void onComplete(IGGSupportException exception);
}
