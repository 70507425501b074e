/*
 * Single callback for a passport token request, carrying an exception and the token result.
 */
package com.syvitia.support.v2.sdk.account.passport.listener;

import com.garbelix.sdk.error.GPCException;
import com.syvitia.support.v2.sdk.account.passport.bean.GPCPassportTokenResult;

public interface GPCPassportLoginManagerRequestTokenListener {
    void onLoginGPCPassportResult(GPCException exception, GPCPassportTokenResult result);
}
