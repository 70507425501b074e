/*
 * Runs a conditional-request cache over custom headers. Requests carry the cached ETag for their
 * URL in X-If-None-Match, and responses are examined only when the HTTP code is 200, with the
 * status that matters taken from an X-Status header. interceptRequest adds the ETag unless the
 * caller already set one. interceptResponse chooses between the inherited interceptHttpOk and
 * interceptHttpNotModified from X-Status.
 */
package com.syvitia.support.sdk.service.interceptors;

import android.text.TextUtils;

import com.syvitia.support.sdk.service.network.http.HTTPException;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestHeaders;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.syvitia.support.util.LogUtils;

public class UserDefined304Interceptor extends Abstract304CacheInterceptor {

    private final static String TAG = "UserDefined304Interceptor";
    private final static String IF_NONE_MATCH = "X-If-None-Match";

    // 304 http status const from server side
    private static final int HTTP_CODE_OK = 200;
    private static final int HTTP_CODE_NOT_MODIFIED = 304;

    @Override
    public void interceptException(HTTPRequest originalRequest, HTTPException exception) {
    }

    @Override
    public void interceptRequest(HTTPRequest originalRequest) {
        // A request without headers gets a new header set attached, so the ETag has somewhere to
        // go.
        HTTPRequestHeaders headers = originalRequest.getHeaders();
        if (headers == null) {
            headers = new HTTPRequestHeaders();
            originalRequest.setHeaders(headers);
        }

        // A caller-supplied X-If-None-Match takes precedence, and no cache lookup is done then.
        if (headers.get(IF_NONE_MATCH) != null) {
            return;
        }

        long t0 = System.currentTimeMillis();
        String eTag = cacher.readETagFromCache(originalRequest.getUrl().toString());
        long t1 = System.currentTimeMillis() - t0;
        LogUtils.d(TAG, "get eTag from cache elapsed time (ms):" + t1);
        // A null or empty cached ETag adds no header, so a URL with nothing cached goes out as a
        // plain request.
        if (!TextUtils.isEmpty(eTag)) {
            headers.addHeader(IF_NONE_MATCH, eTag);
        }
    }

    @Override
    public void interceptResponse(HTTPRequest originalRequest, HTTPResponse httpResponse) {
        if (null == originalRequest.getUrl()) {
            return;
        }

        int code = httpResponse.getCode();
        // Only HTTP 200 is examined, so a response whose real status code is 304 is not handled
        // here.
        if (code != HTTP_CODE_OK) {
            return;
        }

        String url = originalRequest.getUrl().toString();
        HTTPResponseLowerCaseHeaders headers = new HTTPResponseLowerCaseHeaders(httpResponse.getHeaders());
        String status = headers.getHeaderWithLowerCaseKey("X-Status");
        // A 200 without X-Status is treated as fresh content and goes to interceptHttpOk.
        if (TextUtils.isEmpty(status)) {
            interceptHttpOk(httpResponse, url);
            return;
        }

        int iStatus = com.syvitia.support.util.safelang.Integer.parseIntSafety(status);
        if (iStatus == 0) {
            return;
        }

        // Only 304 is acted on here. An HTTP 200 with "X-Status: 304" goes to
        // interceptHttpNotModified, while "X-Status: 200" or any other non-zero value does
        // nothing, and a parsed 0 has already returned above.
        switch (iStatus) {
            case HTTP_CODE_NOT_MODIFIED:
                interceptHttpNotModified(httpResponse, url);
                break;
        }

    }

    @Override
    public int priority() {
        return 0;
    }

    String getEtagKey() {
        return "X-ETag";
    }

}
