/*
 * Stamps each outgoing request with a User-Agent header from IGGUserAgentGenerator when that
 * generator produces one, and always adds "Charset: UTF-8". Responses and exceptions are ignored.
 */
package com.syvitia.support.sdk.service.interceptors;

import com.syvitia.support.sdk.service.helper.IGGUserAgentGenerator;
import com.syvitia.support.sdk.service.network.http.HTTPException;
import com.syvitia.support.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;

public class UserAgentInterceptor implements HTTPInterceptor {
	
	private final static String TAG = "UserAgentInterceptor";
	private IGGUserAgentGenerator agentGenerator;
	
	/**
	 * One generator is created per interceptor and reused for every request.
	 */
	public UserAgentInterceptor() {
		agentGenerator = new IGGUserAgentGenerator();
	}
	
	@Override
	public void interceptException(HTTPRequest originalRequest,
			HTTPException exception) {
	}

	@Override
	public void interceptRequest(HTTPRequest originalRequest) {
	    final String usesAgent = this.agentGenerator.generate();
	    
	    // An empty generated string means no User-Agent header is added at all, rather than an
	    // empty one.
	    if (!"".equals(usesAgent)){
	        originalRequest.getHeaders().addHeader("User-Agent", usesAgent);
	    }
	    originalRequest.getHeaders().addHeader("Charset", "UTF-8");
	}

	@Override
	public void interceptResponse(HTTPRequest originalRequest,
			HTTPResponse httpResponse) {
	}

	@Override
	public int priority() {
		return 0;
	}

}
