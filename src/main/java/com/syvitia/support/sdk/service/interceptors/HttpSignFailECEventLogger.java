/*
 * Decides from a JSON response body whether a sign-failure event should be reported, and if so
 * builds the event and passes it to the subclass's log method. logIfNeed drives the steps:
 * isSignFail, then getTraceId, then the injected creator, then log. Each check parses the body on
 * its own. A parse error is logged and turned into the negative default, so a non-JSON body simply
 * produces no event.
 */
package com.syvitia.support.sdk.service.interceptors;

import com.syvitia.support.v2.util.LogUtils;

import java.util.Map;

import org.json.JSONObject;

public abstract class HttpSignFailECEventLogger {
    private static final String TAG = "HttpSignFailECEventLogger";

    private HttpSignFailLogECEventValueCreator signFailLogECEvent;

    public HttpSignFailECEventLogger(HttpSignFailLogECEventValueCreator signFailLogECEvent) {
        this.signFailLogECEvent = signFailLogECEvent;
    }

    /**
     * Returns the top-level "trace_id", or "" when it is absent or null or when the body does not
     * parse.
     */
    protected String getTraceId(String httpResponseBodyStr, Map<String, String> headerMap) {
        String traceId = "";

        try {
            JSONObject root = new JSONObject(httpResponseBodyStr);

            if (!root.isNull("trace_id")) {
                traceId = root.getString("trace_id");
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "getTraceId", ex);
        }

        return traceId;
    }

    /**
     * Only error.extra.collect_event equal to 1 counts. A body such as
     * {"error":{"extra":{"collect_event":2}}}, a missing level or non-JSON text leaves
     * collectEvent at 0 and returns false.
     */
    protected boolean isSignFail(String httpResponseBodyStr, Map<String, String> headerMap) {
        int collectEvent = 0;

        try {
            JSONObject root = new JSONObject(httpResponseBodyStr);

            if (!root.isNull("error")) {
                JSONObject error = root.getJSONObject("error");

                if (!error.isNull("extra")) {
                    JSONObject extra = error.getJSONObject("extra");

                    if (!extra.isNull("collect_event")) {
                        collectEvent = extra.getInt("collect_event");
                    }
                }
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "isSignFail", ex);
        }

        return 1 == collectEvent;
    }

    public void logIfNeed(String httpResponseBodyStr, Map<String, String> headerMap) {
        try {
            if (isSignFail(httpResponseBodyStr, headerMap)) {
                String traceId = getTraceId(httpResponseBodyStr, headerMap);
                JSONObject jsonObject = this.signFailLogECEvent.create(traceId);
                log(jsonObject);
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "logIfNeed", ex);
        }
    }

    public abstract void log(JSONObject jsonObject);
}
