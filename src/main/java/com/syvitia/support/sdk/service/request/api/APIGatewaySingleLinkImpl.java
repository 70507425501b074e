/*
 * Single fixed-link request sender for the API gateway. The private constructor adds the IGG-Ver
 * interceptor and stores the Handler. create builds an instance with a new HTTP client from
 * Factory. Each get and post overload forwards to SingleLinkImpl with its callback wrapped in an
 * APIGatewayHTTPServiceCallback, so a 401 signature-date error on any request reaches the handler.
 */
package com.syvitia.support.sdk.service.request.api;

import com.syvitia.support.sdk.service.interceptors.HeaderIGGVerInterceptor;
import com.syvitia.support.sdk.service.network.http.HTTPCall;
import com.syvitia.support.sdk.service.network.http.HTTPClient;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestBody;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestConfig;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.sdk.utils.factory.Factory;

import java.util.Map;

/**
 * apigateway single link
 */
public class APIGatewaySingleLinkImpl extends SingleLinkImpl {
    private static final String TAG = "APIGatewaySingleLinkImpl";

    private APIGatewayHTTPServiceCallback.Handler handler;

    /**
     * Private, so code outside this class can only get an instance through create.
     */
    private APIGatewaySingleLinkImpl(String link, HTTPClient httpClient, APIGatewayHTTPServiceCallback.Handler handler) {
        super(link, httpClient);
        // Added at construction, so every request from this instance gets the IGG-Ver check.
        addHTTPInterceptor(new HeaderIGGVerInterceptor());
        this.handler = handler;
    }

    public static APIGatewaySingleLinkImpl create(final String link, APIGatewayHTTPServiceCallback.Handler handler) {
        // Each create call makes its own HTTP client, so separate instances do not share one.
        return new APIGatewaySingleLinkImpl(link, Factory.httpFactory().createHTTPClient(), handler);
    }

    @Override
    public HTTPCall get(final String api, final Map<String, String> parameters, final Map<String, String> headers, final HTTPServiceCallback callback) {
        // Each call creates a new wrapper around the caller's callback; the other arguments go to
        // SingleLinkImpl as given.
        return super.get(api, parameters, headers, new APIGatewayHTTPServiceCallback(callback, handler));
    }

    @Override
    public HTTPCall get(final String api, final Map<String, String> parameters, final Map<String, String> headers, final boolean isPrecise, final HTTPServiceCallback callback) {
        // isPrecise is passed through untouched; only the callback is replaced.
        return super.get(api, parameters, headers, isPrecise, new APIGatewayHTTPServiceCallback(callback, handler));
    }

    @Override
    public HTTPCall get(String api, Map<String, String> parameters, Map<String, String> headers, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig config, HTTPServiceCallback callback) {
        // The headers delegate and request config are passed on as given, so wrapping does not
        // change how headers are produced.
        return super.get(api, parameters, headers, headersDelegate, config, new APIGatewayHTTPServiceCallback(callback, handler));
    }

    @Override
    public HTTPCall post(final String api, final Map<String, String> parameters, final Map<String, String> headers, final HTTPServiceCallback callback) {
        // Same wrapping for post, so date errors on POST requests reach the handler as well.
        return super.post(api, parameters, headers, new APIGatewayHTTPServiceCallback(callback, handler));
    }

    @Override
    public HTTPCall post(String api, Map<String, String> parameters, Map<String, String> headers, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig config, HTTPServiceCallback callback) {
        // The header map, delegate and config are passed through unchanged with the wrapped
        // callback.
        return super.post(api, parameters, headers, headersDelegate, config, new APIGatewayHTTPServiceCallback(callback, handler));
    }

    @Override
    public HTTPCall post(String api, Map<String, String> parameters, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig config, HTTPServiceCallback callback) {
        // This overload takes a raw body and no header map, and its callback is wrapped the same
        // way.
        return super.post(api, parameters, body, headersDelegate, config, new APIGatewayHTTPServiceCallback(callback, handler));
    }

    @Override
    public HTTPCall post(String api, Map<String, String> parameters, Map<String, String> headers, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig config, HTTPServiceCallback callback) {
        // The fullest post overload, with headers and a body, is wrapped like the rest so no post
        // path skips the date check.
        return super.post(api, parameters, headers, body, headersDelegate, config, new APIGatewayHTTPServiceCallback(callback, handler));
    }
}
