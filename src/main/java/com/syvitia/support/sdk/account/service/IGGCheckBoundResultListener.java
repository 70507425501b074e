/*
 * Callback for a bound check: the error and the list of binding names.
 */
package com.syvitia.support.sdk.account.service;

import com.syvitia.support.sdk.error.IGGSupportException;

import java.util.List;

public interface IGGCheckBoundResultListener {

    void onComplete(IGGSupportException exception, List<String> bindings);
}
