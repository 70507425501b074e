/*
 * Declares the legacy client contract: overloaded GET and POST calls, JSON and file posts, file
 * downloads, a cached GET and interceptor registration. All request methods except
 * getRequestWithCache return an HTTPCall handle; the cached GET returns nothing and reports only
 * through its listener. Overloads differ in timeouts, redirect handling, ETag support, header
 * delegate and which listener shape receives the result. Each nested listener receives an
 * IGGSupportException alongside the response data.
 */
package com.syvitia.support.sdk.service.request.general;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.service.network.http.HTTPCall;
import com.syvitia.support.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.sdk.service.network.http.HTTPRetryStrategy;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;

import java.io.File;
import java.util.HashMap;

/**
 * 历史遗留的Client接口，提供get、post和downloadRequest等方法。
 */
public interface ILegacyServiceClient {

    /**
     * Interface fields are implicitly public static final, so implementers and callers share these
     * two values.
     */
    int SO_TIMEOUT_DELAY = 15000;
    int CONNECTION_TIMEOUT_DELAY = 15000;

    /**
     * Saves the download under targetDirectory with fileName; DownloadRequestListener receives the
     * download URL and the resulting File.
     */
    HTTPCall downloadFileRequest(final String path,
            final HashMap<String, String> getParams, final String targetDirectory,
            final String fileName, final HTTPRequestHeadersDelegate delegate,
            final DownloadRequestListener requestListener);

    /**
     * Takes separate connect and read timeouts; GeneralRequestListener receives the error,
     * response code and body.
     */
    HTTPCall getRequest(final String path,
            final HashMap<String, String> getParams,
            final int connectTimeoutDelay,
            final int readTimeOutDelay,
            final HTTPRequestHeadersDelegate delegate,
            final GeneralRequestListener requestListener);

    /**
     * Same as the previous overload with an added redirectFlag.
     */
    HTTPCall getRequest(final String path,
            final HashMap<String, String> getParams, final int connectTimeoutDelay,
            final int readTimeOutDelay, final boolean redirectFlag,
            final HTTPRequestHeadersDelegate delegate,
            final GeneralRequestListener requestListener);

    /**
     * Takes one delay value instead of two timeouts; HeadersRequestListener also receives the
     * response headers as HTTPResponseLowerCaseHeaders.
     */
    HTTPCall getRequest(final String path,
            final HashMap<String, String> getParams, final int delay,
            final HTTPRequestHeadersDelegate delegate,
            final HeadersRequestListener requestListener);

    /**
     * Takes a previously received eTag; GetRequestWithETagListener reports isModified together
     * with an eTag and the body.
     */
    HTTPCall getRequest(final String path,
            final HashMap<String, String> getParams, final String eTag,
            final HTTPRequestHeadersDelegate delegate,
            final GetRequestWithETagListener requestListener);

    HTTPCall getRequest(final String path,
            final HashMap<String, String> getParams,
            final HTTPRequestHeadersDelegate delegate,
            final GeneralRequestListener requestListener);

    HTTPCall getRequest(final String path,
            final HashMap<String, String> getParams,
            final HTTPRequestHeadersDelegate delegate,
            final HeadersRequestListener requestListener);

    /**
     * Same ETag request without a header delegate.
     */
    HTTPCall getRequest(final String path,
            final HashMap<String, String> getParams, final String eTag,
            final GetRequestWithETagListener requestListener);


    /**
     * 带有缓存的get请求
     */
    void getRequestWithCache(final String path,
            final HashMap<String, String> getParams, final int soConnect,
            final int readTimeOut, final HTTPRetryStrategy strategy, final HTTPRequestHeadersDelegate delegate,
            final GeneralCacheRequestListener requestListener);

    /**
     * Same parameters and listener as the delay-based HeadersRequestListener overload of
     * getRequest, under the name getRequestWithourRetry.
     */
    HTTPCall getRequestWithourRetry(final String path, final HashMap<String, String> getParams, final int delay, final HTTPRequestHeadersDelegate delegate,
            final HeadersRequestListener requestListener);


    /**
     * Sends the file at filePath, described by fileType and fileName, together with postParams.
     */
    HTTPCall postFileRequest(final String path,
            final String fileType, final String fileName, final String filePath,
            final HashMap<String, String> postParams, final HTTPRequestHeadersDelegate delegate,
            final GeneralRequestListener requestListener);

    /**
     * Sends body as a JSON string with a single delay and no header delegate; the overload below
     * also drops the delay.
     */
    HTTPCall postJSONRequest(final String path, final String body, final int delay, final GeneralRequestListener requestListener);

    HTTPCall postJSONRequest(final String path, final String body, final GeneralRequestListener requestListener);

    HTTPCall postRequest(final String path,
            final HashMap<String, String> postParams,
            final int connectTimeoutDelay,
            final int readTimeOutDelay,
            final HTTPRequestHeadersDelegate delegate,
            final GeneralRequestListener requestListener);

    /**
     * PostRequestListener receives the whole HTTPResponse rather than a separate code and body.
     */
    HTTPCall postRequest(final String path,
            final HashMap<String, String> postParams, final int delay,
            final HTTPRequestHeadersDelegate delegate,
            final PostRequestListener requestListener);

    HTTPCall postRequest(final String path,
            final HashMap<String, String> postParams,
            final HTTPRequestHeadersDelegate delegate,
            final GeneralRequestListener requestListener);

    /**
     * Carries both postParams and getParams, so query parameters can accompany the posted form
     * fields.
     */
    HTTPCall postRequest(final String path,
            final HashMap<String, String> postParams,
            final HashMap<String, String> getParams,
            final int connectTimeoutDelay,
            final int readTimeOutDelay,
            final HTTPRequestHeadersDelegate delegate,
            final GeneralRequestListener requestListener);

    /**
     * Sends several files from postFiles, keyed by string, alongside postParams, with a single
     * delay value.
     */
    HTTPCall postRequest(final String path,
            final HashMap<String, String> postParams,
            final HashMap<String, File> postFiles, final int delay,
            final HTTPRequestHeadersDelegate delegate,
            final GeneralRequestListener requestListener);

    /**
     * Adds an HTTPInterceptor to this client; SimpleServiceClient registers a sign-failure
     * interceptor on its HTTPService through a method of the same name.
     */
    void addHTTPInterceptor(HTTPInterceptor interceptor);

    //region Listener
    /**
     * 通用请求的回调
     */
    interface GeneralRequestListener {

        /**
         * responseCode is a boxed Integer, so a listener must allow it to be null.
         */
        void onGeneralRequestFinished(IGGSupportException error, Integer responseCode,
                String responseBody);
    }

    /**
     * 带响应头的请求回调
     */
    interface HeadersRequestListener {

        void onHeadersRequestFinished(IGGSupportException error,
                HTTPResponseLowerCaseHeaders responseHeaders, String responseBody);
    }

    /**
     * 带有eTag的get请求回调
     */
    interface GetRequestWithETagListener {

        /**
         * isModified and eTag describe the outcome of a request made with the eTag passed to
         * getRequest.
         */
        void onFinished(IGGSupportException error, boolean isModified, String eTag,
                String body);
    }

    /**
     * 带有缓存的请求回调
     */
    interface GeneralCacheRequestListener {

        /**
         * Matches GeneralRequestListener plus fromSource, which labels where the cached GET's body
         * came from.
         */
        void onGeneralRequestFinished(IGGSupportException error, Integer responseCode,
                String responseBody, String fromSource);
    }

    /**
     * post 请求
     */
    interface PostRequestListener {

        /**
         * Receives the full HTTPResponse for the delay-based postRequest overload.
         */
        void onFinished(IGGSupportException error, HTTPResponse response);
    }

    /**
     * 下载文件的回调
     */
    interface DownloadRequestListener {

        /**
         * Receives the download URL and File for downloadFileRequest.
         */
        void onDownloadRequestFinished(IGGSupportException exception, String downloadURL, File file);
    }
    //endregion
}
