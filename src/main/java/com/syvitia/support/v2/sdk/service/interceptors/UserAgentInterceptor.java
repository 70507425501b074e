/*
 * Stamps requests with a User-Agent header from GPCUserAgentGenerator when it yields a non-empty
 * value, and always with Charset: UTF-8; responses and exceptions pass through.
 */
package com.syvitia.support.v2.sdk.service.interceptors;

import com.syvitia.support.v2.sdk.service.helper.GPCUserAgentGenerator;
import com.syvitia.support.v2.sdk.service.network.http.HTTPException;
import com.syvitia.support.v2.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.v2.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.v2.sdk.service.network.http.response.HTTPResponse;

public class UserAgentInterceptor implements HTTPInterceptor {

    private static final String TAG = "UserAgentInterceptor";

    private GPCUserAgentGenerator agentGenerator;

    public UserAgentInterceptor() {
        // One generator per interceptor, but generate runs again for each request, so the value is
        // rebuilt every time.
        agentGenerator = new GPCUserAgentGenerator();
    }

    @Override
    public void interceptRequest(HTTPRequest request) {
        String ua = agentGenerator.generate();
        // An empty string skips the User-Agent header, while Charset is still added below.
        if(!"".equals(ua)){
            request.getHeaders().addHeader("User-Agent",ua);
        }
        request.getHeaders().addHeader("Charset", "UTF-8");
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

}
