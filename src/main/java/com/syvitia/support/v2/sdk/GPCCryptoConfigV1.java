/*
 * Parses one JSON object into public fields. Absent keys become null strings, null lists or type
 * 0, so callers must check each field.
 */
package com.syvitia.support.v2.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The decoded crypto (anticheat sign) configuration, version 1. Its JSON carries the fields under
 * the same names.
 */
public class GPCCryptoConfigV1 {
    public String versionName;
    /** Base64 of the data the native signer works on. */
    public String data;
    public List<String> disableSDKVersions;
    public List<String> enableAnticheatGameIDs;
    public int RSAEncryptionType;
    public String RSAEncryptionKey;

    /**
     * Throws JSONException when the text is not a JSON object; each key on its own is optional.
     */
    public static GPCCryptoConfigV1 parseFromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        GPCCryptoConfigV1 config = new GPCCryptoConfigV1();
        config.versionName = object.optString("versionName", null);
        config.data = object.optString("data", null);
        config.disableSDKVersions = toList(object.optJSONArray("disableSDKVersions"));
        config.enableAnticheatGameIDs = toList(object.optJSONArray("enableAnticheatGameIDs"));
        // A missing or non-numeric value reads as 0.
        config.RSAEncryptionType = object.optInt("RSAEncryptionType", 0);
        config.RSAEncryptionKey = object.optString("RSAEncryptionKey", null);
        return config;
    }

    /**
     * Returns null for a missing array, keeping an absent key distinct from an empty list [].
     */
    private static List<String> toList(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
