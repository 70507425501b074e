/*
 * Models one outgoing HTTP request: URL, method, headers, optional body, header delegate, write
 * listener and connection config, set through plain setters or assembled by the nested Builder.
 * The Builder keeps the URL as a string, can append an encoded query string to it, and parses it
 * into a URL only in build(). newBuilder() seeds a Builder from an existing request so a changed
 * copy can be built. The config is rebuilt into a new object, while the body, delegate and
 * listener are shared by reference.
 */
package com.syvitia.support.v2.sdk.service.network.http.request;

import android.text.TextUtils;

import com.syvitia.support.v2.util.LogUtils;
import com.syvitia.support.v2.util.URLEncoder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class HTTPRequest {
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String PATCH = "PATCH";

    private URL url;
    private String method;
    private boolean enableDoOutput;
    /**
     * Starts as an empty HTTPRequestHeaders so that build() can add the builder's headers into it.
     */
    private HTTPRequestHeaders headers = new HTTPRequestHeaders();
    private HTTPRequestBody body;
    private HTTPRequestHeadersDelegate headersDelegate;
    private HTTPRequestWriteListener writeListener;
    /**
     * Default config, so getHttpRequestConfig() returns non-null unless build() assigned null.
     */
    private HTTPRequestConfig httpRequestConfig = new HTTPRequestConfig();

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
     * Output is optional only for GET, where the stored flag decides. Every other method reports
     * true, and so does a null method, since TextUtils.equals(null, "GET") is false.
     */
    public boolean enableDoOutput() {
        if (TextUtils.equals(method, GET)) {
            return enableDoOutput;
        }
        return true;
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

    /**
     * A null argument is ignored, so the current config, by default a fresh HTTPRequestConfig,
     * stays in place.
     */
    public void setHttpRequestConfig(HTTPRequestConfig httpRequestConfig) {
        if (httpRequestConfig == null) {
            return;
        }
        this.httpRequestConfig = httpRequestConfig;
    }

    public HTTPRequestWriteListener getWriteListener() {
        return writeListener;
    }

    public void setWriteListener(HTTPRequestWriteListener writeListener) {
        this.writeListener = writeListener;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private String url;
        private String method;
        private boolean enableDoOutput;
        private Map<String, String> headers;
        private HTTPRequestBody body;
        private HTTPRequestHeadersDelegate headersDelegate;
        private HTTPRequestWriteListener writeListener;
        private HTTPRequestConfig httpRequestConfig;

        public Builder() {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Stores the URL with the parameters already appended as a query string; see
         * urlAppendQuery.
         */
        public Builder url(String url, final Map<String, String> parameters) {
            this.url = urlAppendQuery(url, parameters);
            return this;
        }

        public static String urlAppendQuery(String url, final Map<String, String> parameters) {
            if (parameters == null) {
                return url;
            }
            Set<String> set = parameters.keySet();
            StringBuilder buffer = new StringBuilder("");
            for (Object key : set) {
                String name = key.toString();
                String value = URLEncoder.encode(parameters.get(name));
                buffer.append(name).append("=").append(value).append("&");
            }
            if (buffer.length() > 0) {
                // Removes the trailing "&" left by the last pair.
                buffer.deleteCharAt(buffer.length() - 1);
                if (url.contains("?")) {
                    url = url + "&" + buffer;
                } else {
                    url = url + "?" + buffer;
                }
            }
            return url;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        /**
         * The Boolean is unboxed into a primitive, so passing null throws NullPointerException.
         */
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

        public Builder writeListener(HTTPRequestWriteListener writeListener) {
            this.writeListener = writeListener;
            return this;
        }

        public Builder requestConfig(HTTPRequestConfig httpRequestConfig) {
            this.httpRequestConfig = httpRequestConfig;
            return this;
        }

        /**
         * Seeds the builder from an existing request so that a modified copy can be built.
         */
        public Builder(HTTPRequest httpRequest) {
            if (httpRequest.getUrl() != null) {
                url = httpRequest.getUrl().toString();
            }
            // Reads the raw field rather than enableDoOutput(), so a copied non-GET request keeps
            // its stored flag instead of the forced true.
            enableDoOutput = httpRequest.enableDoOutput;
            method = httpRequest.getMethod();

            // header
            HTTPRequestHeaders copyHeaders = new HTTPRequestHeaders(httpRequest.headers);
            // The builder takes its header map from a new HTTPRequestHeaders built from the source
            // request's headers.
            headers = copyHeaders.getHeaders();

            headersDelegate = httpRequest.headersDelegate;
            writeListener = httpRequest.writeListener;
            if (httpRequest.httpRequestConfig != null) {
                // Round-trips through the config's Builder, producing a separate HTTPRequestConfig
                // with equal values, so changing the copy's config leaves the source's config
                // alone.
                httpRequestConfig = httpRequest.httpRequestConfig.newBuilder().build();
            }
            if (httpRequest.body != null) {
                // The body is shared by reference, not copied.
                body = httpRequest.body;
            }
        }

        /**
         * Parses the URL string at this point. On MalformedURLException the error is only logged
         * and the returned request has a null URL.
         */
        public HTTPRequest build() {
            HTTPRequest httpRequest = new HTTPRequest();
            try {
                httpRequest.url = new URL(url);
            } catch (MalformedURLException e) {
                LogUtils.e("", "", e);
            }
            httpRequest.method = method;
            httpRequest.enableDoOutput = enableDoOutput;
            httpRequest.headers.addHeaders(headers);
            httpRequest.headersDelegate = headersDelegate;
            // Assigned directly rather than through setHttpRequestConfig, so if requestConfig()
            // was never called the request ends up with a null config instead of the default.
            httpRequest.httpRequestConfig = this.httpRequestConfig;
            httpRequest.writeListener = this.writeListener;
            httpRequest.body = this.body;
            return httpRequest;
        }
    }
}
