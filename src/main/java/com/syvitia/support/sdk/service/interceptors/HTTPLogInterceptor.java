/*
 * Writes a trace of each HTTP exchange to the log under the shared "_HTTP_" tag. interceptRequest
 * prints the URL, method, headers and body details, and interceptResponse prints the matching
 * response. interceptException prints the URL with the error code and throwable. Failed responses
 * go out at error level and successful ones at debug level, so a filter on errors alone still
 * shows failed calls. Each method catches its own exceptions and logs them under TAG, so a missing
 * URL or header set never breaks the request flow.
 */
package com.syvitia.support.sdk.service.interceptors;

import com.syvitia.support.sdk.service.network.http.HTTPException;
import com.syvitia.support.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestStringBody;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.util.LogUtils;

public class HTTPLogInterceptor implements HTTPInterceptor {

    private final static String TAG = "HTTPLogInterceptor";

    /**
     * Tag shared by all traffic lines, kept apart from TAG, which is used only for failures inside
     * this logger itself.
     */
    private final static String TAG_HTTP = "_HTTP_";

    @Override
    public void interceptException(final HTTPRequest originalRequest, final HTTPException exception) {
        try {
            LogUtils.e(TAG_HTTP, "URL:" + originalRequest.getUrl().toString() + " ERROR Code:" + exception.getError().getCode(), exception.getThrowable());
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }
    }

    @Override
    public void interceptRequest(final HTTPRequest originalRequest) {
        try {
            // The forward arrow marks the start of an outgoing request and responses open with the
            // reverse arrow, so the two can be told apart in one log stream.
            LogUtils.d(TAG_HTTP, "----------->");
            LogUtils.d(TAG_HTTP, "Request URL:" + originalRequest.getUrl().toString());
            LogUtils.d(TAG_HTTP, "Method:" + originalRequest.getMethod());
            LogUtils.d(TAG_HTTP, "Headers:" + originalRequest.getHeaders().toString());
            // The body text is printed only for string bodies, since only that body type is read
            // for content here, but the content type is printed for any non-null body.
            if ( originalRequest.getBody() != null){
                if(originalRequest.getBody() instanceof HTTPRequestStringBody){
                    LogUtils.d(TAG_HTTP, "Request Body:" + ((HTTPRequestStringBody)originalRequest.getBody()).getContent());
                }
                LogUtils.d(TAG_HTTP, "Request ContentType:" + originalRequest.getBody().getContentType());
            }

        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }
    }

    @Override
    public void interceptResponse(final HTTPRequest originalRequest, final HTTPResponse httpResponse) {
        try{
            // Both branches print the same fields in the same order, and only the log level
            // differs between them.
            if(!httpResponse.isSuccess()) {
                LogUtils.e(TAG_HTTP, "<-----------");
                LogUtils.e(TAG_HTTP, "Response from URL:" + originalRequest.getUrl().toString());
                LogUtils.e(TAG_HTTP, "Response Code:" + httpResponse.getCode());
                LogUtils.e(TAG_HTTP, "Response Headers:" + httpResponse.getHeaders().toString());
                if (httpResponse.getBody() != null) {
                    LogUtils.e(TAG_HTTP, "Response ContentType:" + httpResponse.getBody().getContentType());
                    LogUtils.e(TAG_HTTP, "Response Body:" + httpResponse.getBody().getString());
                }
            }else{
                LogUtils.d(TAG_HTTP, "<-----------");
                LogUtils.d(TAG_HTTP, "Response from URL:" + originalRequest.getUrl().toString());
                LogUtils.d(TAG_HTTP, "Response Code:" + httpResponse.getCode());
                LogUtils.d(TAG_HTTP, "Response Headers:" + httpResponse.getHeaders().toString());
                if (httpResponse.getBody() != null) {
                    LogUtils.d(TAG_HTTP, "Response ContentType:" + httpResponse.getBody().getContentType());
                    LogUtils.d(TAG_HTTP, "Response Body:" + httpResponse.getBody().getString());
                }
            }
        }  catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }
    }

    @Override
    public int priority() {
        return 0;
    }
}
