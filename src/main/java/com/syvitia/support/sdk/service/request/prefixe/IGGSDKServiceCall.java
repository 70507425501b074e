package com.syvitia.support.sdk.service.request.prefixe;

import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.account.interceptor.HTTPCryptoInterceptor;
import com.syvitia.support.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.support.v2.sdk.GPCConfigurationManager;

/**
 * The default service call: prefix failover with signed headers for the game set on
 * IGGSDKSupport, plus the crypto form fields when HTTP crypto is enabled.
 */
public class IGGSDKServiceCall implements IServiceCall {

	private final IGGServiceCallImpl serviceCall;

	public IGGSDKServiceCall() {
		IGGSDKSupport support = IGGSDKSupport.sharedInstance();
		serviceCall = new IGGServiceCallImpl(support.getApplication(), support.getGameId(), support.getSecretKey());
		if (support.isHTTPCryptoEnable()) {
			serviceCall.addHTTPInterceptor(new HTTPCryptoInterceptor(GPCConfigurationManager.sharedInstance().configuration()));
		}
	}

	@Override
	public void call(IGGServiceRequest serviceRequest) {
		serviceCall.call(serviceRequest);
	}

	@Override
	public void addHTTPInterceptor(HTTPInterceptor interceptor) {
		serviceCall.addHTTPInterceptor(interceptor);
	}
}
