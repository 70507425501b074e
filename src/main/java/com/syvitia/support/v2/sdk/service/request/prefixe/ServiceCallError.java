package com.syvitia.support.v2.sdk.service.request.prefixe;

/**
 * requestError is the HTTP status or transport error code; businessErrorCode is 0 on success.
 */
public class ServiceCallError {
    public int requestError;
    public int businessErrorCode;
    public String message;

    public ServiceCallError(int requestError, int businessErrorCode, String message) {
        this.requestError = requestError;
        this.businessErrorCode = businessErrorCode;
        this.message = message;
    }

    public boolean isOccurred() {
        return businessErrorCode != 0;
    }
}
