package com.syvitia.support.v2.sdk.service.helper;

import com.syvitia.support.v2.sdk.utils.modules.cache.ICache;
import com.syvitia.support.v2.util.MD5;

/**
 * Keeps HTTP response bodies and their ETags in a cache, keyed by the MD5 of the full URL.
 */
public class HttpReponseCacher {
    private static final String ETAG_SUFFIX = ".etag";
    private final ICache cache;

    public HttpReponseCacher(ICache cache) {
        this.cache = cache;
    }

    public String readResponseFromCache(String url) {
        return cache.read(key(url));
    }

    public String readETagFromCache(String url) {
        return cache.read(key(url) + ETAG_SUFFIX);
    }

    public void writeResponseToCache(String url, String response) {
        cache.write(key(url), response);
    }

    public void writeETagToCache(String url, String eTag) {
        cache.write(key(url) + ETAG_SUFFIX, eTag);
    }

    private static String key(String url) {
        return new MD5().getMD5ofStr(url);
    }
}
