/*
 * Adds an x-gpc-ver request header to calls whose URL path starts with one of a fixed list of
 * prefixes, using the version paired with the first matching prefix. The list is filled once in a
 * static block and shared by every instance; responses and exceptions pass through untouched.
 */
package com.syvitia.support.v2.sdk.service.interceptors;

import android.text.TextUtils;

import com.syvitia.support.v2.sdk.service.network.http.HTTPException;
import com.syvitia.support.v2.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 针对部分接口添加"x-gpc-ver"header，按路径前缀匹配第一个目标版本
 */
public class HeaderIGXVerInterceptor implements HTTPInterceptor {

    /**
     * Checked in list order, so a path that matched two prefixes would get the earlier entry's
     * version.
     */
    public static List<APIVersion> targets;

    static {
        targets = new ArrayList<>();
        targets.add(new APIVersion("/ums/member", "2.5"));
        targets.add(new APIVersion("/ums/policy", "2.0"));
        targets.add(new APIVersion("/ums/verify", "2.2"));
    }

    @Override
    public void interceptRequest(HTTPRequest request) {
        URL url = request.getUrl();
        for (APIVersion v : targets) {
            // Plain prefix test: /ums/member/info gets 2.5, and so would /ums/memberlist; an empty
            // path adds nothing.
            if (!TextUtils.isEmpty(url.getPath()) && url.getPath().startsWith(v.api)) {
                request.getHeaders().addHeader("x-gpc-ver", v.version);
                return;
            }
        }
    }

    @Override
    public void interceptResponse(HTTPRequest originalRequest, HTTPResponse response) {

    }

    @Override
    public void interceptException(HTTPRequest originalRequest, HTTPException exception) {

    }

    @Override
    public int priority() {
        return 0;
    }

    private static class APIVersion {

        String api;
        String version;

        public APIVersion(String api,String version) {
            this.api = api;
            this.version = version;
        }
    }

}
