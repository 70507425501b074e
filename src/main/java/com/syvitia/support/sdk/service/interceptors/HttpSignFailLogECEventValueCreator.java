package com.syvitia.support.sdk.service.interceptors;

import org.json.JSONObject;

/**
 * Describes the last signed request, for the event logged when the server rejects its signature.
 */
public interface HttpSignFailLogECEventValueCreator {

    JSONObject create(String traceId);
}
