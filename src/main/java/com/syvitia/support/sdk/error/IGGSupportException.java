package com.syvitia.support.sdk.error;

import com.garbelix.sdk.error.GPCException;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;

import java.util.Map;

/**
 * Error value of the v1 support layer, chained through underlyingException. The code "0" means
 * "no error"; any other code, null included, counts as an error.
 */
public class IGGSupportException extends Exception {

    private final static String NO_EXCEPTION_CODE = "0";

    private String code;
    private String suggestion;
    private String situation;
    private IGGSupportException underlyingException;

    private IGGSupportException(String code, String situation) {
        this.code = code;
        this.situation = situation;
    }

    /**
     * The same error, chain included, as the v1 value.
     */
    public IGGSupportException(GPCException exception) {
        this(exception.getCode(), exception.getSituation());
        this.suggestion = exception.getSuggestion();
        if (exception.getUnderlyingException() != null && exception.getUnderlyingException() != exception) {
            this.underlyingException = new IGGSupportException(exception.getUnderlyingException());
        }
    }

    /**
     * The same error, chain included, as the v1 value.
     */
    public IGGSupportException(GPCExceptionV2 exception) {
        this(exception.getCode(), exception.getSituation());
        this.suggestion = exception.getSuggestion();
        if (exception.getUnderlyingException() != null && exception.getUnderlyingException() != exception) {
            this.underlyingException = new IGGSupportException(exception.getUnderlyingException());
        }
    }

    /**
     * The same error, chain included, as the v2 value.
     */
    public GPCExceptionV2 createGPCExceptionV2() {
        GPCExceptionV2 under = underlyingException == null || underlyingException == this
                ? null : underlyingException.createGPCExceptionV2();
        return GPCExceptionV2.exception(code, suggestion, situation, under);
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

    public IGGSupportException suggestion(String suggestion) {
        this.suggestion = suggestion;
        return this;
    }

    public IGGSupportException getUnderlyingException() {
        return underlyingException;
    }

    public IGGSupportException underlyingException(IGGSupportException le) {
        underlyingException = le;
        return this;
    }

    /**
     * The codes of the chain from this one down, joined by "-", as GPCExceptionV2 gives them.
     */
    public String getReadableUniqueCode() {
        return createGPCExceptionV2().getReadableUniqueCode();
    }

    public void printReadableUniqueCode() {
        createGPCExceptionV2().printReadableUniqueCode();
    }

    /**
     * Returns 0 when the code is null or not numeric.
     */
    public int getCodeInteger() {
        return createGPCExceptionV2().getCodeInteger();
    }

    public static IGGSupportException exception(String code, String suggestion, String situation, IGGSupportException underlyingException) {
        IGGSupportException le = new IGGSupportException(code, situation);
        le.suggestion(suggestion).underlyingException(underlyingException);
        return le;
    }

    public static IGGSupportException exception(String code, String situation) {
        return new IGGSupportException(code, situation);
    }

    public static IGGSupportException exception(String code) {
        return new IGGSupportException(code, "");
    }

    public static IGGSupportException noneException() {
        IGGSupportException noneException = new IGGSupportException(NO_EXCEPTION_CODE, "");
        noneException.suggestion("").underlyingException(null);
        return noneException;
    }

    /**
     * A business error with the given numeric code; the original exception is the cause.
     */
    public static IGGSupportException businessError(Exception original, int errorCode) {
        return businessError(original, errorCode, null, null);
    }

    /**
     * As above, the server's message becoming the suggestion. The raw body is not kept.
     */
    public static IGGSupportException businessError(Exception original, int errorCode, String message, String raw) {
        IGGSupportException ex = exception(String.valueOf(errorCode), message, "", null);
        ex.initCause(original);
        return ex;
    }

    /**
     * Maps a transport error to an SDK error by the rules of GPCExceptionV2.createException; the
     * source exception becomes the underlying one.
     */
    public static IGGSupportException createException(IGGSupportException exception, Map<String, String> errorMap, String defaultCode) {
        IGGSupportException mapped = new IGGSupportException(
                GPCExceptionV2.createException(exception.createGPCExceptionV2(), errorMap, defaultCode));
        return mapped.underlyingException(exception);
    }

    @Override
    public String toString() {
        return "IGGSupportException{" +
                "code='" + code + '\'' +
                ", suggestion='" + suggestion + '\'' +
                ", situation='" + situation + '\'' +
                ", underlyingException=" + underlyingException +
                '}';
    }
}
