/*
 * Sends an IGGServiceRequest once through a supplied HTTPService, using the request's path as the
 * URL with no prefix failover. GET goes out with parameters and heads, while POST, PUT and PATCH
 * all go through post and also carry the request body as a string body. getHTTPServiceCallback
 * turns the HTTP result or connection error into a ServiceCallResponse with a business code.
 * getResponseListener then hands that to the request's finish listener as an IGGSupportException
 * whose underlying exception carries the request-level error code.
 */
package com.syvitia.support.sdk.service.request.prefixe;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.service.network.http.HTTPException;
import com.syvitia.support.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestStringBody;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.request.api.HTTPService;
import com.syvitia.support.sdk.service.request.api.HTTPServiceCallback;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;

import java.util.HashMap;

public class ServiceCallAGImpl implements IServiceCall {

	/**
	 * Supplied by the caller; every request from this object goes through it.
	 */
	private HTTPService apiGateway;

	public ServiceCallAGImpl(HTTPService apiGateway) {
		this.apiGateway = apiGateway;
	}

	@Override
	public void call(IGGServiceRequest serviceRequest) {
		// A null request is ignored with no callback; a null method would throw
		// NullPointerException at the switch below.
		if (serviceRequest == null) {
			return;
		}
		IGGServiceRequest.RequestMethod method = serviceRequest.getMethod();
		String path = serviceRequest.getPath();
		HashMap<String, String> parameters = serviceRequest.getParameters();
		HashMap<String, String> heads = serviceRequest.getHeads();
		IGGServiceRequest.IGGServiceRequestFinishListener listener = serviceRequest.getRequestFinishListener();

		// There is no default case, so a method outside these four falls through without any
		// callback.
		switch (method) {
			case GET:
				get(path, parameters, heads, getResponseListener(listener));
				break;
			case POST:
				post(path, parameters, serviceRequest.getBody(), heads, getResponseListener(listener));
				break;
			case PUT:
				post(path, parameters, serviceRequest.getBody(), heads, getResponseListener(listener));
				break;
			case PATCH:
				post(path, parameters, serviceRequest.getBody(), heads, getResponseListener(listener));
				break;
		}

	}

	/////////////////// GET ////////////////////
	private void get(String prefixe, final HashMap<String, String> parameters, final HashMap<String, String> heads, final ServiceCallResponseListener listener) {
		apiGateway.get(prefixe, parameters, heads, null, null, getHTTPServiceCallback(listener));
	}

	/////////////////// post ////////////////////

	private void post(String prefixe, final HashMap<String, String> parameters, HashMap<String, String> body, final HashMap<String, String> heads,
					  final ServiceCallResponseListener listener) {
		// A null body becomes an empty string body, so post always sends a body object.
		HTTPRequestStringBody hTTPRequestStringBody = body != null ? new HTTPRequestStringBody(body) : new HTTPRequestStringBody("");
		apiGateway.post(prefixe, heads, parameters, hTTPRequestStringBody, null, null, getHTTPServiceCallback(listener));
	}

	/////////////////// prefixe ////////////////////

	private ServiceCallResponseListener getResponseListener(final IGGServiceRequest.IGGServiceRequestFinishListener listener) {
		// Builds the listener's exception from the business code, e.g. an HTTP 500 gives "6000",
		// and attaches the request-level error code as the underlying exception; with a null
		// finish listener the result is dropped.
		return new ServiceCallResponseListener() {
			@Override
			public void onReponse(ServiceCallResponse serviceCallResponse) {
				if (listener != null) {
					IGGSupportException exception = IGGSupportException.exception(String.valueOf(serviceCallResponse.error.businessErrorCode));
					exception.underlyingException(IGGSupportException.exception(String.valueOf(serviceCallResponse.error.requestError)));
					listener.onFinished(exception, serviceCallResponse.request, serviceCallResponse.response);
				}
			}
		};
	}

	private HTTPServiceCallback getHTTPServiceCallback(final ServiceCallResponseListener listener) {
		HTTPServiceCallback callback = new HTTPServiceCallback() {
			@Override
			public void onResponse(HTTPRequest request, HTTPResponse response) {
				ServiceCallResponse serviceCallResponse = new ServiceCallResponse();
				serviceCallResponse.request = request;
				serviceCallResponse.response = response;
				// Only 200 is success, with code 0 and the body as data; any other status gets
				// 6000.
				if (response.getCode() == 200) {
					ServiceCallError error = new ServiceCallError(response.getCode(),0,"success");
					serviceCallResponse.data = response.getBody().getString();
					serviceCallResponse.error = error;
				} else {
					ServiceCallError error = new ServiceCallError(response.getCode(),6000,"fail");
					serviceCallResponse.error = error;
				}
				listener.onReponse(serviceCallResponse);
			}

			@Override
			public void onConnectionError(HTTPRequest request, HTTPException exception) {
				// 3000 stays for an invalid URL or unsupported method, creation failures and
				// thrown exceptions give 4000, and other errors reuse their own code.
				int businessErrorCode = 3000;
				switch (exception.getError()) {
					case INVALID_REQUEST_URL:
					case REQUEST_METHOD_UNSUPPORT:
						break;
					case CREATE_REQUEST_FAIL:
					case REQUEST_THROW_EXCEPTION_FAIL:
					case REQUEST_THROW_RUNTIME_EXCEPTION_FAIL:
						businessErrorCode = 4000;
						break;
					default:
						businessErrorCode = exception.getError().getCode();
						break;
				}
				String message = exception.getThrowable() != null ? exception.getThrowable().getMessage() : "";
				ServiceCallError error = new ServiceCallError(exception.getError().getCode(),businessErrorCode,message);
				// Only request and error are set, so for connection errors the finish listener
				// receives a null response.
				ServiceCallResponse serviceCallResponse = new ServiceCallResponse();
				serviceCallResponse.request = request;
				serviceCallResponse.error = error;
				listener.onReponse(serviceCallResponse);
			}
		};
		return callback;
	}

	@Override
	public void addHTTPInterceptor(HTTPInterceptor interceptor) {

	}
}
