/*
 * Single-method contract that takes a GPCServiceRequest and sends it.
 */
package com.syvitia.support.v2.sdk.service.request.prefixe;

import com.syvitia.support.v2.sdk.service.request.cgi.GPCServiceRequest;

public interface IServiceCall {

    void call(final GPCServiceRequest request);
}
