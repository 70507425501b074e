package com.syvitia.support.v2.sdk.service.request.prefixe;

/**
 * Outcome of an IServiceCall: the body on success and the error (request and business codes).
 */
public class ServiceCallResponse {
    public String data;
    public ServiceCallError error;
}
