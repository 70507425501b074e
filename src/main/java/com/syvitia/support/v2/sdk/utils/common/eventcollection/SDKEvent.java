package com.syvitia.support.v2.sdk.utils.common.eventcollection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The value of an "sdk.api.failed" event: which URL failed, how, and the details. The fields live
 * in one JSONObject, which toJson returns itself, so sensitiveData also masks an event built from
 * it earlier.
 */
public class SDKEvent {
    private static final String SENSITIVE_PARAMS = "(?i)([\\w-]*(?:token|key|secret|password|sign)[\\w-]*)=([^&\\s]*)";

    private final JSONObject json = new JSONObject();

    public SDKEvent() {
    }

    public void setException(Throwable exception) {
        put("exception", exception == null ? null : exception.getClass().getName() + ": " + exception.getMessage());
    }

    public void setURL(String url) {
        put("url", url);
    }

    public void setUrlStr(String url) {
        put("url", url);
    }

    public String getMsg() {
        return json.optString("msg", null);
    }

    public void setMsg(String msg) {
        put("msg", msg);
    }

    public void setHTTPCode(int httpCode) {
        put("http_code", httpCode);
    }

    public void setError(String error) {
        put("error", error);
    }

    public JSONObject toJson() throws JSONException {
        return json;
    }

    /**
     * Masks the values of token, key, secret, password and sign parameters in the URL and message.
     */
    public void sensitiveData() {
        for (String key : new String[]{"url", "msg"}) {
            String value = json.optString(key, null);
            if (value != null) {
                put(key, value.replaceAll(SENSITIVE_PARAMS, "$1=***"));
            }
        }
    }

    private void put(String key, Object value) {
        try {
            // A null value removes the key.
            json.put(key, value);
        } catch (JSONException e) {
            // only thrown for a null key or a non-finite number, neither of which is put here
        }
    }
}
