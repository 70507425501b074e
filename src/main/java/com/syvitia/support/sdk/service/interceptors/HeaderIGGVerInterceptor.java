/*
 * Adds an "IGG-Ver" header to outgoing requests whose URL path starts with one of a fixed set of
 * API paths, using the version paired with that path. Responses and exceptions pass through
 * without change.
 */
package com.syvitia.support.sdk.service.interceptors;

import android.text.TextUtils;

import com.syvitia.support.sdk.service.network.http.HTTPException;
import com.syvitia.support.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 构建IGG-Ver请求头
 */

public class HeaderIGGVerInterceptor implements HTTPInterceptor {

    private static class APIVersion {
        String api;

        String version;

        public APIVersion(String api, String version) {
            this.api = api;
            this.version = version;
        }
    }

    /**
     * Entries are checked in list order and the first match wins. A longer path that shares a
     * prefix with a shorter one must therefore come before it to get its own version.
     */
    public static List<APIVersion> targets = new ArrayList<APIVersion>();

    static {
        targets.add(new APIVersion("/ums/member", "2.3"));
        targets.add(new APIVersion("/ums/policy", "1.1"));
        targets.add(new APIVersion("/ums/verify", "1.0"));
    }

    @Override
    public void interceptRequest(HTTPRequest request) {
        URL url = request.getUrl();
        for (APIVersion apiVersion : targets) {
            // This is a prefix test, so "/ums/member/info" gets version 2.3. A request with an
            // empty path never gets the header.
            if (!TextUtils.isEmpty(url.getPath()) && url.getPath().startsWith(apiVersion.api)) {
                request.getHeaders().addHeader("IGG-Ver", apiVersion.version);
                // Stopping at the first match keeps a request from getting more than one IGG-Ver
                // value.
                break;
            }
        }
    }

    @Override
    public void interceptResponse(HTTPRequest request, HTTPResponse response) {

    }

    @Override
    public void interceptException(HTTPRequest request, HTTPException e) {

    }
}
