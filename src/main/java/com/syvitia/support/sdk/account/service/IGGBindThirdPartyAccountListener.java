/*
 * Callback for a bind request: the error, the IGG id, and the binding profile that was made.
 */
package com.syvitia.support.sdk.account.service;

import com.syvitia.support.sdk.account.bean.IGGUserBindingProfile;
import com.syvitia.support.sdk.error.IGGSupportException;

public interface IGGBindThirdPartyAccountListener {

    void onComplete(IGGSupportException exception, String iggId, IGGUserBindingProfile profile);
}
