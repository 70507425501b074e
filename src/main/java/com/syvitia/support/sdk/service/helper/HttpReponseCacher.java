/*
 * Keeps a body and its ETag as two cache entries under the same lowercase MD5 name, told apart
 * only by suffix, so both always belong to the same URL. A null cache makes every read return null
 * and every write do nothing.
 */
package com.syvitia.support.sdk.service.helper;

import com.syvitia.support.sdk.utils.modules.cache.ICache;
import com.syvitia.support.util.MD5;

/**
 * Keeps the last response body and its ETag per URL in a cache. Entries are named by the MD5 of
 * the URL.
 */
public class HttpReponseCacher {

    private static final String RESPONSE_SUFFIX = ".response";
    private static final String ETAG_SUFFIX = ".etag";

    private final ICache cache;

    public HttpReponseCacher(ICache cache) {
        this.cache = cache;
    }

    public String readResponseFromCache(String url) {
        return cache == null ? null : cache.read(name(url) + RESPONSE_SUFFIX);
    }

    public String readETagFromCache(String url) {
        return cache == null ? null : cache.read(name(url) + ETAG_SUFFIX);
    }

    /**
     * Body and tag are separate writes, so a body can be stored without its tag.
     */
    public void writeResponseToCache(String url, String response) {
        if (cache != null) {
            cache.write(name(url) + RESPONSE_SUFFIX, response);
        }
    }

    public void writeETagToCache(String url, String eTag) {
        if (cache != null) {
            cache.write(name(url) + ETAG_SUFFIX, eTag);
        }
    }

    private String name(String url) {
        // A null URL is hashed as an empty string, so it shares entries with "".
        return new MD5().getMD5ofStr(url == null ? "" : url).toLowerCase();
    }
}
