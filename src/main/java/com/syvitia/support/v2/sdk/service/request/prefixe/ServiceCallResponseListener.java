/*
 * Single callback that receives one ServiceCallResponse carrying the body data and the error.
 */
package com.syvitia.support.v2.sdk.service.request.prefixe;

public interface ServiceCallResponseListener {
    void onReponse(ServiceCallResponse response);
}
