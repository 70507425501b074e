/*
 * Builds the JSON payload sent with in-app and subscription orders, tying the order to a user,
 * server, character and order type. generateInAppItemPayload fills an instance from an explicit
 * IGGPaymentPayload or, when there is none, from the configured game delegate. It then sets the
 * order type and serializes through toJson and toJSONObject. generateSubItemPayload nests that
 * string inside an outer object that adds the game id.
 */
package com.syvitia.support.sdk.payment.bean;

import com.syvitia.support.sdk.IGGConfigurationManager;
import com.syvitia.support.sdk.IGGGameDelegate;
import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.bean.IGGCharacter;
import com.syvitia.support.sdk.bean.IGGServerInfo;
import com.syvitia.support.util.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGGatewayPayload {
	private static final String TAG = "IGGGatewayPayload";

	/**
	 * These values are written under pm_type: NORMAL_ORDER_TYPE for ordinary orders, and
	 * FRAUD_REPAY_ORDER_TYPE for fraud repayments, which also send rmid.
	 */
	public final static String NORMAL_ORDER_TYPE = "1"; 
	public final static String FRAUD_REPAY_ORDER_TYPE = "5";

	private String iggId;
	private int serverId;
	private String characterId;
	private String itemId;
	private String orderType;
	private String rmId;
	private Map<String, String> customInfo;

	/**
	 * org.json's put removes a key when given null, so unset string fields are left out.
	 * customInfo entries are merged afterwards into the same object, so a custom key such as
	 * server_id replaces the built-in value. On JSONException the fields are logged and the partly
	 * filled object is still returned.
	 */
	public JSONObject toJSONObject() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("u_id", this.iggId);
			ret.put("server_id", this.serverId);
			ret.put("cha_id", this.characterId);
			ret.put("game_item_id", this.itemId);
			ret.put("pm_type", this.orderType);
			ret.put("rmid", this.rmId);
			if (customInfo != null && customInfo.size() > 0) {	
				for (String key : customInfo.keySet()) {
					ret.put(key, customInfo.get(key));
				}	
			}
		} catch (JSONException e) {
			LogUtils.e(TAG, "", e);

			LogUtils.e(TAG, "failed to toJson:");
			LogUtils.e(TAG, "IGGId: " + this.iggId);
			LogUtils.e(TAG, "serverId: " + this.serverId);
			LogUtils.e(TAG, "characterId: " + this.characterId);
			LogUtils.e(TAG, "itemId: " + this.itemId);
			LogUtils.e(TAG, "orderType: " + this.orderType);
			LogUtils.e(TAG, "rmid: " + this.rmId);

			if (customInfo != null && customInfo.size() > 0) {	
				for (String key : customInfo.keySet()) {
					LogUtils.e(TAG, key + ": " + customInfo.get(key));		
				}	
			}
		}
		return ret;
	}

	public String toJson() {
		JSONObject ret = toJSONObject();
		return ret.toString();
	}

	public int getServerId() {
		return serverId;
	}
	public void setServerId(int serverId) {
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

	public Map<String, String> getCustomInfo() {
		return customInfo;
	}	

	public void setCustomInfo(Map<String, String> customInfo) {
		this.customInfo = customInfo;
	}

	public static String generateSubItemPayload(String IGGId, String gameId, IGGPaymentPayload customPayload) {
		JSONObject payload = new JSONObject();
		try {
			payload.put("u_id", IGGId);
			payload.put("game_id", gameId);
			// The in-app payload is stored as a string, so it appears escaped inside the outer
			// JSON. The null type selects the normal order type, and the empty rmid is never
			// written.
			payload.put("payload", generateInAppItemPayload(IGGId, null, "", customPayload));
		} catch (Exception e) {
			LogUtils.e("", "", e);
		}
		return payload.toString();
	}
	
	public static String generateInAppItemPayload(String IGGId, IGGSDKConstant.OrderType type, String rmid, IGGPaymentPayload customPayload){
		IGGGatewayPayload payload = new IGGGatewayPayload();
		// An explicit payload wins over the game delegate. Its character id is applied only when
		// non-null, while its server id and custom values are copied as given.
		if (customPayload != null) {					
			if(customPayload.getCharId() != null){
				payload.setCharacterId(customPayload.getCharId());
			}
			payload.setServerId(customPayload.getServerId());
			payload.setCustomInfo(customPayload.getVaules());				
		} else {
			IGGGameDelegate gameDelegate = IGGConfigurationManager.sharedInstance().configuration().getGameDelegate();
			LogUtils.i(TAG, "generateInAppItemPayload:" + gameDelegate);
			
			if (gameDelegate != null) {					
				IGGCharacter character = gameDelegate.getCharacter();
				if (character != null && character.getCharId() != null) {
					payload.setCharacterId(character.getCharId());
				}
				IGGServerInfo server = gameDelegate.getServerInfo();
				if (server != null ) {
					// If getServerId throws, the server id falls back to 0; when there is no
					// server info the field also keeps its default of 0.
					int serverId = 0;
					try {
						serverId = server.getServerId();
					} catch (Exception ex) {
						
					}
					payload.setServerId(serverId);
				}
			}
		}

		payload.setIggId(IGGId);

		// A null or any other type gives order type 1 with rmId left null, so rmid is omitted from
		// the JSON.
		if (type == IGGSDKConstant.OrderType.FRAUD_REPAY) {
			payload.setOrderType(FRAUD_REPAY_ORDER_TYPE);
			payload.setRmId(rmid);
		} else {
			payload.setOrderType(NORMAL_ORDER_TYPE);
		}

		return payload.toJson();
	}
}
