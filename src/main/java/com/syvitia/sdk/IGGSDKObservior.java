package com.syvitia.sdk;

/**
 * Hears of changes to IGGSDK's values, by key (e.g. "gameId").
 */
public interface IGGSDKObservior {
    void SDKValueChanged(String key, String value);
}
