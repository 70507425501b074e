/*
 * Declares the CGI request operations that CGIService implements. Flat and unflat variants take
 * explicit timeouts; the post and get overloads add a headers delegate and then timeouts.
 */
package com.syvitia.support.sdk.service.request.cgi;

import com.syvitia.support.sdk.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.HashMap;

public interface ICGIService {

	/**
	 * In CGIService this hands the listener the reply's "result" object.
	 */
	void postWithFlatStruct(final String URL, final HashMap<String, String> parameters,
			final int connectTimeOut, final int readTimeOut,
			final HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener);

	/**
	 * In CGIService this hands the listener the "0" object nested under "result".
	 */
	void getWithUnflatStruct(final String URL, final HashMap<String, String> parameters,
			final int connectTimeOut, final int readTimeOut,
			final HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener);

	/**
	 * In CGIService the shorter overloads fill in 15000 for both timeouts and null for the
	 * delegate, and all of them report the whole parsed reply.
	 */
	void post(final String URL, final HashMap<String, String> parameters, final CGIRequestListener listener);

	void post(final String URL, final HashMap<String, String> parameters,
			final HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener);

	void post(final String URL, final HashMap<String, String> parameters, final int connectTimeOut,
			final int readTimeOut, final HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener);

	void get(final String URL, final HashMap<String, String> parameters, final CGIRequestListener listener);

	void get(final String URL, final HashMap<String, String> parameters,
			final HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener);

	void get(final String URL, final HashMap<String, String> parameters, final int connectTimeOut,
			final int readTimeOut, final HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener);

}
