/*
 * Collects the identifiers of a purchase and serializes them into a JSON string. It returns null
 * instead of a string when the server id is empty or serialization fails.
 */
package com.syvitia.sdk.payment;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGPaymentPayload {
	public static final String TAG = "IGGPaymentPayload";

	private String serverId;
	private String characterId;
	private String iggId;
	private String itemId;

	public String serialize(){
		// Only an empty server id is rejected here; the other fields are not checked, and org.json
		// drops a key whose put value is null.
		if (serverId.equals("")) {
			Log.e(TAG, "serverId should not be empty");
			return null;
		}
		String payload = null;
		JSONObject data = new JSONObject();
		try {
			// The keys use the server's names: iggId goes out as u_id and characterId as cha_id.
			data.put("u_id", iggId);
			data.put("server_id", serverId);
			data.put("cha_id", characterId);
			data.put("game_item_id", itemId);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "failed to serialize:");
			Log.e(TAG, "IGGId: " + iggId);
			Log.e(TAG, "serverId: " + serverId);
			Log.e(TAG, "characterId: " + characterId);
			Log.e(TAG, "itemId: " + itemId);
			// Returns null, since payload is only assigned after all four puts succeed.
			return payload;
		}
		payload = data.toString();
		return payload;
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
}
