/*
 * Creates a GPCException whose cause holds errorStatus as a decimal string, which getBaseErrorCode
 * later returns; the two-argument form passes -1, giving cause code "-1".
 */
package com.garbelix.sdk.error;

public class GPCExceptionUtils {

    public static GPCException instantiatedIGGException(String errorCode, String situationCode) {
        return instantiatedIGGException(errorCode, situationCode, -1);
    }

    public static GPCException instantiatedIGGException(String errorCode, String situationCode, int errorStatus) {
        GPCException exception = GPCException.exception(errorCode, situationCode);
        exception.underlyingException(GPCException.exception(errorStatus + ""));
        return exception;
    }
}
