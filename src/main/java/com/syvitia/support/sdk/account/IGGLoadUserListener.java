package com.syvitia.support.sdk.account;

import com.syvitia.support.sdk.account.bean.IGGUserProfile;
import com.syvitia.support.sdk.error.IGGSupportException;

/**
 * The loaded user with its third-party bindings; null when the exception occurred.
 */
public interface IGGLoadUserListener {
    void onComplete(IGGSupportException exception, IGGUserProfile userProfile);
}
