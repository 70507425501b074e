/*
 * Callback for a bind check: the error, whether bound, and the IGG id.
 */
package com.syvitia.support.sdk.account;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface IGGThirdPartyAccountCheckListener {

    void onComplete(IGGSupportException exception, boolean hasBound, String iggId);
}
