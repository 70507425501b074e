/*
 * Declares the request operations that CGIService implements: three post and three get overloads,
 * which differ in whether they take a header delegate and explicit connect and read timeouts. Two
 * further variants also fix how the JSON result is unwrapped. Each returns void and reports its
 * outcome through a CGIRequestListener.
 */
package com.syvitia.support.v2.sdk.service.request.cgi;

import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.HashMap;

public interface ICGIService {

    /**
     * In CGIService the shorter overloads fill in 15000 for both timeouts, and a null delegate
     * where none is given, then defer to the six-argument form.
     */
    void post(final String path, final HashMap<String, String> parameters, final CGIRequestListener listener);

    void post(final String URL, final HashMap<String, String> parameters, final HTTPRequestHeadersDelegate delegate, final CGIRequestListener listener);

    void post(final String URL, final HashMap<String, String> parameters, final int connectTimeOut, final int readTimeOut, final HTTPRequestHeadersDelegate delegate, final CGIRequestListener listener);

    void get(final String URL, final HashMap<String, String> parameters, final CGIRequestListener listener);

    void get(final String URL, final HashMap<String, String> parameters, final HTTPRequestHeadersDelegate delegate, final CGIRequestListener listener);

    void get(final String URL, final HashMap<String, String> parameters, final int connectTimeOut, final int readTimeOut, final HTTPRequestHeadersDelegate delegate, final CGIRequestListener listener);

    /**
     * These two use a different parser, which unwraps "result" (flat) or "result"."0" (unflat)
     * before calling the listener.
     */
    void postWithFlatStruct(final String URL, final HashMap<String, String> parameters, final int connectTimeOut, final int readTimeOut, final HTTPRequestHeadersDelegate delegate, final CGIRequestListener listener);

    void getWithUnflatStruct(final String URL, final HashMap<String, String> parameters, final int connectTimeOut, final int readTimeOut, final HTTPRequestHeadersDelegate delegate, final CGIRequestListener listener);
}
