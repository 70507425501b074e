/*
 * Reuses the Abstract304CacheInterceptor handling for servers that answer 200 and put the real
 * status in an X-Status header. Outgoing requests get X-If-None-Match holding the ETag the
 * inherited cacher has for the same full URL; incoming 200 responses go to interceptHttpOk, or to
 * interceptHttpNotModified when X-Status says 304. getEtagKey supplies X-ETag as the ETag key for
 * the base class.
 */
package com.syvitia.support.v2.sdk.service.interceptors;

import android.text.TextUtils;

import com.syvitia.support.v2.sdk.service.network.http.HTTPException;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequestHeaders;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.syvitia.support.v2.util.LogUtils;

/**
 * Abstract304CacheInterceptor 的子类 ,此Interceptor用于处理其他方的返回码304
 *
 * 条件：服务器没有提供304或NOT_MODIFIED返回码,而是由服务器在X-Status header中返回状态码
 */
public class UserDefined304Interceptor extends Abstract304CacheInterceptor {

    private static final String TAG = "UserDefined304Interceptor";
    private static final String IF_NONE_MATCH = "X-If-None-Match";

    @Override
    public void interceptRequest(HTTPRequest request) {

        HTTPRequestHeaders headers = request.getHeaders();
        // Creating the header set when absent lets the ETag be attached even to a request built
        // without headers.
        if(headers==null){
            headers = new HTTPRequestHeaders();
            request.setHeaders(headers);
        }
        // A caller-supplied X-If-None-Match wins and the cache is not read at all.
        if(headers.get(IF_NONE_MATCH)!=null){
            return;
        }

        long s = System.currentTimeMillis();
        String eTag = cacher.readETagFromCache(request.getUrl().toString());
        LogUtils.d(TAG, "get eTag from cache elapsed time (ms):" + (System.currentTimeMillis() - s));

        if (!TextUtils.isEmpty(eTag)) {
            headers.addHeader(IF_NONE_MATCH, eTag);
        }

    }

    @Override
    public void interceptResponse(HTTPRequest originalRequest, HTTPResponse response) {
        //url不能为空
        if(originalRequest.getUrl()==null){
            return;
        }

        int code = response.getCode();
        // Only 200 is examined, since this server signals 304 through X-Status rather than the
        // response code.
        if (code != 200) {
            return;
        }

        String url = originalRequest.getUrl().toString();

        //定位X-Status是否存在
        String statuString = new HTTPResponseLowerCaseHeaders(response.getHeaders()).getHeaderWithLowerCaseKey("X-Status");
        if (TextUtils.isEmpty(statuString)) {
            interceptHttpOk(response, url);
        }else{
            int status = com.syvitia.support.v2.util.safelang.Integer.parseIntSafety(statuString);
            // A status of 0 returns without either handler; any other value but 304, such as 200,
            // is also left alone.
            if (status == 0) {
                return;
            }
            if (status == 304) {
                interceptHttpNotModified(response, url);
            }
        }

    }


    @Override
    public void interceptException(HTTPRequest originalRequest, HTTPException exception) {

    }

    @Override
    public int priority() {
        return 0;
    }

    @Override
    String getEtagKey() {
        return "X-ETag";
    }
}
