/*
 * Callback-style service client contract: each get or post takes a path, string parameter maps, a
 * header delegate and a listener that receives the result, and the connect and read timeouts can
 * be changed after the client exists.
 */
package com.syvitia.support.v2.sdk.service.request.client;

import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.HashMap;

public interface IServiceClient {
    void get(final String path, final HashMap<String, String> parameters, final HTTPRequestHeadersDelegate headersDelegate, final ServiceClientResponseListener listener);
    void post(final String path, final HashMap<String, String> parameters, final HTTPRequestHeadersDelegate headersDelegate, final ServiceClientResponseListener listener);
    /**
     * Unlike the four-argument post, this one keeps URL parameters and body parameters in separate
     * maps.
     */
    void post(final String path, final HashMap<String, String> urlParameters, final HashMap<String, String> bodyParameters, final HTTPRequestHeadersDelegate headersDelegate, final ServiceClientResponseListener listener);
    void updateConnectTimeout(int timeOut);
    void updateReadTimeout(int timeOut);
}
