package com.syvitia.support.sdk.service.request.prefixe;

/**
 * The transport result (HTTP status or transport error code) and the business code of a call.
 */
public class ServiceCallError {
    public int requestError;
    public int businessErrorCode;
    public String msg;

    public ServiceCallError(int requestError, int businessErrorCode, String msg) {
        this.requestError = requestError;
        this.businessErrorCode = businessErrorCode;
        this.msg = msg;
    }
}
