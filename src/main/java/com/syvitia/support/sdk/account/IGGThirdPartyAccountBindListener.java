/*
 * Callback for a bind attempt, given the error and the IGG id.
 */
package com.syvitia.support.sdk.account;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface IGGThirdPartyAccountBindListener {

    void onComplete(IGGSupportException exception, String iggId);
}
