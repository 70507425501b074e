/*
 * Collects the identifiers of one purchase order and turns them into a JSON string for the payment
 * request. The setters fill six string fields, and serialize() maps them to the wire keys: iggId
 * goes out as "u_id", characterId as "cha_id", itemId as "game_item_id", orderType as "pm_type"
 * and rmId as "rmid". A field left unset stays null, and the Android JSONObject drops a key whose
 * value is null, so that key is missing from the output rather than written as null.
 */
package com.syvitia.sdk.payment.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品订单 Payload
 */
public class IGGPaymentPayload {
    private static final String TAG = "IGGPaymentPayload";

    private String serverId;
    private String characterId;
    private String iggId;
    private String itemId;
    private String orderType;
    private String rmId;

    /**
     * Returns the JSON text, or returns null after logging every field if building the object
     * throws, so callers must check for null before sending it.
     */
    public String serialize() {
        JSONObject json = new JSONObject();

        try {

            json.put("u_id", iggId);
            json.put("server_id", serverId);
            json.put("cha_id", characterId);
            json.put("game_item_id", itemId);
            json.put("pm_type", orderType);
            json.put("rmid", rmId);

        } catch (JSONException e) {
            e.printStackTrace();

            Log.e(TAG, "failed to serialize:");
            Log.e(TAG, "IGGId: " + iggId);
            Log.e(TAG, "serverId: " + serverId);
            Log.e(TAG, "characterId: " + characterId);
            Log.e(TAG, "itemId: " + itemId);
            Log.e(TAG, "orderType: " + orderType);
            Log.e(TAG, "rmid: " + rmId);

            return null;
        }

        return json.toString();
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCharacterId() {
        return characterId;
    }

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public String getIggId() {
        return iggId;
    }

    public void setIggId(String iggId) {
        this.iggId = iggId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getRmId() {
        return rmId;
    }

    public void setRmId(String rmId) {
        this.rmId = rmId;
    }
}
