package com.syvitia.support.sdk.account.bean;

import org.json.JSONObject;

/**
 * One binding of an account to a platform: its type, key and display name.
 */
public class IGGUserBindingProfile {
    private String type;
    private boolean hasBound;
    private String key;
    private String displayName;

    public IGGUserBindingProfile() {
    }

    /**
     * Reads the "data" object of a binding answer: type, key and label. The binding it describes
     * has been made.
     */
    public static IGGUserBindingProfile create(JSONObject bindResponse) {
        IGGUserBindingProfile profile = new IGGUserBindingProfile();
        profile.setHasBound(true);
        JSONObject data = bindResponse == null ? null : bindResponse.optJSONObject("data");
        if (data != null) {
            profile.setType(data.optString("type", null));
            profile.setKey(data.optString("key", null));
            profile.setDisplayName(data.optString("label", null));
        }
        return profile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHasBound() {
        return hasBound;
    }

    public void setHasBound(boolean hasBound) {
        this.hasBound = hasBound;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
