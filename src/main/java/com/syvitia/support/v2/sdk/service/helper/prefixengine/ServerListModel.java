package com.syvitia.support.v2.sdk.service.helper.prefixengine;

/**
 * A parsed server list rule.
 */
public interface ServerListModel {
}
