package com.syvitia.support.v2.sdk.error;

import com.syvitia.support.v2.util.LogUtils;

import java.util.Map;

/**
 * Error value of the v2 support layer, chained through underlyingException. The code "0" means
 * "no error"; any other code, null included, counts as an error.
 */
public class GPCExceptionV2 extends Exception {

    private final static String TAG = "GPCExceptionV2";
    private final static String NO_EXCEPTION_CODE = "0";
    private final static int MAX_CHAIN = 10;

    private String code;
    private String suggestion;
    private String situation;
    private GPCExceptionV2 underlyingException;

    private GPCExceptionV2(String code, String situation) {
        this.code = code;
        this.situation = situation;
    }

    public boolean isNone() {
        return NO_EXCEPTION_CODE.equals(code);
    }

    public boolean isOccurred() {
        return !NO_EXCEPTION_CODE.equals(code);
    }

    public String getCode() {
        return code;
    }

    /**
     * Code of the underlying exception, or "" when there is none.
     */
    public String getBaseErrorCode() {
        if (underlyingException != null) {
            return underlyingException.code;
        }
        return "";
    }

    public String getSituation() {
        return situation;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public GPCExceptionV2 suggestion(String suggestion) {
        this.suggestion = suggestion;
        return this;
    }

    public GPCExceptionV2 getUnderlyingException() {
        return underlyingException;
    }

    public GPCExceptionV2 underlyingException(GPCExceptionV2 le) {
        underlyingException = le;
        return this;
    }

    /**
     * The codes of the chain from this one down, joined by "-" (at most 10 nodes), e.g. "120907-3".
     */
    public String getReadableUniqueCode() {
        StringBuilder sb = new StringBuilder();
        GPCExceptionV2 n = this;
        for (int i = 0; n != null && i < MAX_CHAIN; i++, n = n.underlyingException) {
            if (i > 0) sb.append('-');
            sb.append(n.code);
        }
        return sb.toString();
    }

    /**
     * Logs each node from this one down the chain, at most 10 nodes.
     */
    public void printReadableUniqueCode() {
        GPCExceptionV2 n = this;
        for (int i = 0; n != null && i < MAX_CHAIN; i++, n = n.underlyingException) {
            LogUtils.e(TAG, "error code:" + n.code + ", underlying error code:" + n.getBaseErrorCode());
        }
    }

    /**
     * Returns 0 when the code is null or not numeric.
     */
    public int getCodeInteger() {
        try {
            return Integer.parseInt(code);
        } catch (Exception e) {
            LogUtils.e(TAG, "transform code to Integer error.code:" + code, e);
            return 0;
        }
    }

    public static GPCExceptionV2 exception(String code, String suggestion, String situation, GPCExceptionV2 underlyingException) {
        GPCExceptionV2 le = new GPCExceptionV2(code, situation);
        le.suggestion(suggestion).underlyingException(underlyingException);
        return le;
    }

    public static GPCExceptionV2 exception(String code, String situation) {
        return new GPCExceptionV2(code, situation);
    }

    public static GPCExceptionV2 exception(String code) {
        return new GPCExceptionV2(code, "");
    }

    public static GPCExceptionV2 noneException() {
        GPCExceptionV2 noneException = new GPCExceptionV2(NO_EXCEPTION_CODE, "");
        noneException.suggestion("").underlyingException(null);
        return noneException;
    }

    /**
     * Maps a transport error to an SDK error: source codes 3000/4000 take the mapped code with
     * situation "32", 6000 the mapped code with "20"; every other source becomes unknownCode with
     * situation "10". The source exception becomes the underlying one.
     */
    public static GPCExceptionV2 createException(GPCExceptionV2 exception, Map<String, String> errorMap, String unknownCode) {
        String code = errorMap.get(exception.getCode());
        if (code == null)
            code = unknownCode;

        int intCode = exception.getCodeInteger();
        if (intCode == 3000 || intCode == 4000) {
            return exception(code, "32").underlyingException(exception);
        } else if (intCode == 6000) {
            return exception(code, "20").underlyingException(exception);
        }
        return exception(unknownCode, "10").underlyingException(exception);
    }

    @Override
    public String toString() {
        return "GPCExceptionV2{" +
                "code='" + code + '\'' +
                ", suggestion='" + suggestion + '\'' +
                ", situation='" + situation + '\'' +
                ", underlyingException=" + underlyingException +
                '}';
    }
}
