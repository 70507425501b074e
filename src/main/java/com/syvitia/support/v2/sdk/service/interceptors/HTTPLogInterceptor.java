/*
 * Writes request, response and error details to the log for debugging, each section starting with
 * an arrow marker line. Requests are logged at debug level. Failed responses are logged entirely
 * at error level, while successful ones log the URL and code at info level and the headers and
 * body at debug level.
 */
package com.syvitia.support.v2.sdk.service.interceptors;

import com.syvitia.support.v2.sdk.service.network.http.HTTPException;
import com.syvitia.support.v2.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestStringBody;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.util.LogUtils;

public class HTTPLogInterceptor implements HTTPInterceptor {
    private static final String TAG = "HTTPLogInterceptor";
    private static final String TAG_HTTP = "HTTP";

    @Override
    public void interceptRequest(final HTTPRequest request) {
        // Each method wraps its logging in a try block, so a null URL or headers object, or a
        // failing getter, is logged under the class tag instead of breaking the call.
        try {
            LogUtils.d(TAG_HTTP, "----------->");
            LogUtils.d(TAG_HTTP, "Request URL:" + request.getUrl().toString());
            LogUtils.d(TAG_HTTP, "Method:" + request.getMethod());
            LogUtils.d(TAG_HTTP, "Headers:" + request.getHeaders().toString());
            if (request.getBody() != null) {
                // Only string bodies have their content printed; every body, whatever its type,
                // still has its content type logged.
                if (request.getBody() instanceof HTTPRequestStringBody) {
                    LogUtils.d(TAG_HTTP, "Request Body:" + (((HTTPRequestStringBody) request.getBody()).getContent()));
                }
                LogUtils.d(TAG_HTTP, "Request ContentType:" + request.getBody().getContentType());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public void interceptException(final HTTPRequest request, final HTTPException exception) {
        try {
            // Logs the code from the exception's error object together with the wrapped
            // throwable's stack trace.
            LogUtils.e(TAG_HTTP, "URL:" + request.getUrl().toString() + " ERROR Code:" + exception.getError().getCode(), exception.getThrowable());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public void interceptResponse(final HTTPRequest request, final HTTPResponse response) {
        try {
            // The isSuccess flag picks the log level: every line for a failure goes to error
            // level, while a success splits its lines between info and debug.
            if (!response.isSuccess()) {
                LogUtils.e(TAG_HTTP, "<-----------");
                LogUtils.e(TAG_HTTP, "Response from URL:" + request.getUrl().toString());
                LogUtils.e(TAG_HTTP, "Response Code:" + response.getCode());
                LogUtils.e(TAG_HTTP, "Response Headers:" + response.getHeaders().toString());
                if (response.getBody() != null) {
                    LogUtils.e(TAG_HTTP, "Response ContentType:" + response.getBody().getContentType());
                    LogUtils.e(TAG_HTTP, "Response Body:" + response.getBody().getString());
                }
            } else {
                LogUtils.d(TAG_HTTP, "<-----------");
                LogUtils.i(TAG_HTTP, "Response from URL:" + request.getUrl().toString());
                LogUtils.i(TAG_HTTP, "Response Code:" + response.getCode());
                LogUtils.d(TAG_HTTP, "Response Headers:" + response.getHeaders().toString());
                if (response.getBody() != null) {
                    LogUtils.d(TAG_HTTP, "Response ContentType:" + response.getBody().getContentType());
                    LogUtils.d(TAG_HTTP, "Response Body:" + response.getBody().getString());
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public int priority() {
        return 0;
    }
}
