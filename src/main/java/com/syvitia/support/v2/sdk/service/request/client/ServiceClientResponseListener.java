package com.syvitia.support.v2.sdk.service.request.client;

import org.json.JSONObject;

/**
 * Result of an IServiceClient request: the parsed data, a business error with its code and body,
 * or a transport failure with its code.
 */
public interface ServiceClientResponseListener {
    void onSuccess(JSONObject data);

    void onBusinessError(int code, JSONObject body);

    void onFail(int code);
}
