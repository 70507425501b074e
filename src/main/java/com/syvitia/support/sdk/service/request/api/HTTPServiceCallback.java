package com.syvitia.support.sdk.service.request.api;

import com.syvitia.support.sdk.service.network.http.HTTPCallback;

/**
 * The result callback of an HTTPService request.
 */
public interface HTTPServiceCallback extends HTTPCallback {
}
