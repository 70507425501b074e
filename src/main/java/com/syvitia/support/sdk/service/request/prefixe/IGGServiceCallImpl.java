/*
 * Sends a service request to one host prefix after another. The first attempt goes to the first
 * LinkInfo prefix joined to the path. An AbstractResponseListener checks each result and, while
 * more than one prefix remains and the failure looks host-related, drops the head prefix and
 * re-sends through repeat. getAPIGatewayCallback first turns raw HTTP results and connection
 * errors into ServiceCallResponse objects with business codes. A 200 or 304 answer marks its
 * prefix as picked on the URL builder, and the caller's finish listener gets the final business
 * code; every call shares one HTTPService that signs headers and adds User-Agent and Charset
 * headers.
 */
package com.syvitia.support.sdk.service.request.prefixe;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.service.helper.IGGUserAgentGenerator;
import com.syvitia.support.sdk.service.helper.prefixengine.LinkInfo;
import com.syvitia.support.sdk.service.interceptors.HttpSignFailECEventLogger;
import com.syvitia.support.sdk.service.interceptors.HttpSignFailLogECEventValueCreator;
import com.syvitia.support.sdk.service.interceptors.HttpSignFailLogInterceptor;
import com.syvitia.support.sdk.service.network.http.HTTPException;
import com.syvitia.support.sdk.service.network.http.HTTPExceptionCode;
import com.syvitia.support.sdk.service.network.http.HTTPInterceptor;
import com.syvitia.support.sdk.service.network.http.HTTPRetryStrategy;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestConfig;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.request.IGGSignHeadersBuilder;
import com.syvitia.support.sdk.service.request.api.GenericSingleLinkImpl;
import com.syvitia.support.sdk.service.request.api.HTTPService;
import com.syvitia.support.sdk.service.request.api.HTTPServiceCallback;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.support.sdk.utils.common.IGGServiceURLBuilder;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Deprecated
public class IGGServiceCallImpl implements IServiceCall {
	private static final String TAG = "IGGServiceCall";

	/**
	 * One client serves every call and every verb; it is given full URLs (prefix plus path), so it
	 * is created with an empty base.
	 */
	private HTTPService httpService;
	/**
	 * Read by the signing callback each time a request is signed, so a builder set later with
	 * setCommonHeadsBuilder signs every request sent after that.
	 */
	private IServiceCallCommonHeadsBuilder commonHeadsBuilder;
	/**
	 * Passed to setPickPrefix when a prefix answers 200 or 304.
	 */
	private Context context;

	public IGGServiceCallImpl(Context context, String appId, String appkey) {
		this.context = context;

		// The signing callback strips "/client/" from the path before the builder computes
		// headers, and it reads commonHeadsBuilder only when a request is signed, which is why
		// assigning it on a later line is in time.
		httpService = GenericSingleLinkImpl.create("", new IGGSignHeadersBuilder() {
			@Override
			public Map<String, String> buildHeaders(String pathWithQuery, Map<String, String> parametes) {
				return commonHeadsBuilder.build(getResourceFromPath(pathWithQuery), parametes);
			}
		});
		commonHeadsBuilder = new ServiceCallDefaultCommonHeadsBuilder(appId, appkey, "3.3");
		// Must run after the assignment above, because the sign-fail logger receives
		// commonHeadsBuilder cast to HttpSignFailLogECEventValueCreator; the cast requires the
		// builder in that field to implement it.
		addHTTPInterceptor();
	}

	/**
	 * Interceptors go on the shared HTTPService, so they apply to every later call of every verb.
	 */
	@Override
	public void addHTTPInterceptor(HTTPInterceptor iterator) {
		httpService.addHTTPInterceptor(iterator);
	}

	private void addHTTPInterceptor() {
		// Sign-failure events, built with the constructor's heads builder, are forwarded to
		// SDKEventHelper.logCryptoFlashback.
		httpService.addHTTPInterceptor(new HttpSignFailLogInterceptor(new HttpSignFailECEventLogger((HttpSignFailLogECEventValueCreator) commonHeadsBuilder) {

			@Override
			public void log(JSONObject eventValue) {
				SDKEventHelper.Companion.logCryptoFlashback(eventValue);
			}
		}));
		httpService.addHTTPInterceptor(new HTTPInterceptor() {
			@Override
			public void interceptRequest(HTTPRequest request) {
				// A fresh generator runs per request; an empty result leaves User-Agent unset
				// rather than sending a blank header.
				String ua = new IGGUserAgentGenerator().generate();
				if (!"".equals(ua)) {
					request.getHeaders().addHeader("User-Agent", ua);
				}
				request.getHeaders().addHeader("Charset", "UTF-8");
			}
			@Override
			public void interceptResponse(HTTPRequest request, HTTPResponse response) {

			}
			@Override
			public void interceptException(HTTPRequest request, HTTPException exception) {

			}

			@Override
			public int priority() {
				return 0;
			}
		});
	}

	/**
	 * Replaces only the builder used for signing; the sign-fail logger keeps the instance it got
	 * in the constructor.
	 */
	public void setCommonHeadsBuilder(IServiceCallCommonHeadsBuilder builder) {
		this.commonHeadsBuilder = builder;
	}

	@Override
	public void call(final IGGServiceRequest request) {
		// A null request, a null URL builder or an empty prefix list (checked below) ends the call
		// silently, and the finish listener is never invoked.
		if (request == null || request.getServiceURLBuilder() == null) {
			return;
		}
		IGGServiceRequest.RequestMethod method = request.getMethod();
		IGGServiceURLBuilder serviceURLBuilder = request.getServiceURLBuilder();
		String path = serviceURLBuilder.getPath();
		// This list is handed to the response listener, which removes its head each time it fails
		// over.
		List<LinkInfo> prefixes = request.getServiceURLBuilder().getPrefixes();
		HashMap<String, String> parameters = request.getParameters();
		HashMap<String, String> heads = request.getHeads();
		IGGServiceRequest.IGGServiceRequestFinishListener listener = request.getRequestFinishListener();

		if (prefixes == null || prefixes.size() <= 0) {
			return;
		}
		// The method must be non-null, because switching on a null enum throws
		// NullPointerException; any value outside these cases is dropped without a callback.
		switch (method) {
			// Only GET forwards enableDoOutput from the request.
			case GET:
				get(serviceURLBuilder, path, prefixes, parameters, heads, request.enableDoOutput(), listener);
				break;
			case POST:
				post(serviceURLBuilder, path, prefixes, parameters, heads, listener);
				break;
			case PUT:
				put(serviceURLBuilder, path, prefixes, parameters, heads, listener);
				break;
			case PATCH:
				path(serviceURLBuilder, path, prefixes, parameters, heads, listener);
				break;
			default:
				break;
		}
	}

	/**
	 * Removes every "/client/" occurrence, e.g. "/client/user/info" becomes "user/info"; a null or
	 * empty path is returned unchanged.
	 */
	private String getResourceFromPath(String path) {
		if (!TextUtils.isEmpty(path) && path.contains("/client/")) {
			return path.replace("/client/", "");
		}
		return path;
	}

	/**
	 * Starts with the first prefix; repeat re-sends with whichever prefix is now first and passes
	 * this same listener, so the shrinking list is kept across attempts.
	 */
	private void get(final IGGServiceURLBuilder serviceURLBuilder, final String path, final List<LinkInfo> prefixes, final HashMap<String, String> parameters, final HashMap<String, String> heads, final boolean enableDoOutput, final IGGServiceRequest.IGGServiceRequestFinishListener listener) {
		get(prefixes.get(0).getPrefix(), path, parameters, heads, enableDoOutput, serviceURLBuilder, new AbstractResponseListener(prefixes, listener, serviceURLBuilder) {
			@Override
			public void repeat(List<LinkInfo> prefixes) {
				get(prefixes.get(0).getPrefix(), path, parameters, heads, enableDoOutput, serviceURLBuilder, this);
			}
		});
	}

	private HTTPRequestConfig commonHTTPRequestConfig(IGGServiceURLBuilder serviceURLBuilder) {
		// With several prefixes the next prefix is tried instead of retrying the same one
		HTTPRequestConfig.Builder builderConfig = new HTTPRequestConfig.Builder();
		// The count comes from the builder's current prefix list: with two prefixes HTTP-level
		// retry is off (CLOSE), with one the HTTPService retries once immediately.
		if (serviceURLBuilder.getPrefixes() != null && serviceURLBuilder.getPrefixes().size() > 1) {
			builderConfig.shouldRetry(false);
			builderConfig.retryStrategy(HTTPRetryStrategy.CLOSE);
		} else {
			builderConfig.shouldRetry(true);
			builderConfig.retryStrategy(HTTPRetryStrategy.IMMEDIATELY_ONCE);
		}
		return builderConfig.build();
	}

	/////////////////// GET ////////////////////

	private void get(String domain, String path, final HashMap<String, String> parameters,
									final HashMap<String, String> heads, boolean enableDoOutput, final IGGServiceURLBuilder serviceURLBuilder, final ServiceCallResponseListener listener) {

		// The URL is the plain concatenation domain + path with no separator added, so one of the
		// two must supply the slash.
		httpService.get(domain + path, parameters, heads, enableDoOutput, null, commonHTTPRequestConfig(serviceURLBuilder), getAPIGatewayCallback(listener));
	}


	/////////////////// post ////////////////////

	private void post(final IGGServiceURLBuilder serviceURLBuilder, final String path, final List<LinkInfo> prefixes,
					  final HashMap<String, String> parameters, final HashMap<String, String> heads, final IGGServiceRequest.IGGServiceRequestFinishListener listener) {
		// Same failover as GET, without enableDoOutput.
		post(prefixes.get(0).getPrefix(), path, parameters, heads, serviceURLBuilder, new AbstractResponseListener(prefixes, listener, serviceURLBuilder) {
			@Override
			public void repeat(List<LinkInfo> prefixes) {
				post(prefixes.get(0).getPrefix(), path, parameters, heads, serviceURLBuilder, this);
			}
		});
	}

	private void post(String domain, String path, final HashMap<String, String> parameters, final HashMap<String, String> heads, final IGGServiceURLBuilder serviceURLBuilder,
					  final ServiceCallResponseListener listener) {
		httpService.post(domain + path, heads, parameters, null, commonHTTPRequestConfig(serviceURLBuilder), getAPIGatewayCallback(listener));
	}

	/////////////////// put ////////////////////

	private void put(final IGGServiceURLBuilder serviceURLBuilder, final String path, final List<LinkInfo> prefixes,
					 final HashMap<String, String> parameters, final HashMap<String, String> heads, final IGGServiceRequest.IGGServiceRequestFinishListener listener) {
		put(prefixes.get(0).getPrefix(), path, parameters, heads, serviceURLBuilder, new AbstractResponseListener(prefixes, listener, serviceURLBuilder) {
			@Override
			public void repeat(List<LinkInfo> prefixes) {
				put(prefixes.get(0).getPrefix(), path, parameters, heads, serviceURLBuilder, this);
			}
		});
	}

	private void put(String domain, String path, final HashMap<String, String> parameters, final HashMap<String, String> heads, final IGGServiceURLBuilder serviceURLBuilder,
					 final ServiceCallResponseListener listener) {
		httpService.post(domain + path, heads, parameters, null, commonHTTPRequestConfig(serviceURLBuilder), getAPIGatewayCallback(listener));
	}

	/////////////////// path ////////////////////

	private void path(final IGGServiceURLBuilder serviceURLBuilder, final String path, final List<LinkInfo> prefixes,
					  final HashMap<String, String> parameters, final HashMap<String, String> heads, final IGGServiceRequest.IGGServiceRequestFinishListener listener) {
		path(prefixes.get(0).getPrefix(), path, parameters, heads, serviceURLBuilder, new AbstractResponseListener(prefixes, listener, serviceURLBuilder) {
			@Override
			public void repeat(List<LinkInfo> prefixes) {
				path(prefixes.get(0).getPrefix(), path, parameters, heads, serviceURLBuilder, this);
			}
		});
	}

	private void path(String domain, String path, final HashMap<String, String> parameters, final HashMap<String, String> heads, final IGGServiceURLBuilder serviceURLBuilder,
					  final ServiceCallResponseListener listener) {
		httpService.post(domain + path, heads, parameters, null, commonHTTPRequestConfig(serviceURLBuilder), getAPIGatewayCallback(listener));
	}

	/////////////////// prefixe ////////////////////

	private abstract class AbstractResponseListener implements ServiceCallResponseListener {

		/**
		 * The same list object passed to call; its head is the prefix of the current attempt.
		 */
		final List<LinkInfo> prefixes;
		final IGGServiceRequest.IGGServiceRequestFinishListener listener;
		final IGGServiceURLBuilder serviceURLBuilder;

		AbstractResponseListener(List<LinkInfo> prefixes, IGGServiceRequest.IGGServiceRequestFinishListener listener, IGGServiceURLBuilder serviceURLBuilder) {
			this.prefixes = prefixes;
			this.listener = listener;
			this.serviceURLBuilder = serviceURLBuilder;
		}

		/**
		 * Fails over only while more than one prefix remains, so the last prefix's result is
		 * always final. Trace with [A, B, C]: A hits a connection error with the network
		 * available, so A is removed and B is tried; B answers 200, so B is picked and the
		 * listener gets code "0".
		 */
		@Override
		public void onReponse(final ServiceCallResponse repeatresponse) {
			if (prefixes.size() > 1) {
				if (isNeedRetry(repeatresponse)) {
					prefixes.remove(0);
					repeat(prefixes);
				} else {
					if (canSelectThisPrefixe(repeatresponse)) {
						serviceURLBuilder.setPickPrefix(context, prefixes.get(0));
					}
					if (listener != null) {
						// The business code becomes the exception code: "0" for 200, "6000" for
						// other statuses, or the code chosen for a connection error.
						listener.onFinished(IGGSupportException.exception(String.valueOf(repeatresponse.error.businessErrorCode)), repeatresponse.request, repeatresponse.response);
					}
				}
			} else {
				// Last remaining prefix: its result is reported whatever it is, and it is picked
				// only on 200 or 304.
				if (canSelectThisPrefixe(repeatresponse)) {
					serviceURLBuilder.setPickPrefix(context, prefixes.get(0));
				}
				if (listener != null) {
					listener.onFinished(IGGSupportException.exception(String.valueOf(repeatresponse.error.businessErrorCode)), repeatresponse.request, repeatresponse.response);
				}
			}
		}

		/**
		 * Implementations re-send the same request with prefixes.get(0) and pass themselves as
		 * listener.
		 */
		public abstract void repeat(List<LinkInfo> prefixes);
	}

	private HTTPServiceCallback getAPIGatewayCallback(final ServiceCallResponseListener listener) {
		HTTPServiceCallback callback = new HTTPServiceCallback() {
			@Override
			public void onResponse(HTTPRequest request, HTTPResponse response) {
				ServiceCallResponse serviceCallResponse = new ServiceCallResponse();
				serviceCallResponse.request = request;
				serviceCallResponse.response = response;
				// Only 200 counts as success, with business code 0 and the body as data; any other
				// status gets business code 6000 and no data.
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
				// 3000 stays for INVALID_REQUEST_URL and REQUEST_METHOD_UNSUPPORT, request
				// creation failures and thrown exceptions map to 4000, and any other error reuses
				// its own code.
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
				// A connection error without a throwable yields an empty message.
				String message = exception.getThrowable() != null ? exception.getThrowable().getMessage() : "";
				ServiceCallError error = new ServiceCallError(exception.getError().getCode(),businessErrorCode,message);
				ServiceCallResponse serviceCallResponse = new ServiceCallResponse();
				serviceCallResponse.request = request;
				// Setting httpException is what lets isNeedRetry tell a connection error from an
				// HTTP status.
				serviceCallResponse.httpException = exception;
				serviceCallResponse.error = error;
				listener.onReponse(serviceCallResponse);
			}
		};
		return callback;
	}

	/**
	 * Connection errors trigger failover unless the network is unavailable or the request threw a
	 * runtime exception; HTTP answers trigger it on any status but 200 and 304, so a 503 or 404
	 * moves to the next prefix while a 304 does not.
	 */
	private boolean isNeedRetry(ServiceCallResponse response) {
		//need retry nextprefixe
		if (response.httpException != null) {
			if (!response.httpException.isNetworkAvailable()) {
				LogUtils.d(TAG, "isNeedRetry isNetworkAvailable false");
				return false;
			}
			if (HTTPExceptionCode.REQUEST_THROW_RUNTIME_EXCEPTION_FAIL == response.httpException.getError()) {
				LogUtils.d(TAG, "isNeedRetry isNetworkAvailable false");
				return false;
			}
			LogUtils.d(TAG, "httpException, retry.");
			return true;
		} else {
			// response.response is non-null here because getAPIGatewayCallback sets either
			// httpException or response.
			if (200 != response.response.getCode()
					&& response.response.getCode() != 304) {
				LogUtils.d(TAG, "HTTP Response code is not Available.");
				return true;
			}
		}
		LogUtils.d(TAG, "HTTP Response success.");

		return false;
	}

	/**
	 * A connection error carries no response, so its prefix is never picked.
	 */
	private boolean canSelectThisPrefixe(ServiceCallResponse response) {
		//we only select the best response
		if (response.response == null
				|| (200 != response.response.getCode() && response.response.getCode() != 304)) {
			return false;
		}
		return true;
	}

}
