/*
 * Names the three kinds of server list rule the engine handles.
 */
package com.syvitia.support.v2.sdk.service.helper.prefixengine;

public enum RuleType {
    PMS,
    UMS,
    APIGATEWAY
}
