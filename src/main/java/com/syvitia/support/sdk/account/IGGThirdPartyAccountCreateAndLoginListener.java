/*
 * Callback for creating an account from a third-party login, with the resulting session.
 */
package com.syvitia.support.sdk.account;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.support.sdk.error.IGGSupportException;

public interface IGGThirdPartyAccountCreateAndLoginListener {

    void onComplete(IGGSupportException exception, IGGSession session);
}
