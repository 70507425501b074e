package com.syvitia.support.sdk.bean;

import com.syvitia.support.sdk.error.IGGSupportException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service's reply envelope: {"data": ..., "error": {"code": int, "message": string}}. A reply
 * is a success when it has no error or its error code is 0.
 */
public class IGGGeneralResponse {
    private String data;
    private Error error;

    public static IGGGeneralResponse generator(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        IGGGeneralResponse response = new IGGGeneralResponse();
        if (!object.isNull("data")) {
            response.data = object.get("data").toString();
        }
        JSONObject errorObject = object.optJSONObject("error");
        if (errorObject != null) {
            response.error = new Error(errorObject.optInt("code", 0), errorObject.optString("message", ""));
        }
        return response;
    }

    public boolean isSuccess() {
        return error == null || error.getCode() == 0;
    }

    public String getData() {
        return data;
    }

    /**
     * Null when the reply carried no error object.
     */
    public Error getError() {
        return error;
    }

    /**
     * The reply's error as an exception, or the none exception for a success.
     */
    public IGGSupportException createException() {
        if (isSuccess()) {
            return IGGSupportException.noneException();
        }
        return IGGSupportException.exception(String.valueOf(error.getCode()));
    }

    public static class Error {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
