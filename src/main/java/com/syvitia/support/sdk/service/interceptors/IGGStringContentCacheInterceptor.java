/*
 * Adds ETag-based conditional requests to calls that opt in by carrying the
 * STRING_CONTENT_CACHE_ENABLE header, for example by merging in HEADERS. Before sending, it reads
 * the cached ETag for the request URL through the inherited cacher, sends it as If-None-Match and
 * strips the marker header. On the response it hands 200 and 304 replies to the inherited
 * interceptHttpOk and interceptHttpNotModified methods.
 */
package com.syvitia.support.sdk.service.interceptors;

import com.syvitia.support.sdk.service.network.http.HTTPException;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class IGGStringContentCacheInterceptor extends Abstract304CacheInterceptor {

	private final static String TAG = "StringContentCacheInterceptor";
	private final static String STRING_CONTENT_CACHE_ENABLE = "STRING_CONTENT_CACHE_ENABLE";

	/**
	 * Marker header map that callers can merge into a request to turn the cache on. Only the
	 * presence of the key is checked, so the "true" value is never read.
	 */
	public static final Map<String, String> HEADERS = new HashMap<String, String>();
	static {
		HEADERS.put(STRING_CONTENT_CACHE_ENABLE, "true");
	}

	// 304 http status const from server side
	private static final int HTTP_CODE_OK = 200;
	private static final int HTTP_CODE_NOT_MODIFIED = 304;



	@Override
	public void interceptException(HTTPRequest originalRequest, HTTPException exception) {
	}

	@Override
	public void interceptRequest(HTTPRequest originalRequest) {
		if (!isEnable(originalRequest)) {
			return;
		}

		long t0 = System.currentTimeMillis();
		String eTag = cacher.readETagFromCache(originalRequest.getUrl().toString());
		long t1 = System.currentTimeMillis() - t0;
		LogUtils.d(TAG, "get eTag from cache elapsed time (ms):" + t1);
		originalRequest.getHeaders().addHeader("If-None-Match", eTag);
		originalRequest.getHeaders().getHeaders().remove(STRING_CONTENT_CACHE_ENABLE);
	}

	@Override
	public void interceptResponse(HTTPRequest originalRequest, HTTPResponse httpResponse) {
		if (!isEnable(originalRequest)) {
			return;
		}

		if (null == originalRequest.getUrl()) {
			return;
		}

		String url = originalRequest.getUrl().toString();

		int code = httpResponse.getCode();
		// Any status other than 200 or 304 leaves the cache untouched.
		switch (code) {
			case HTTP_CODE_OK:
				interceptHttpOk(httpResponse, url);
				break;
			case HTTP_CODE_NOT_MODIFIED:
				interceptHttpNotModified(httpResponse, url);
				break;
		}
	}

	@Override
	public int priority() {
		return 0;
	}

	/**
	 * True only when the request header map exists and contains the marker key, whatever its
	 * value.
	 */
	private boolean isEnable(HTTPRequest originalRequest) {
		Map<String, String> headers = originalRequest.getHeaders().getHeaders();
		if (null == headers) {
			return false;
		}

		if (!headers.containsKey(STRING_CONTENT_CACHE_ENABLE)) {
			return false;
		}

		return true;
	}

	String getEtagKey() {
		return "ETag";
	}
}
