/*
 * Neither helper is called here, and neither checks the status code: a subclass decides which one
 * applies to a response. Both go through one HttpReponseCacher per instance, which is built from
 * the support cache module when the instance is created and keys entries by URL. The tag header is
 * looked up without regard to case, so getEtagKey may use any case.
 */
package com.syvitia.support.sdk.service.interceptors;

import android.text.TextUtils;

import com.syvitia.support.sdk.service.helper.HttpReponseCacher;
import com.syvitia.support.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponseStringBody;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import java.nio.charset.StandardCharsets;

/**
 * Caches string responses by ETag: a 200 with an ETag stores body and tag; a "not modified"
 * answer gets the stored body back and becomes a 200.
 */
public abstract class Abstract304CacheInterceptor implements HTTPInterceptor {

    private static final String TAG = "Abstract304CacheInterceptor";

    protected HttpReponseCacher cacher = new HttpReponseCacher(
            ModulesManagerInSupport.cacheModuleDeprecated().createHttpResponsCache());

    /**
     * The name of the response header that carries the tag.
     */
    abstract String getEtagKey();

    protected void interceptHttpOk(HTTPResponse response, String url) {
        String eTag = new HTTPResponseLowerCaseHeaders(response.getHeaders()).getHeaderWithLowerCaseKey(getEtagKey());
        // A missing or empty tag, or a body without a string, stores nothing; a stream body
        // returns null from getString and so is never cached.
        if (TextUtils.isEmpty(eTag) || response.getBody() == null || response.getBody().getString() == null) {
            return;
        }
        cacher.writeResponseToCache(url, response.getBody().getString());
        cacher.writeETagToCache(url, eTag);
    }

    protected void interceptHttpNotModified(HTTPResponse response, String url) {
        String cached = cacher.readResponseFromCache(url);
        // With no stored body the response keeps its original code and body.
        if (cached == null) {
            LogUtils.w(TAG, "not modified, but nothing cached for " + url);
            return;
        }
        HTTPResponseStringBody body = new HTTPResponseStringBody();
        // The stored text goes back in as UTF-8 bytes, and parseString() runs before the body is
        // attached.
        body.setBodyBytes(cached.getBytes(StandardCharsets.UTF_8));
        body.parseString();
        response.setBody(body);
        // The code becomes 200, so isSuccess() is true for anything that reads the response later.
        response.setCode(200);
    }
}
