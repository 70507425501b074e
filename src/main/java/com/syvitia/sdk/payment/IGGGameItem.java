/*
 * Holds one purchasable game item parsed from a JSON object whose keys start with "pc_". The
 * fields are set only through createFromJSON, which also builds the nested purchase data from the
 * same JSON object. All getters are synchronized.
 */
package com.syvitia.sdk.payment;

import org.json.JSONException;
import org.json.JSONObject;

/** IGG SDK - Game item related. */
public class IGGGameItem {

	/**
	 * The codes are instance fields, not static, so they are read through an instance such as new
	 * Flag().HOT.
	 */
	public static class Flag {
		public final int NORMAL = 1;
		public final int DISCOUNTED = 2;
		public final int HOT = 3;
		public final int NEW = 4;
	};

	public static class Type {
		public final int CASH = 1;
		public final int COIN = 2;
	}

	private Integer id;
	private String title;
	private Integer point;
	private Integer freePoint;
	private int type;
	private int flag;
	private boolean selected;
	private double creditRate;
	private IGGGameItemPurchase purchase;
	private String pcc_third_party_id;

	public synchronized Integer getId() {
		return id;
	}

	public synchronized String getTitle() {
		return title;
	}

	public synchronized Integer getPoint() {
		return point;
	}

	public synchronized Integer getFreePoint() {
		return freePoint;
	}

	public synchronized int getType() {
		return type;
	}

	public synchronized int getFlag() {
		return flag;
	}

	public synchronized boolean isSelected() {
		return selected;
	}

	public synchronized double getCreditRate() {
		return creditRate;
	}

	public synchronized IGGGameItemPurchase getPurchase() {
		return purchase;
	}

	public synchronized String getPcc_third_party_id() {
		return pcc_third_party_id;
	}

	public static IGGGameItem createFromJSON(JSONObject JSON) throws JSONException {
		final IGGGameItem item = new IGGGameItem();
		// getInt and getString throw JSONException when a required key is missing, which aborts
		// parsing of the whole item.
		item.id = JSON.getInt("pc_id");
		item.title = JSON.getString("pc_name");
		item.point = JSON.getInt("pc_point");
		item.freePoint = JSON.getInt("pc_free_point");
		item.type = JSON.getInt("pc_type");
		item.flag = JSON.getInt("pc_flag");
		// pc_selected is read as a string, and only the exact text "1" marks the item as selected;
		// any other value gives false.
		item.selected = JSON.getString("pc_selected").equals("1");
		// The rate is read with getDouble, so a fractional value such as 1.5 is kept.
		item.creditRate = JSON.getDouble("pc_credit_rate");
		// The third-party id is optional: when the key is absent or JSON null, the field stays
		// null.
		if (!JSON.isNull("pcc_third_party_id")){
		item.pcc_third_party_id = JSON.getString("pcc_third_party_id");
		}
		// The purchase is parsed from the same JSON object, so its pcc_ price keys must sit at the
		// item's top level.
		item.purchase = IGGGameItemPurchase.createFromJSON(JSON);
		return item;
	}
}
