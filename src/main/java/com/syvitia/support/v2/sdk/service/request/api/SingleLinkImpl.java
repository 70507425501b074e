/*
 * Sends GET and POST requests through one HTTPClient, building each URL from a single fixed base
 * URL followed by the path, or from the path alone when there is no base URL. The asynchronous
 * variants enqueue the call with the listener and return it. The getSync variants execute the call
 * on the calling thread and route the result to onConnectionError or onResponse themselves.
 * Variants that take an HTTPRequestConfig pass it through generatorHTTPRequestConfig, so their
 * requests always retry, while the plain get, getSync and map-body post set no config. Every
 * method returns null or does nothing when no client is held.
 */
package com.syvitia.support.v2.sdk.service.request.api;

import com.syvitia.support.v2.sdk.service.network.http.HTTPCall;
import com.syvitia.support.v2.sdk.service.network.http.HTTPClient;
import com.syvitia.support.v2.sdk.service.network.http.HTTPResult;
import com.syvitia.support.v2.sdk.service.network.http.HTTPRetryStrategy;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestBody;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestConfig;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestStringBody;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestWriteListener;
import com.syvitia.support.v2.util.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class SingleLinkImpl extends BaseHTTPService {

    private static final String TAG = "SingleLinkHTTPServiceImpl";
    /**
     * Null when the server URL was null, empty or malformed; requests then need a full URL as
     * their path.
     */
    protected URL baseUrl;

    public SingleLinkImpl(String serverURL, HTTPClient restAPIClient) {
        super(restAPIClient);
        // A null or empty URL skips parsing, and a malformed one is only logged, so construction
        // never fails and baseUrl stays null.
        if (serverURL != null && !"".equals(serverURL)) {
            try {
                baseUrl = new URL(serverURL);
            } catch (MalformedURLException e) {
                LogUtils.e(TAG, "", e);
            }
        }
    }

    @Override
    public HTTPCall get(final String path, final Map<String, String> parameters, final Map<String, String> customHeads,
                        final HTTPServiceCallback listener) {
        // Delegates with enableDoOutput false, so the parameters go into the URL rather than a
        // body.
        return this.get(path, parameters, customHeads, false, listener);
    }

    @Override
    public HTTPCall get(final String path, final Map<String, String> parameters, final Map<String, String> customHeads,
                        boolean enableDoOutput, final HTTPServiceCallback listener) {
        // restAPIClient is inherited from BaseHTTPService; without it no request is built and the
        // caller gets null instead of a call.
        if (restAPIClient == null) {
            return null;
        }
        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        // With enableDoOutput, the parameters travel as a string body of the GET request;
        // otherwise the URL builder receives them alongside the URL. The base URL's string form
        // and the path are concatenated as they are, so any separating slash must come from one of
        // the two.
        if (enableDoOutput) {
            builder.url(baseUrl != null ? baseUrl.toString() + path : path);
            builder.body(new HTTPRequestStringBody(parameters));
        } else {
            builder.url(baseUrl != null ? baseUrl.toString() + path : path, parameters);
        }
        builder.method("GET");
        builder.setEnableDoOutput(enableDoOutput);
        builder.headers(customHeads);
        HTTPRequest request = builder.build();
        HTTPCall call = restAPIClient.request(request);
        // The returned call is the same one that was enqueued; its outcome goes to the listener.
        call.enqueue(listener);
        return call;
    }

    @Override
    public void getSync(final String path, final Map<String, String> parameters, final Map<String, String> customHeads,
                        boolean enableDoOutput, final HTTPServiceCallback listener) {
        if (restAPIClient == null) {
            return;
        }
        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        if (enableDoOutput) {
            builder.url(baseUrl != null ? baseUrl.toString() + path : path);
            builder.body(new HTTPRequestStringBody(parameters));
        } else {
            builder.url(baseUrl != null ? baseUrl.toString() + path : path, parameters);
        }
        builder.method("GET");
        builder.setEnableDoOutput(enableDoOutput);
        builder.headers(customHeads);
        HTTPRequest request = builder.build();
        HTTPCall call = restAPIClient.request(request);
        // execute hands back a finished result, so the listener is called on this thread before
        // getSync returns.
        HTTPResult result = call.execute();
        // An exception takes precedence and no response is delivered then. The error path passes
        // the request built here, while the success path passes the result's original request.
        if (result.getException() != null) {
            listener.onConnectionError(request, result.getException());
        } else {
            listener.onResponse(result.getOriginalRequest(), result.getResponse());
        }
    }

    @Override
    public HTTPCall get(final String path, final Map<String, String> parameters, final Map<String, String> customHeads,
                        final HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig config,
                        final HTTPServiceCallback listener) {
        if (restAPIClient == null) {
            return null;
        }
        // A config from the caller is forced to retry; without one, a fresh common config with one
        // immediate retry is used.
        HTTPRequestConfig requestConfig = generatorHTTPRequestConfig(config);
        HTTPRequest request = new HTTPRequest.Builder()
                .url(baseUrl != null ? baseUrl.toString() + path : path, parameters)
                .method("GET")
                .headers(customHeads)
                .headersDelegate(headersDelegate)
                .requestConfig(requestConfig)
                .build();
        HTTPCall call = restAPIClient.request(request);
        call.enqueue(listener);
        return call;
    }

    @Override
    public void getSync(String path, Map<String, String> parameters, Map<String, String> customHeads, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig config, HTTPServiceCallback listener) {
        if (restAPIClient == null) {
            return;
        }
        HTTPRequestConfig requestConfig = generatorHTTPRequestConfig(config);
        HTTPRequest request = new HTTPRequest.Builder()
                .url(baseUrl != null ? baseUrl.toString() + path : path, parameters)
                .method("GET")
                .headers(customHeads)
                .headersDelegate(headersDelegate)
                .requestConfig(requestConfig)
                .build();
        HTTPCall call = restAPIClient.request(request);
        HTTPResult result = call.execute();
        if (result.getException() != null) {
            listener.onConnectionError(request, result.getException());
        } else {
            listener.onResponse(result.getOriginalRequest(), result.getResponse());
        }
    }

    @Override
    public HTTPCall post(final String path, final Map<String, String> customHeads, final Map<String, String> body,
                         final HTTPServiceCallback listener) {
        if (restAPIClient == null) {
            return null;
        }
        // This overload sets no request config and no headers delegate, so the default retry is
        // not applied.
        HTTPRequest request = new HTTPRequest.Builder()
                .url(baseUrl != null ? baseUrl.toString() + path : path)
                .method("POST")
                .headers(customHeads)
                .body(new HTTPRequestStringBody(body))
                .build();
        HTTPCall call = restAPIClient.request(request);
        call.enqueue(listener);
        return call;
    }

    @Override
    public HTTPCall post(String path, Map<String, String> customHeads, Map<String, String> body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig config, HTTPServiceCallback listener) {
        if (restAPIClient == null) {
            return null;
        }
        HTTPRequestConfig requestConfig = generatorHTTPRequestConfig(config);
        HTTPRequest request = new HTTPRequest.Builder()
                .url(baseUrl != null ? baseUrl.toString() + path : path)
                .method("POST")
                .headers(customHeads)
                .body(new HTTPRequestStringBody(body))
                .headersDelegate(headersDelegate)
                .requestConfig(requestConfig)
                .build();
        HTTPCall call = restAPIClient.request(request);
        call.enqueue(listener);
        return call;
    }

    @Override
    public HTTPCall post(String path, Map<String, String> customHeads, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig config, HTTPServiceCallback listener) {
        // Delegates with null parameters, so no query parameters are added to the URL.
        return post(path, customHeads, null, body, headersDelegate, config, listener);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> customHeads, Map<String, String> parameters, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig config, HTTPServiceCallback listener) {
        // Adds a null write listener and delegates to the full overload.
        return post(path, customHeads, parameters, body, headersDelegate, null, config, listener);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> customHeads, Map<String, String> parameters, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestWriteListener writeListener, HTTPRequestConfig config, HTTPServiceCallback listener) {
        if (restAPIClient == null) {
            return null;
        }
        HTTPRequestConfig requestConfig = generatorHTTPRequestConfig(config);
        // Here the parameters go to the URL builder while the body is sent separately, so a POST
        // can carry both.
        HTTPRequest request = new HTTPRequest.Builder()
                .url(baseUrl != null ? baseUrl.toString() + path : path, parameters)
                .method("POST")
                .headers(customHeads)
                .body(body)
                .headersDelegate(headersDelegate)
                .writeListener(writeListener)
                .requestConfig(requestConfig)
                .build();
        HTTPCall call = restAPIClient.request(request);
        call.enqueue(listener);
        return call;
    }

    /**
     * For null, a new common config is returned. Otherwise the caller's own object is changed and
     * returned with shouldRetry set to true, so a caller that asked for no retry still gets retry,
     * and reusing that object later carries the change. The debug log fires only when retry was
     * already on.
     */
    protected HTTPRequestConfig generatorHTTPRequestConfig(HTTPRequestConfig appender) {
        HTTPRequestConfig config;
        if (appender == null) {
            config = commonHTTPRequestConfig();
        } else {
            config = appender;
            if (config.isShouldRetry()) {
                LogUtils.d(TAG, "want to assign HTTP Default Retry, ignore.");
            }
            config.setShouldRetry(true);
        }
        return config;
    }

    /**
     * Retry is on, with the IMMEDIATELY_ONCE strategy, and a new config is built on each call so
     * requests share no config object.
     */
    protected HTTPRequestConfig commonHTTPRequestConfig() {
        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
        builder.shouldRetry(true);
        builder.retryStrategy(HTTPRetryStrategy.IMMEDIATELY_ONCE);
        return builder.build();
    }

}
