/*
 * Builds error values that carry a code, a situation, an optional suggestion and a link to a
 * cause, forming a chain from a mapped error back to the raw one. The constructor is private, so
 * instances come only from the static factories. The fluent setters return the same object, so
 * calls can be chained. Code "0" marks the no-error state. Reading any other code through getCode
 * or getCodeInteger logs the chain first.
 */
package com.garbelix.sdk.error;

import com.syvitia.support.util.LogUtils;

import java.util.Map;

public class GPCException extends Exception {

    private final static String TAG = "GPCException";
    private final static String NO_EXCEPTION_CODE = "0";

    /**
     * Compared as text: a null code counts as occurred, because only the exact string "0" is
     * treated as none.
     */
    private String code;
    private String suggestion;
    private String situation;
    private GPCException underlyingException;

    private GPCException(String code, String situation) {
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
        if (isOccurred())
            printReadableUniqueCode();
        return code;
    }

    /**
     * Returns only the direct cause's code, not the deepest one; with no cause the result is the
     * empty string.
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

    public GPCException suggestion(String suggestion) {
        this.suggestion = suggestion;
        return this;
    }

    public GPCException getUnderlyingException() {
        return underlyingException;
    }

    public GPCException underlyingException(GPCException le) {
        underlyingException = le;
        return this;
    }

    /**
     * Walks at most 10 links of the cause chain, logging each link's code beside its direct
     * cause's code. It stops early at the first link without a cause, and the cap makes the loop
     * end even on a cyclic chain.
     */
    public void printReadableUniqueCode() {
        GPCException n = this;
        GPCException le = n.underlyingException;
        final int maxCount = 10;
        int runCount = 0;
        while (n != null && runCount < maxCount) {
            n.printUnderlyingException();

            if (le != null) {
                n = le;
                le = le.underlyingException;
            } else {
                n = le;
            }

            runCount++;
        }
    }

    private void printUnderlyingException() {
        LogUtils.e(TAG, "error code:" + code + ", underlying error code:" + getBaseErrorCode());
    }

    /**
     * A code that is not a decimal integer is logged and yields 0, the same result as the none
     * code "0".
     */
    public int getCodeInteger() {
        int codeInt = 0;
        try {
            if (isOccurred())
                printReadableUniqueCode();
            codeInt = Integer.parseInt(code);

        } catch (Exception e) {
            LogUtils.e(TAG, "transform code to Integer error.code:" + code, e);
        }
        return codeInt;
    }

    public static GPCException exception(String code, String suggestion, String situation, GPCException underlyingException) {
        GPCException le = new GPCException(code, situation);
        le.suggestion(suggestion).underlyingException(underlyingException);
        return le;
    }

    public static GPCException exception(String code, String situation) {
        return new GPCException(code, situation);
    }

    public static GPCException exception(String code) {
        return new GPCException(code, "");
    }

    public static GPCException noneException() {
        GPCException noneException = new GPCException(NO_EXCEPTION_CODE, "");
        noneException.suggestion("").underlyingException(null);
        return noneException;
    }

    /**
     * errorMap must not be null, and both getCode and getCodeInteger log the input's chain.
     * Example: input code "6000" with errorMap {"6000":"E1"} gives code "E1", situation "20" and
     * the input as cause. Input "5000" gets unkonwCode and situation "10" whatever the map holds.
     */
    public static GPCException createException(GPCException exception, Map<String, String> errorMap, String unkonwCode) {
        String code = errorMap.get(exception.getCode());
        if (code == null)
            code = unkonwCode;

        GPCException newException = null;
        int intCode = exception.getCodeInteger();
        if (intCode == 3000 || intCode == 4000) {
            newException = GPCException.exception(code, "32").underlyingException(exception);
        } else if (intCode == 6000) {
            newException = GPCException.exception(code, "20").underlyingException(exception);
        } else {
            newException = GPCException.exception(unkonwCode, "10").underlyingException(exception);
        }

        return newException;
    }

    @Override
    public String toString() {
        return "GPCException{" +
                "code='" + code + '\'' +
                ", suggestion='" + suggestion + '\'' +
                ", situation='" + situation + '\'' +
                ", underlyingException=" + underlyingException +
                '}';
    }
}
