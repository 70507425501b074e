/*
 * Builds SDK errors that carry an underlying exception. Each overload hands off to the last one,
 * which sets the error and situation codes and links the underlying exception.
 */
package com.syvitia.support.v2.sdk.error.utils;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;

public class GPCExceptionUtils {

    public static GPCExceptionV2 instantiatedException(String errorCode, String situationCode) {
        return instantiatedException(errorCode, situationCode, -1);
    }

    /**
     * The status becomes the code of the underlying exception, so the two-argument overload gives
     * underlying code "-1".
     */
    public static GPCExceptionV2 instantiatedException(String errorCode, String situationCode, int errorStatus) {
        // The int becomes a string code. For example, status 404 gives underlying code "404" and
        // the readable chain "<errorCode>-404".
        return instantiatedException(errorCode, situationCode, GPCExceptionV2.exception(errorStatus + ""));
    }

    public static GPCExceptionV2 instantiatedException(String errorCode, String situationCode, GPCExceptionV2 underlying) {
        // A null underlying exception ends the chain here, so getBaseErrorCode returns "".
        return GPCExceptionV2.exception(errorCode, situationCode).underlyingException(underlying);
    }
}
