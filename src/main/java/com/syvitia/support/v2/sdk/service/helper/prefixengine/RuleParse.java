/*
 * Turns one JSON rule object into a parsed server list model.
 */
package com.syvitia.support.v2.sdk.service.helper.prefixengine;

import org.json.JSONObject;

public interface RuleParse {
    ServerListModel parse(JSONObject rule);
}
