/*
 * Receives the ServiceCallResponse of a finished service call.
 */
package com.syvitia.support.sdk.service.request.prefixe;

public interface ServiceCallResponseListener {

    void onReponse(ServiceCallResponse response);
}
