/*
 * Carries a Huawei game sign-in as five string fields that are only written through setters and
 * only read by toJson, which sends them as one JSON object. There are no getters, so the token of
 * the base class is not part of this payload.
 */
package com.syvitia.support.sdk.account.bean;

import com.syvitia.support.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Huawei game sign-in: the player and the game-auth signature over it.
 */
public class IGGHuaweiAuthenticationProfile extends IGGThirdPartyAuthorizationProfile {
    private String displayName;
    private String gameAuthSign;
    private String playerId;
    private String playerLevel;
    /**
     * Timestamp kept as text, exactly as it was passed to setTs.
     */
    private String ts;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setGameAuthSign(String gameAuthSign) {
        this.gameAuthSign = gameAuthSign;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    @Override
    public String toJson() {
        JSONObject jsObj = new JSONObject();
        try {
            // Under org.json a null value drops its key, so any field left unset is missing from
            // the JSON rather than sent as null.
            jsObj.put("display_name", displayName);
            jsObj.put("game_auth_sign", gameAuthSign);
            jsObj.put("player_id", playerId);
            jsObj.put("player_level", playerLevel);
            jsObj.put("ts", ts);
            return jsObj.toString();
        } catch (JSONException e) {
            // On a JSONException the error is logged and "" is returned instead of a partial
            // object.
            LogUtils.e("HuaweiAuthenticationProfile", "", e);
        }
        return "";
    }
}
