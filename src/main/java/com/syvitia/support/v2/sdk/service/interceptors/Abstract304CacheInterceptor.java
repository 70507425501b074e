/*
 * Subclasses supply the tag header name and call the two package-private helpers with the URL that
 * keys the cache. The cache comes from the shared cache module through HttpReponseCacher, which
 * stores each body and its tag under two keys derived from that URL.
 */
package com.syvitia.support.v2.sdk.service.interceptors;

import com.syvitia.support.v2.sdk.service.helper.HttpReponseCacher;
import com.syvitia.support.v2.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponseStringBody;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import java.nio.charset.StandardCharsets;

/**
 * ETag cache: a 200 stores the body with its entity tag (header named by getEtagKey), and a "not
 * modified" answer gets the stored body put back, so callers always see the content.
 */
public abstract class Abstract304CacheInterceptor implements HTTPInterceptor {

    protected HttpReponseCacher cacher = new HttpReponseCacher(ModulesManagerInSupport.cacheModule().createHttpResponsCache());

    abstract String getEtagKey();

    void interceptHttpOk(HTTPResponse response, String url) {
        String eTag = new HTTPResponseLowerCaseHeaders(response.getHeaders()).getHeaderWithLowerCaseKey(getEtagKey());
        // Without a tag or a body nothing is stored, so any previously cached pair stays.
        if (eTag == null || response.getBody() == null) {
            return;
        }
        cacher.writeResponseToCache(url, response.getBody().getString());
        cacher.writeETagToCache(url, eTag);
    }

    void interceptHttpNotModified(HTTPResponse response, String url) {
        String cached = cacher.readResponseFromCache(url);
        // With nothing cached, the response keeps whatever body it arrived with.
        if (cached == null) {
            return;
        }
        HTTPResponseStringBody body = new HTTPResponseStringBody();
        // The cached string is encoded as UTF-8, and parseString runs on the new body before it
        // replaces the response's body.
        body.setBodyBytes(cached.getBytes(StandardCharsets.UTF_8));
        body.parseString();
        response.setBody(body);
    }
}
