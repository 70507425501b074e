package com.syvitia.support.sdk.service.helper.prefixengine;

/**
 * The server group a request goes to.
 */
public enum IGGRuleType {
    APIGATEWAY,
    UMS,
    PMS,
    PHMS
}
