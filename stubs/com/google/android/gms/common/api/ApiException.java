// Stand-in for Google Play services (a device service that is not rebuilt): a failed API call.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
