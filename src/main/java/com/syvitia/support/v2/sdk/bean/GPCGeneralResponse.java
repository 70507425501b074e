package com.syvitia.support.v2.sdk.bean;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gateway's reply envelope: {"data": ..., "error": {"code": int, "message": string}}. A reply
 * is a success when it has no error or its error code is 0.
 */
public class GPCGeneralResponse {
    private String data;
    private Error error;

    public static GPCGeneralResponse generator(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        GPCGeneralResponse response = new GPCGeneralResponse();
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
     * The business error as an exception coded with the error code; none on success.
     */
    public GPCExceptionV2 createException() {
        if (isSuccess()) {
            return GPCExceptionV2.noneException();
        }
        return GPCExceptionV2.exception(String.valueOf(error.getCode()));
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
