/*
 * Sends GET and POST requests through a legacy service client taken from the factory, and turns
 * each raw reply into a JSON object for a CGIRequestListener. Every reply passes the same checks
 * in order: transport error, status other than 200, null body, body shorter than 32 characters.
 * Only then are the last 32 characters removed and the rest parsed as JSON. The flat and unflat
 * entry points use parseCGIResponse, which pulls out the "result" object, or for unflat its "0"
 * child. The plain get and post overloads use parseCGIGeneralResponse, which hands back the whole
 * parsed object.
 */
package com.syvitia.support.sdk.service.request.cgi;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.support.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.support.sdk.utils.factory.Factory;
import com.syvitia.support.util.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CGIService implements ICGIService {

	public static final String TAG = "CGIService";

	/**
	 * Created once in the constructor and shared by all requests from this instance.
	 */
	private ILegacyServiceClient service;

	public CGIService() {
		this.service = Factory.serviceFactory().createService();
	}

	@Override
	public void postWithFlatStruct(final String URL, final HashMap<String, String> parameters,
								   final int connectTimeOut, final int readTimeOut,
								   final HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener) {
		// The extra boolean argument selects the protected post and marks the reply as flat.
		post(URL, parameters, connectTimeOut, readTimeOut, true, headersDelegate, listener);
	}

	/**
	 * Routes to the protected get with isFlatStruct false, so the listener receives the "0" object
	 * inside "result" rather than "result" itself.
	 */
	@Override
	public void getWithUnflatStruct(final String URL, final HashMap<String, String> parameters,
									final int connectTimeOut, final int readTimeOut,
									final HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener) {
		get(URL, parameters, connectTimeOut, readTimeOut, false, headersDelegate, listener);
	}

	/**
	 * Each branch ends in one listener call. Worked trim: a 40-character body keeps its first 8
	 * characters for parsing. A body of exactly 32 characters leaves an empty string, which fails
	 * to parse and is reported like any JSON error.
	 */
	private void parseCGIResponse(IGGSupportException exception, Integer statusCode, String responseString,
								  final boolean isFlatStruct, final CGIRequestListener listener) {

		if (exception.isOccurred()) {
			LogUtils.e("CGIPostRequest", "CGIPostRequest failed " + "responseString:" + responseString);
			listener.onCGIRequestFinished(exception, null, responseString);
		} else if (statusCode != 200) {
			LogUtils.e(TAG, "The response status code is " + statusCode + "but not HttpStatus.SC_OK");
			listener.onCGIRequestFinished(IGGSupportException.exception("6000"), null, responseString);
		} else if (responseString == null) {
			LogUtils.e(TAG, "Can not read response content");
			listener.onCGIRequestFinished(IGGSupportException.exception("5000"), null, responseString);
		} else if (responseString.length() < 32) {
			LogUtils.e(TAG, "The length of response content is invalid. " + "Actual length is: " + responseString.length());
			listener.onCGIRequestFinished(IGGSupportException.exception("5001"), null, responseString);
		} else {
			// The last 32 characters are stripped before parsing the JSON content
			String result = responseString.substring(0, responseString.length() - 32);
			LogUtils.i(TAG, "result:" + result);

			try {
				JSONObject json = new JSONObject(result);

				if (isFlatStruct) {
					// A missing or non-object "result" comes back as null from getJSONObject
					// rather than as an error, so a success can arrive with a null object.
					listener.onCGIRequestFinished(IGGSupportException.noneException(), getJSONObject("result", json), result);
				} else {
					JSONObject resultJSONObject = getJSONObject("result", json);
					JSONObject temp = null;
					// The guard stops a missing "result" from being looked up on a null object.
					if (resultJSONObject != null) {
						temp = getJSONObject("0", resultJSONObject);
					}
					listener.onCGIRequestFinished(IGGSupportException.noneException(), temp, result);
				}

			} catch (JSONException e) {
				LogUtils.e(TAG, "", e);
				// On a parse failure the untrimmed body is passed back, while the success paths
				// pass the trimmed text.
				listener.onCGIRequestFinished(IGGSupportException.exception("5001"), null, responseString);
			}
		}
	}

	/**
	 * Logs and swallows any lookup failure, such as a missing key or a value that is not an
	 * object, and returns null.
	 */
	private JSONObject getJSONObject(String key, JSONObject json) {
		JSONObject object = null;
		try {
			object = json.getJSONObject(key);
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}

		return object;
	}

	protected void get(final String URL, final HashMap<String, String> parameters,
					   final int connectTimeOut, final int readTimeOut, final boolean isFlatStruct,
					   final HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener) {
		// The anonymous listener captures isFlatStruct and listener, so the shared parser can
		// finish the request when the client replies.
		service.getRequest(URL, parameters, connectTimeOut, readTimeOut, headersDelegate, new ILegacyServiceClient.GeneralRequestListener() {
			@Override
			public void onGeneralRequestFinished(IGGSupportException exception,
												 Integer statusCode, String responseString) {

				parseCGIResponse(exception, statusCode, responseString, isFlatStruct, listener);
			}
		});
	}

	protected void post(final String URL, final HashMap<String, String> parameters,
						final int connectTimeOut, final int readTimeOut, final boolean isFlatStruct,
						final HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener) {
		service.postRequest(URL, parameters, connectTimeOut, readTimeOut, headersDelegate, new ILegacyServiceClient.GeneralRequestListener() {
			@Override
			public void onGeneralRequestFinished(IGGSupportException exception,
												 Integer statusCode, String responseString) {

				parseCGIResponse(exception, statusCode, responseString, isFlatStruct, listener);
			}
		});
	}

	/**
	 * Uses the same checks as parseCGIResponse, with two differences: a null body maps to "5001"
	 * here instead of "5000", and success passes the whole parsed object together with the
	 * untrimmed body text.
	 */
	private void parseCGIGeneralResponse(IGGSupportException exception,
										 Integer statusCode, String responseString,
										 final CGIRequestListener listener) {

		if (exception.isOccurred()) {
			listener.onCGIRequestFinished(exception, null, responseString);
		} else if (statusCode != 200) {
			LogUtils.e(TAG, "The response status code is " + statusCode + "but not HttpStatus.SC_OK");
			listener.onCGIRequestFinished(IGGSupportException.exception("6000"), null, responseString);
		} else if (responseString == null) {
			LogUtils.e(TAG, "Can not read response content");
			listener.onCGIRequestFinished(IGGSupportException.exception("5001"), null, responseString);
		} else if (responseString.length() < 32) {
			LogUtils.e(TAG, "The length of response content is invalid. " + "Actual length is: " + responseString.length());
			listener.onCGIRequestFinished(IGGSupportException.exception("5001"), null, responseString);
		} else {
			String result = responseString.substring(0, responseString.length() - 32);
			LogUtils.i(TAG, "CGIGeneralPostRequest result:" + result);

			try {
				JSONObject json = new JSONObject(result);

				listener.onCGIRequestFinished(IGGSupportException.noneException(), json, responseString);

			} catch (JSONException e) {
				LogUtils.e(TAG, "", e);
				listener.onCGIRequestFinished(IGGSupportException.exception("5001"), null, responseString);
			}
		}
	}

	@Override
	public void post(final String URL, final HashMap<String, String> parameters, final CGIRequestListener listener) {
		// Both timeouts default to 15000, and no headers delegate is given.
		post(URL, parameters, 15000, 15000, null, listener);
	}

	@Override
	public void post(final String URL, final HashMap<String, String> parameters,
					 final HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener) {
		post(URL, parameters, 15000, 15000, headersDelegate, listener);
	}

	@Override
	public void post(final String URL, final HashMap<String, String> parameters, final int connectTimeOut,
					 final int readTimeOut, final HTTPRequestHeadersDelegate headersDelegate,
					 final CGIRequestListener listener) {
		// Unlike the flat and unflat paths, replies here go to parseCGIGeneralResponse and keep
		// the whole JSON object.
		service.postRequest(URL, parameters, connectTimeOut, readTimeOut, headersDelegate, new ILegacyServiceClient.GeneralRequestListener() {
			@Override
			public void onGeneralRequestFinished(IGGSupportException exception,
												 Integer statusCode, String responseString) {

				parseCGIGeneralResponse(exception, statusCode, responseString, listener);
			}
		});
	}

	@Override
	public void get(final String URL, final HashMap<String, String> parameters, final CGIRequestListener listener) {
		get(URL, parameters, 15000, 15000, null, listener);
	}

	@Override
	public void get(final String URL, final HashMap<String, String> parameters,
					final HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener) {
		get(URL, parameters, 15000, 15000, headersDelegate, listener);
	}

	@Override
	public void get(final String URL, final HashMap<String, String> parameters, final int connectTimeOut,
					final int readTimeOut, final HTTPRequestHeadersDelegate headersDelegate,
					final CGIRequestListener listener) {
		service.getRequest(URL, parameters, connectTimeOut, readTimeOut, headersDelegate, new ILegacyServiceClient.GeneralRequestListener() {
			@Override
			public void onGeneralRequestFinished(IGGSupportException exception,
												 Integer statusCode, String responseString) {
				parseCGIGeneralResponse(exception, statusCode, responseString, listener);
			}
		});

	}

}
