/*
 * Gives each HTTP service one client and registers a fixed set of interceptors on it at
 * construction: user agent, auth headers, logging, event collection and header lower-casing. The
 * auth interceptor reads headersBuilder each time a request is sent. So a builder set or replaced
 * after construction applies to later requests, and with none set requests go out without those
 * headers. Callers can add or remove further interceptors on the same client through the service.
 */
package com.syvitia.support.sdk.service.request.api;

import com.syvitia.support.sdk.service.interceptors.HttpHeaderLowerCaseProcesserImpl;
import com.syvitia.support.v2.sdk.service.interceptors.EventCollectionLogInterceptor;
import com.syvitia.support.sdk.service.interceptors.HTTPLogInterceptor;
import com.syvitia.support.sdk.service.interceptors.HttpHeaderLowerCaseInterceptor;
import com.syvitia.support.sdk.service.interceptors.UserAgentInterceptor;
import com.syvitia.support.sdk.service.network.http.HTTPClient;
import com.syvitia.support.sdk.service.network.http.HTTPException;
import com.syvitia.support.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;

import java.util.Map;

/**
 * 一些公共属性与方法
 */
public abstract class BaseHTTPService implements HTTPService {

    protected APIGatewayHeadersBuilder headersBuilder;

    protected HTTPClient restAPIClient;

    /**
     * Priority -99 places it after interceptors at the default priority 0, because higher
     * priorities run first; those earlier interceptors see the request before these headers are
     * added.
     */
    private HTTPInterceptor authHeadersInterceptor = new HTTPInterceptor() {

        @Override
        public void interceptRequest(HTTPRequest request) {

            if (headersBuilder == null) {
                return;
            }

            Map<String, String> headers = headersBuilder.build(request);
            request.getHeaders().addHeaders(headers);
        }

        @Override
        public void interceptResponse(HTTPRequest request, HTTPResponse response) {

            // EMPTY
        }

        @Override
        public void interceptException(HTTPRequest request, HTTPException exception) {

            // EMPTY
        }

        /**
         * 设置较低的优先级.
         *
         * @return
         */
        @Override
        public int priority() {
            return -99;
        }
    };

    public BaseHTTPService(HTTPClient restAPIClient) {

        this.restAPIClient = restAPIClient;
        // This runs from the constructor, so a subclass override executes before the subclass's
        // own fields are initialised.
        this.initInterceptor();
    }

    protected void initInterceptor() {

        // With a null client nothing is registered.
        if (this.restAPIClient != null) {
            this.restAPIClient.addHTTPInterceptor(new UserAgentInterceptor());
            this.restAPIClient.addHTTPInterceptor(authHeadersInterceptor);
            this.restAPIClient.addHTTPInterceptor(new HTTPLogInterceptor());
            this.restAPIClient.addHTTPInterceptor(new EventCollectionLogInterceptor());
            this.restAPIClient.addHTTPInterceptor(new HttpHeaderLowerCaseInterceptor(new HttpHeaderLowerCaseProcesserImpl()));
        }
    }

    @Override
    public void setHeadersBuilder(APIGatewayHeadersBuilder headersBuilder) {

        this.headersBuilder = headersBuilder;
    }

    @Override
    public void addHTTPInterceptor(HTTPInterceptor interceptor) {

        restAPIClient.addHTTPInterceptor(interceptor);
    }

    @Override
    public void removeHTTPInterceptor(HTTPInterceptor interceptor) {

        restAPIClient.removeHTTPInterceptor(interceptor);
    }
}
