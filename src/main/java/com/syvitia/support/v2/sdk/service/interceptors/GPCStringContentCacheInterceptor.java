/*
 * Adds conditional-GET caching for requests marked with the HEADERS map's marker key. On the way
 * out, it looks up the cached ETag for the full URL string, sends it as If-None-Match and removes
 * the marker so it does not reach the server. On the way back, it hands 200 and 304 responses,
 * together with the URL string, to the inherited handlers.
 */
package com.syvitia.support.v2.sdk.service.interceptors;

import com.syvitia.support.v2.sdk.service.network.http.HTTPException;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GPCStringContentCacheInterceptor extends Abstract304CacheInterceptor {
    private static final String TAG = "StringContentCacheInterceptor";
    private static final String STRING_CONTENT_CACHE_ENABLE = "STRING_CONTENT_CACHE_ENABLE";
    /**
     * Callers mark a request by adding these headers; only the key matters, because isEnable
     * checks containsKey and ignores the value.
     */
    public static final Map<String, String> HEADERS = new HashMap<>();
    static {
        HEADERS.put(STRING_CONTENT_CACHE_ENABLE, "true");
    }

    @Override
    public void interceptRequest(HTTPRequest request) {
        if (isEnable(request)) {
            long readETagTime = System.currentTimeMillis();
            String eTag = cacher.readETagFromCache(request.getUrl().toString());
            LogUtils.d(TAG, "get eTag from cache elapsed time (ms):" + (System.currentTimeMillis() - readETagTime));
            request.getHeaders().addHeader("If-None-Match", eTag);
            request.getHeaders().getHeaders().remove(STRING_CONTENT_CACHE_ENABLE);
        }
    }

    @Override
    public void interceptResponse(HTTPRequest request, HTTPResponse response) {
        if (isEnable(request)) {
            // A request without a URL is ignored here, since both handlers need the URL string.
            if (request.getUrl() == null) {
                return;
            }
            String url = request.getUrl().toString();
            // Only 200 and 304 are handled; every other code, errors included, passes through
            // without reaching either handler.
            switch (response.getCode()) {
                case 200:
                    interceptHttpOk(response, url);
                    break;
                case 304:
                    interceptHttpNotModified(response, url);
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isEnable(HTTPRequest request) {
        Map<String, String> headers = request.getHeaders().getHeaders();
        if (null != headers) {
            if (headers.containsKey(STRING_CONTENT_CACHE_ENABLE)) {
                return true;
            }
        }
        return false;
    }

    @Override
    String getEtagKey() {
        return "ETag";
    }

    @Override
    public void interceptException(HTTPRequest request, HTTPException exception) {

    }

    @Override
    public int priority() {
        return 0;
    }
}
