/*
 * Receives the outcome of a CGI request: an error, the parsed JSON result and the raw response
 * text.
 */
package com.syvitia.support.sdk.service.request.cgi;

import com.syvitia.support.sdk.error.IGGSupportException;

import org.json.JSONObject;

public interface CGIRequestListener {

    void onCGIRequestFinished(IGGSupportException exception, JSONObject result, String raw);
}
