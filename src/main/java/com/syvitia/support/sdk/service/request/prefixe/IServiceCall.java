/*
 * Contract for sending an IGGServiceRequest and for adding HTTP interceptors to the sender.
 */
package com.syvitia.support.sdk.service.request.prefixe;

import com.syvitia.support.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;

public interface IServiceCall {

	void call(final IGGServiceRequest serviceRequest);

	void addHTTPInterceptor(HTTPInterceptor iterator);
}
