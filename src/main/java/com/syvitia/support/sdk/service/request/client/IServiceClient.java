/*
 * Declares a small client contract with GET and POST calls that take a path, string parameters, a
 * header delegate and a listener for the outcome.
 */
package com.syvitia.support.sdk.service.request.client;

import com.syvitia.support.sdk.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.HashMap;

public interface IServiceClient {

    /**
     * Returns nothing; the caller learns the result only through responseListener.
     */
    void get(final String path, final HashMap<String, String> params,
             final HTTPRequestHeadersDelegate delegate,
             final ServiceClientResponseListener responseListener);

    void post(final String path, final HashMap<String, String> postParams,
              final HTTPRequestHeadersDelegate delegate,
              final ServiceClientResponseListener responseListener);
}
