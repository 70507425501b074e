package com.syvitia.support.v2.sdk.service.request.api;

import com.syvitia.support.v2.sdk.service.network.http.HTTPCallback;

/**
 * HTTPService 的结果回调
 */
public interface HTTPServiceCallback extends HTTPCallback {
}
