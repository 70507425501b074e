/*
 * Holds one purchasable item as described by a server JSON object: its id, name, point amounts,
 * type, category, flag, optional linked subscription id and credit rate. createFromJSON reads the
 * scalar keys, then hands the same object to IGGGameItemPurchase and IGGGameItemPricing, so
 * pricing is built from the item's id and type. The nested classes hold the int codes that
 * getType, getCategory and getFlag return. Pricing groups and promotion pricing are not read from
 * the JSON and are attached afterwards through setters.
 */
package com.syvitia.support.sdk.payment.bean;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGGameItem implements Serializable {
	/**
	 * Codes compared against getCategory(); the values are not contiguous, so do not iterate over
	 * a range.
	 */
	public static class Category
	{
		public static final int CASH = 1;
		public static final int COIN = 2;
		public static final int GOLD = 3;
		public static final int SILVER = 4;
		public static final int ACTIVITY = 6;
		public static final int FRAUD = 11;		
		public static final int REDEEMED_IN_STORE = 15;
        public static final int STORE_POINT = 16;
		public static final int SERVICE = 99;
	}

	/**
	 * Codes returned by getType(); createFromJSON also passes the type into pricing, where it
	 * selects the default price-tag text.
	 */
	public static class Type
	{
		public static final int CONSUMABLE = 1;
		public static final int AUTO_RENEWABLE_SUBSCRIPTION = 2;
	}

	public static class Flag
	{
		public static final int NORMAL = 1;
		public static final int DISCOUNTED = 2;
		public static final int HOT = 3;
		public static final int NEW = 4;
	}
	
	private Integer id;
	private String title;
	private Integer point;
	private Integer freePoints;
	
	private int type;
	private int category;
	private int flag;
	/**
	 * Null unless "sc_id" is present and not JSON null.
	 */
	private Integer associatedSubscriptionItemId;
	private double creditRate;
	
	private IGGGameItemPurchase purchase;

	private IGGGameItemPricing price;
	private String promotionTag;
	private IGGGameItemPromotionPricing promotionPrice;
	/**
	 * Never filled by createFromJSON; stays null until setPricingGroups is called.
	 */
	private List<IGGGameItemPricingGroup> pricingGroups;

	/**
	 * Every key read with getInt, getDouble or getString is required: a missing or non-numeric value throws
	 * JSONException. Only "sc_id" and "promotion_tag" are optional.
	 */
	@Deprecated
	public static IGGGameItem createFromJSON(JSONObject JSON) throws JSONException
	{
		IGGGameItem inst = new IGGGameItem();

		// id must be read before pricing is created, because the pricing factory receives inst.id.
		inst.id = JSON.getInt("pc_id");
		inst.title = JSON.getString("pc_name");
		inst.point = JSON.getInt("pc_point");
		inst.freePoints = JSON.getInt("pc_free_point");

		inst.type = JSON.getInt("pc_type");
		inst.category = JSON.getInt("pc_category");
		inst.flag = JSON.getInt("pc_flag");
		// isNull is true for both an absent key and an explicit JSON null, so either case leaves
		// the field null.
		if(!JSON.isNull("sc_id")) {
            inst.associatedSubscriptionItemId = JSON.getInt("sc_id");
        }
		inst.creditRate = JSON.getDouble("pc_credit_rate");
		
		// The purchase data is read from the same top-level object, not from a nested one.
		inst.purchase = IGGGameItemPurchase.createFromJSON(JSON);
		// The item type picks the localized default tag text, and the standard price is built from
		// this same JSON with the real-time source.
		inst.price = IGGGameItemPricing.create(inst.id, inst.getType(), JSON, IGGGameItemPriceSource.GPCGameItemPriceSourceRealTime);
		
		// Created with null as its first argument; setPromotionPrice can replace it later.
		inst.promotionPrice = new IGGGameItemPromotionPricing(null, IGGGameItemPriceSource.GPCGameItemPriceSourceRealTime);
		
		if (!JSON.isNull("promotion_tag")) {
			inst.promotionTag = JSON.getString("promotion_tag");
		}
		
		return inst;
	}
	
	/**
	 * The getters lock on the item instance.
	 */
	public synchronized Integer getId()
	{
		return id;
	}

	public synchronized Integer getAssociatedSubscriptionItemId()
	{
		return associatedSubscriptionItemId;
	}

	public synchronized String getTitle()
	{
		return title;
	}

	public synchronized Integer getPoint()
	{
		return point;
	}

	public synchronized Integer getFreePoints()
	{
		return freePoints;
	}

	public synchronized int getType()
	{
		return type;
	}

	public synchronized int getCategory()
	{
		return category;
	}

	public synchronized int getFlag()
	{
		return flag;
	}

	public synchronized double getCreditRate()
	{
		return creditRate;
	}

	public synchronized IGGGameItemPurchase getPurchase()
	{
		return purchase;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}

	public void setPurchase(IGGGameItemPurchase purchase) {
		this.purchase = purchase;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setFreePoints(Integer freePoints) {
		this.freePoints = freePoints;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setAssociatedSubscriptionItemId(Integer associatedSubscriptionItemId) {
		this.associatedSubscriptionItemId = associatedSubscriptionItemId;
	}

	public void setCreditRate(double creditRate) {
		this.creditRate = creditRate;
	}

	public IGGGameItemPricing getPricing() {
		return price;
	}

	public List<IGGGameItemPricingGroup> getPricingGroups() {
		return pricingGroups;
	}

	public void setPricingGroups(List<IGGGameItemPricingGroup> pricingGroups) {
		this.pricingGroups = pricingGroups;
	}

	public String getPromotionTag() {
		return promotionTag;
	}

	public void setPromotionTag(String promotionTag) {
		this.promotionTag = promotionTag;
	}

	public IGGGameItemPromotionPricing getPromotionPrice() {
		return promotionPrice;
	}

	public void setPromotionPrice(IGGGameItemPromotionPricing promotionPrice) {
		this.promotionPrice = promotionPrice;
	}
}
