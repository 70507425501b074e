/*
 * Declares a request client in which each call takes a path plus maps of parameters and reports
 * through one of several listener interfaces. Every request method except getRequestWithCache
 * returns an HTTPCall. The listener types differ in what they hand back: a GPCExceptionV2 with a
 * status code and body string, a raw HTTPResponse, lower-cased response headers, an ETag with a
 * from-cache flag, or a downloaded File. The overloads differ in which timeouts, header delegate,
 * monitor flag, retry strategy, ETag or file inputs they take. Interceptors can be added to the
 * client, and the default timeouts are interface constants, which makes them implicitly public,
 * static and final.
 */
package com.syvitia.support.v2.sdk.service.request.general;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.service.network.http.HTTPCall;
import com.syvitia.support.v2.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.HTTPRetryStrategy;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;

import java.io.File;
import java.util.HashMap;

public interface ILegacyServiceClient {

    void addHTTPInterceptor(HTTPInterceptor HTTPInterceptor);

    /**
     * 单个请求的结果回调
     */
    interface RequsetListener {
        /**
         * The response-only success callback of the three outcomes; FilePostListener inherits all
         * three.
         */
        void onSuccess(HTTPResponse response);

        /**
         * Receives both the error and the response, unlike onConnectionError, which has no
         * response to give.
         */
        void onRemoteServiceFailure(GPCExceptionV2 error, HTTPResponse response);

        void onConnectionError(GPCExceptionV2 error);
    }

    interface GeneralCacheRequestListener {
        /**
         * Same arguments as GeneralRequestListener plus a fourth string named cached.
         */
        void onGeneralRequestFinished(GPCExceptionV2 error, Integer httpStatusCode, String decryptedBody, String cached);
    }

    interface GeneralRequestListener {
        /**
         * httpStatusCode is a boxed Integer, so it can be null; implementers should not unbox it
         * unchecked.
         */
        void onGeneralRequestFinished(GPCExceptionV2 error, Integer httpStatusCode, String decryptedBody);
    }

    /**
     * Adds start and progress callbacks to the three RequsetListener outcomes, so an implementer
     * must supply five methods.
     */
    interface FilePostListener extends RequsetListener {
        /**
         * Byte counts are longs, so sizes above the int range fit.
         */
        void onProgress(long currBytes, long totalBytes);

        void onStart();
    }

    interface PostRequestListener {
        /**
         * A single callback carries both the error and the raw HTTPResponse instead of separate
         * success and failure methods.
         */
        void onFinished(GPCExceptionV2 error, HTTPResponse response);
    }

    interface HeadersRequestListener {
        /**
         * Hands back lower-cased response headers and a body named encryptedBody, where the
         * general listener's body is named decryptedBody.
         */
        void onHeadersRequestFinished(GPCExceptionV2 error, HTTPResponseLowerCaseHeaders headers, String encryptedBody);
    }

    interface GetRequestWithETagListener {
        /**
         * The boolean fromCache sits alongside the ETag and body in the same callback.
         */
        void onFinished(GPCExceptionV2 error, boolean fromCache, String eTag, String encryptedBody);
    }

    interface DownloadRequestListener {
        /**
         * Reports the ETag together with the resulting File.
         */
        void onDownloadRequestFinished(GPCExceptionV2 error, String etag, File file);
    }

    /**
     * default connect time out in milliseconds
     */
    int CONNECTION_TIMEOUT_DELAY = 15 * 1000;

    /**
     * default receive time out in milliseconds
     */
    int SO_TIMEOUT_DELAY = 15 * 1000;

    /**
     * GET with both connect and read timeouts given per call, reporting through
     * GeneralRequestListener.
     */
    HTTPCall getRequest(
            final String path,
            final HashMap<String, String> parameters,
            final int connectionTimeOut,
            final int timeOut,
            final HTTPRequestHeadersDelegate headerDelegate,
            final GeneralRequestListener listener
    );

    /**
     * Same as the overload above with a disableMonitor flag placed before the header delegate.
     */
    HTTPCall getRequest(
            final String path,
            final HashMap<String, String> parameters,
            final int connectionTimeOut,
            final int timeOut,
            final boolean disableMonitor,
            final HTTPRequestHeadersDelegate headerDelegate,
            final GeneralRequestListener listener
    );

    /**
     * ETag GET: the caller passes lastETag, and the listener reports the ETag, fromCache and body.
     */
    HTTPCall getRequest(
            final String path,
            final HashMap<String, String> parameters,
            final String lastETag,
            final HTTPRequestHeadersDelegate headerDelegate,
            final GetRequestWithETagListener listener);

    /**
     * Same ETag request without a header delegate.
     */
    HTTPCall getRequest(
            final String path,
            final HashMap<String, String> parameters,
            final String lastETag,
            final GetRequestWithETagListener listener);

    /**
     * Takes no timeout values at all.
     */
    HTTPCall getRequest(
            final String path,
            final HashMap<String, String> parameters,
            final HTTPRequestHeadersDelegate headerDelegate,
            final GeneralRequestListener listener
    );

    /**
     * Differs from the previous overload only in listener type, so passing a bare null listener
     * makes the call ambiguous and will not compile.
     */
    HTTPCall getRequest(
            final String path,
            final HashMap<String, String> parameters,
            final HTTPRequestHeadersDelegate headerDelegate,
            final HeadersRequestListener listener
    );

    /**
     * Headers-style GET with a single timeOut value.
     */
    HTTPCall getRequest(
            final String path,
            final HashMap<String, String> parameters,
            final int timeOut,
            final HTTPRequestHeadersDelegate headerDelegate,
            final HeadersRequestListener listener
    );

    /**
     * Same parameter list as the overload above, under a separate method name.
     */
    HTTPCall getRequestWithourRetry(
            final String path,
            final HashMap<String, String> parameters,
            final int timeOut,
            final HTTPRequestHeadersDelegate headerDelegate,
            final HeadersRequestListener listener
    );

    /**
     * The only method that returns void and the only one taking an HTTPRetryStrategy, so its
     * result arrives through GeneralCacheRequestListener alone, with no HTTPCall handle.
     */
    void getRequestWithCache(
            final String path,
            final HashMap<String, String> parameters,
            final int connectionTimeOut,
            final int timeOut,
            final HTTPRetryStrategy retryStrategy,
            final HTTPRequestHeadersDelegate headerDelegate,
            final GeneralCacheRequestListener listener
    );

    /**
     * Deprecated; postFile below takes separate URL and body maps and reports progress through a
     * FilePostListener.
     */
    @Deprecated
    HTTPCall postFileRequest(
            final String path,
            final String fileFieldName,
            final String fileType,
            final String filePath,
            final HashMap<String, String> fields,
            final HTTPRequestHeadersDelegate headerDelegate,
            final GeneralRequestListener listener
    );

    /**
     * The file is named by filePath and sent under fileFieldName with fileType, beside separate
     * URL and body string maps.
     */
    HTTPCall postFile(
            final String path,
            final String fileFieldName,
            final String fileType,
            final String filePath,
            final HashMap<String, String> urlParams,
            final HashMap<String, String> bodyParams,
            final HTTPRequestHeadersDelegate headerDelegate,
            final FilePostListener listener
    );

    /**
     * Sends the body as a single string, with no parameter maps or header delegate.
     */
    HTTPCall postJSONRequest(
            final String path,
            final String body,
            final GeneralRequestListener listener
    );

    /**
     * Same as above with a timeOut value.
     */
    HTTPCall postJSONRequest(
            final String path,
            final String body,
            final int timeOut,
            final GeneralRequestListener listener
    );

    /**
     * 发送POST请求
     *
     * @param path                      请求接口路径
     * @param parameters                请求参数
     * @param connectionTimeOut         连接超时时间 单位毫秒
     * @param timeOut                   读取超时时间 单位毫秒
     * @param headerDelegate            请求的参数加上签名
     * @param listener                  请求结果
     * @return HTTPCall                 请求
     */
    HTTPCall postRequest(
            final String path,
            final HashMap<String, String> parameters,
            final int connectionTimeOut,
            final int timeOut,
            final HTTPRequestHeadersDelegate headerDelegate,
            final GeneralRequestListener listener
    );

    /**
     * 与上面函数的区别是额外添加了bodyParams参数，作为请求体参数
     **/
    HTTPCall postRequest(
            final String path,
            final HashMap<String, String> urlParams,
            final HashMap<String, String> bodyParams,
            final int connectTimeOut,
            final int readTimeOut,
            final HTTPRequestHeadersDelegate headerDelegate,
            final GeneralRequestListener listener
    );

    /**
     * POST with URL parameters only and no timeout arguments.
     */
    HTTPCall postRequest(
            final String path,
            final HashMap<String, String> urlParams,
            final HTTPRequestHeadersDelegate headerDelegate,
            final GeneralRequestListener listener
    );

    /**
     * The only POST reporting through PostRequestListener, which returns the HTTPResponse together
     * with any error.
     */
    HTTPCall postRequest(
            final String path,
            final HashMap<String, String> urlParams,
            final int timeOut,
            final HTTPRequestHeadersDelegate headerDelegate,
            final PostRequestListener listener
    );

    /**
     * Here bodyParams maps names to File objects rather than strings.
     */
    HTTPCall postRequest(
            final String path,
            final HashMap<String, String> urlParams,
            final HashMap<String, File> bodyParams,
            final int timeOut,
            final HTTPRequestHeadersDelegate headerDelegate,
            final GeneralRequestListener listener
    );

    /**
     * Takes a full fileUrl instead of a path, plus a destination folder and file name.
     */
    HTTPCall downloadFileRequest(
            final String fileUrl,
            final HashMap<String, String> parameters,
            final String desFolder,
            final String desFileName,
            final HTTPRequestHeadersDelegate headerDelegate,
            final DownloadRequestListener listener
    );
}
