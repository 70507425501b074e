package com.syvitia.support.v2.sdk.service.helper.prefixengine;

/**
 * How the server address list is used: in order (GENERAL) or keeping the prefix picked last.
 */
public enum SALRuleMode {
    GENERAL,
    PICK_OVER
}
