/*
 * Receives a service reply as a success, as a business error with its code and body, or as a
 * failure code.
 */
package com.syvitia.support.sdk.service.request.client;

import org.json.JSONObject;

public interface ServiceClientResponseListener {

    void onSuccess(JSONObject result);

    void onBusinessError(int code, JSONObject result);

    void onFail(int code);
}
