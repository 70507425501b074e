package com.syvitia.support.v2.sdk.service.request.cgi.builder;

import com.syvitia.support.v2.sdk.service.request.cgi.GPCServiceRequest;

/**
 * Builds API-gateway requests, which carry only a path; the gateway link supplies the base URL.
 */
public class GPCServiceRequestAGBuilder extends GPCServiceRequest.Builder {

    public GPCServiceRequestAGBuilder(String path) {
        super();
        this.path = path;
    }
}
