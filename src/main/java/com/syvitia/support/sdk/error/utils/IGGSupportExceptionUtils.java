/*
 * Builds an IGGSupportException from error and situation codes, chaining a second exception whose
 * only code is the numeric status as text.
 */
package com.syvitia.support.sdk.error.utils;

import com.syvitia.support.sdk.error.IGGSupportException;

public class IGGSupportExceptionUtils {

    public static IGGSupportException instantiatedIGGException(String errorCode, String situationCode) {
        // Without a status, -1 is passed, so the underlying exception's code reads "-1".
        return instantiatedIGGException(errorCode, situationCode, -1);
    }

    public static IGGSupportException instantiatedIGGException(String errorCode, String situationCode, int errorStatus) {
        return IGGSupportException.exception(errorCode, situationCode)
                .underlyingException(IGGSupportException.exception(errorStatus + ""));
    }
}
