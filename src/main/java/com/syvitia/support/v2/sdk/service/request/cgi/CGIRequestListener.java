/*
 * Single callback that receives an error, the parsed JSON response and its raw text together.
 */
package com.syvitia.support.v2.sdk.service.request.cgi;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;

import org.json.JSONObject;

public interface CGIRequestListener {
    void onCGIRequestFinished(GPCExceptionV2 exception, JSONObject response, String rawResponse);
}
