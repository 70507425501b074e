/*
 * Describes one HTTP call, holding its URL, method, headers, header delegate, config and body,
 * which the connection code reads later. Instances come from Builder, which parses the URL string.
 * newBuilder loads an existing request into a Builder so a variant can be built from it.
 * enableDoOutput decides whether a body is written, and only GET consults the stored flag.
 */
package com.syvitia.support.sdk.service.network.http.request;

import android.text.TextUtils;

import com.syvitia.support.util.IGGURLEncoder;
import com.syvitia.support.util.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class HTTPRequest {

    private URL url;
    /**
     * Consulted only for GET; see enableDoOutput.
     */
    private boolean enableDoOutput;
    private String method;
    private HTTPRequestHeaders headers = new HTTPRequestHeaders();
    private HTTPRequestHeadersDelegate headersDelegate;
    /**
     * Starts with a default config, and the setter ignores null, so setting through the setter
     * never leaves it empty.
     */
    private HTTPRequestConfig httpRequestConfig = new HTTPRequestConfig();
    //the request body
    private HTTPRequestBody body;

    public static final String GET = "GET";

    public static final String POST = "POST";

    public static final String PUT = "PUT";

    public static final String PATCH = "PATCH";

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * For example, a POST built with setEnableDoOutput(false) still reports true, while a GET
     * reports the flag it was built with. TextUtils.equals accepts a null method, which then
     * counts as not GET.
     */
    public boolean enableDoOutput() {
        if (TextUtils.equals(method, HTTPRequest.GET)) {
            return enableDoOutput;
        } else {
            return true;
        }
    }

    public HTTPRequestHeaders getHeaders() {
        return headers;
    }

    public void setHeaders(HTTPRequestHeaders headers) {
        this.headers = headers;
    }

    public HTTPRequestBody getBody() {
        return body;
    }

    public void setBody(HTTPRequestBody body) {
        this.body = body;
    }

    public HTTPRequestHeadersDelegate getHeadersDelegate() {
        return headersDelegate;
    }

    public void setHeadersDelegate(HTTPRequestHeadersDelegate headersDelegate) {
        this.headersDelegate = headersDelegate;
    }

    public HTTPRequestConfig getHttpRequestConfig() {
        return httpRequestConfig;
    }

    public void setHttpRequestConfig(HTTPRequestConfig httpRequestConfig) {
        // A null argument is ignored, so the current config stays in place.
        if (httpRequestConfig == null) {
            return;
        }
        this.httpRequestConfig = httpRequestConfig;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Keeps the URL as a string and turns it into a URL object only in build.
     */
    public static class Builder {

        private String url;
        private boolean enableDoOutput;
        private String method;
        private Map<String, String> headers;
        private HTTPRequestHeadersDelegate headersDelegate;
        private HTTPRequestConfig httpRequestConfig;
        private HTTPRequestBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * 根据参数构造一个URL; query parameters will be appended to this url.
         */
        public Builder url(String url, final Map<String, String> parameters) {
            this.url = urlAppendQuery(url, parameters);
            return  this;
        }

        /**
         * 根据参数构造一个URL; query parameters will be appended to this url.
         */
        public static String urlAppendQuery(String originalURL, final Map<String, String> queryParams) {
            // A null map returns the URL unchanged; an empty map falls through to the length check
            // below and is also returned unchanged.
            if (queryParams == null) {
                return originalURL;
            }
            Set<String> keys = queryParams.keySet();
            StringBuilder queryBuilder = new StringBuilder("");
            for (String key : keys) {
                queryBuilder.append(key);
                queryBuilder.append("=");
                // Only values go through IGGURLEncoder; keys are appended as given, in the map's
                // iteration order.
                queryBuilder.append(IGGURLEncoder.encode(queryParams.get(key)));
                queryBuilder.append("&");
            }
            if (queryBuilder.length() > 0) {
                // Drops the trailing separator, so a=1&b=2& becomes a=1&b=2.
                queryBuilder.deleteCharAt(queryBuilder.length() - 1);
                // A URL that already has a query gets the new pairs after an ampersand. For
                // example, base?x=1 with {a:1} gives base?x=1&a=1, while plain base gives
                // base?a=1.
                if (originalURL.contains("?")) {
                    return originalURL + "&" + queryBuilder;
                } else {
                    return originalURL + "?" + queryBuilder;
                }
            }
            return originalURL;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder setEnableDoOutput(Boolean enableDoOutput) {
            this.enableDoOutput = enableDoOutput;
            return this;
        }

        public Builder body(HTTPRequestBody body) {
            this.body = body;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder headersDelegate(HTTPRequestHeadersDelegate headersDelegate) {
            this.headersDelegate = headersDelegate;
            return this;
        }

        public Builder requestConfig(HTTPRequestConfig httpRequestConfig) {
            this.httpRequestConfig = httpRequestConfig;
            return this;
        }

        /**
         * Headers pass through a new HTTPRequestHeaders, and the config goes through its own
         * newBuilder().build(). The delegate and body are taken by reference.
         */
        public Builder(HTTPRequest httpRequest) {
            if (httpRequest.getUrl() != null) {
                this.url = httpRequest.getUrl().toString();
            }
            this.enableDoOutput = httpRequest.enableDoOutput;
            this.method = httpRequest.getMethod();
            this.headers = new HTTPRequestHeaders(httpRequest.headers).getHeaders();
            this.headersDelegate = httpRequest.headersDelegate;
            if (httpRequest.httpRequestConfig != null) {
                this.httpRequestConfig = httpRequest.httpRequestConfig.newBuilder().build();
            }
            if (httpRequest.body != null) {
                this.body = httpRequest.body;
            }

        }

        public Builder() {

        }

        public HTTPRequest build() {
            HTTPRequest httpRequest = new HTTPRequest();
            try {
                // A malformed or missing URL string is logged and leaves the request's url null.
                httpRequest.url = new URL(this.url);
            } catch (MalformedURLException e) {
                LogUtils.e("","", e);
            }
            httpRequest.method = this.method;
            httpRequest.enableDoOutput = this.enableDoOutput;
            httpRequest.headers.addHeaders(this.headers);
            httpRequest.headersDelegate = this.headersDelegate;
            // Unlike setHttpRequestConfig, this assigns null too, so a Builder never given a
            // config yields a request with no config.
            httpRequest.httpRequestConfig = this.httpRequestConfig;
            httpRequest.body = body;
            return httpRequest;
        }
    }
}
