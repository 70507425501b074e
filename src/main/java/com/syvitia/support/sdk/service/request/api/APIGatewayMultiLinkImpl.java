/*
 * Multi-link request sender for the API gateway. The constructor adds the IGG-Ver interceptor.
 * Every get and post overload wraps its callback in an APIGatewayHTTPServiceCallback that shares
 * one Handler, so a signature-date error on any request reaches that handler. Sending, prefix
 * choice and the rest of the request handling stay in MultiLinkImpl.
 */
package com.syvitia.support.sdk.service.request.api;

import android.content.Context;

import com.syvitia.support.sdk.service.interceptors.HeaderIGGVerInterceptor;
import com.syvitia.support.sdk.service.network.http.HTTPCall;
import com.syvitia.support.sdk.service.network.http.HTTPClient;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestBody;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestConfig;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.sdk.utils.common.IGGServiceURLBuilder;

import java.util.Map;

public class APIGatewayMultiLinkImpl extends MultiLinkImpl {

    private APIGatewayHTTPServiceCallback.Handler handler;
    private static final String TAG = "APIGatewayMultiLinkImpl";

    public APIGatewayMultiLinkImpl(Context context, HTTPClient httpClient, IGGServiceURLBuilder builder, APIGatewayHTTPServiceCallback.Handler handler) {
        super(context, httpClient, builder);
        // Added once at construction, so every request made through this instance is checked for
        // an IGG-Ver path.
        addHTTPInterceptor(new HeaderIGGVerInterceptor());
        // A null handler is allowed; the wrapper then still forwards results and only skips the
        // onInvalidDate call.
        this.handler = handler;
    }

    @Override
    public HTTPCall get(final String api, final Map<String, String> parameters, final Map<String, String> headers, final HTTPServiceCallback callback) {
        // Each call creates a new wrapper; only the callback argument changes and the others are
        // passed through as given.
        return super.get(api, parameters, headers, new APIGatewayHTTPServiceCallback(callback, handler));
    }

    @Override
    public HTTPCall get(final String api, final Map<String, String> parameters, final Map<String, String> headers, final boolean isPrecise, final HTTPServiceCallback callback) {
        // isPrecise is passed through untouched.
        return super.get(api, parameters, headers, isPrecise, new APIGatewayHTTPServiceCallback(callback, handler));
    }

    @Override
    public HTTPCall get(String api, Map<String, String> parameters, Map<String, String> headers, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig config, HTTPServiceCallback callback) {
        // The headers delegate and request config are passed through as given, so wrapping does
        // not change how headers are produced.
        return super.get(api, parameters, headers, headersDelegate, config, new APIGatewayHTTPServiceCallback(callback, handler));
    }

    @Override
    public HTTPCall post(final String api, final Map<String, String> parameters, final Map<String, String> headers, final HTTPServiceCallback callback) {
        // Same wrapping for post, so date errors on POST requests reach the handler as well.
        return super.post(api, parameters, headers, new APIGatewayHTTPServiceCallback(callback, handler));
    }

    @Override
    public HTTPCall post(String api, Map<String, String> parameters, Map<String, String> headers, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig config, HTTPServiceCallback callback) {
        return super.post(api, parameters, headers, headersDelegate, config, new APIGatewayHTTPServiceCallback(callback, handler));
    }

    @Override
    public HTTPCall post(String api, Map<String, String> parameters, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig config, HTTPServiceCallback callback) {
        // This overload takes a raw request body and no header map; the callback is wrapped the
        // same way.
        return super.post(api, parameters, body, headersDelegate, config, new APIGatewayHTTPServiceCallback(callback, handler));
    }

    @Override
    public HTTPCall post(String api, Map<String, String> parameters, Map<String, String> headers, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig config, HTTPServiceCallback callback) {
        // The fullest overload, with both a header map and a body; it is wrapped like the others
        // so no post path goes out unwrapped.
        return super.post(api, parameters, headers, body, headersDelegate, config, new APIGatewayHTTPServiceCallback(callback, handler));
    }
}
