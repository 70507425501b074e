/*
 * Keeps an item's standard price, its in-store price and the price tags for each, and exposes one
 * combined priceTag. That tag asks a proxy at each use which tag applies: the in-store tag if an
 * in-store price is available, otherwise the standard tag priced in the device currency, then the
 * standard tag checked against USD, otherwise null. The JSON factory builds the standard side;
 * createInStorePrice attaches the in-store side later. The proxy reads the instance's fields when
 * it is called, so a price attached after construction is still picked up.
 */
package com.syvitia.support.sdk.payment.bean;

import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.price.BaseInStorePrice;
import com.syvitia.support.sdk.payment.bean.price.BaseStandardPrice;
import com.syvitia.support.sdk.payment.bean.price.GameItemPriceProxy;
import com.syvitia.support.sdk.payment.bean.pricetag.BaseInStorePriceTag;
import com.syvitia.support.sdk.payment.bean.pricetag.BaseStandardPriceTag;
import com.syvitia.support.sdk.payment.bean.pricetag.InStorePriceTag;
import com.syvitia.support.sdk.payment.bean.pricetag.PriceTag;
import com.syvitia.support.sdk.payment.utils.PaymentConfiguration;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.util.Currency;

import java.io.Serializable;

import org.json.JSONObject;

public class IGGGameItemPricing implements Serializable {

	private static final String TAG = "GPCGameItemPricing";
	
	protected int itemId;
	protected int itemType;

	protected BaseStandardPrice standardPrice;
	protected BaseInStorePrice inStorePrice;
	protected BaseStandardPriceTag standardPriceTag;
	protected BaseInStorePriceTag inStorePriceTag;
	protected PriceTag priceTag;

	/**
	 * No standard price exists in this variant, so the combined tag resolves to null until
	 * createInStorePrice attaches an in-store price that reports available.
	 */
	public static IGGGameItemPricing create(int itemId, int itemType)
	{
		final IGGGameItemPricing instance = new IGGGameItemPricing();
		instance.itemId = itemId;
		instance.itemType = itemType;
		// The anonymous proxy captures the final instance and reads its fields on each call rather
		// than copying them now.
		instance.priceTag = new PriceTag(
				new PriceTag.PriceTagProxy() {
					@Override
					public IGGGameItemPriceTag getAvailableTagPriceTag() {
						if (instance.inStorePrice != null && instance.inStorePrice
								.isAvailable()) {
							LogUtils.d(TAG, "inStorePrice source:" + instance.inStorePriceTag.source());
							return instance.inStorePriceTag;
						}

						LogUtils.e(TAG, "AvailableTagPriceTag is null");
						return null;
					}
				}, PaymentConfiguration.sharedInstance().getDefaultPriceTagTextLocalize(itemType));

		return instance;
	}

	public static IGGGameItemPricing create(int itemId, int itemType, JSONObject jsonObject, IGGGameItemPriceSource priceSource)
	{
		final IGGGameItemPricing instance = new IGGGameItemPricing();
		instance.itemId = itemId;
		instance.itemType = itemType;

		// inStorePriceTag starts with a null in-store price and the standard tag as its second
		// source; createInStorePrice replaces it.
		instance.standardPrice = BaseStandardPrice.create(itemId, jsonObject, priceSource);
		instance.standardPriceTag = BaseStandardPriceTag.create(itemId, instance.standardPrice, PaymentConfiguration.sharedInstance().getDefaultPriceTagTextLocalize(itemType), priceSource);
		instance.inStorePriceTag = new InStorePriceTag(itemId, null, instance.standardPriceTag, PaymentConfiguration.sharedInstance().getDefaultPriceTagTextLocalize(itemType));

		instance.priceTag = new PriceTag(
				new PriceTag.PriceTagProxy() {
					@Override
					public IGGGameItemPriceTag getAvailableTagPriceTag() {

						if (instance.inStorePrice != null && instance.inStorePrice
								.isAvailable()) {
							LogUtils.d(TAG, "inStorePrice source:" + instance.inStorePriceTag.source());
							return instance.inStorePriceTag;
						} else {
							if (instance.standardPrice != null ) {
								// Each lookup overwrites the shared standardPrice currency with
								// the device currency, replacing any currency set earlier through
								// getStandardPrice or getStandardPriceTag.
								String deviceCurrency = Currency.getCurrency(IGGSDKSupport.sharedInstance().getApplication());
								LogUtils.d(TAG, "standardPrice deviceCurrency:" + deviceCurrency);
								instance.standardPrice.setCurrency(deviceCurrency);
							}
							if (instance.standardPrice != null && instance.standardPrice
									.isAvailable()) {
								LogUtils.d(TAG, "standardPrice source:" + instance.standardPrice.source());
								return instance.standardPriceTag;
							} else {
								// Fallback: if the price is not available in the device currency,
								// availability is checked for "USD", and the same standardPriceTag
								// object is returned.
								if (instance.standardPrice != null && instance.standardPrice
										.isAvailable(IGGCurrency.getISO4217DisplayName(IGGCurrency.Currency.USD))) {
									LogUtils.d(TAG, "standardPrice source（USD）:" + instance.standardPrice.source());
									return instance.standardPriceTag;
								}
							}
						}

						LogUtils.e(TAG, "AvailableTagPriceTag is null");
						return null;
					}
				}, PaymentConfiguration.sharedInstance().getDefaultPriceTagTextLocalize(itemType));

		return instance;
	}

    /**
     * Replaces both inStorePrice and inStorePriceTag; the new tag receives standardPriceTag, which
     * is null when the instance came from create(int, int).
     */
    public void createInStorePrice(GameItemPriceProxy proxy, IGGGameItemPricingContract contract, IGGGameItemPriceSource priceSource)
	{
		this.inStorePrice = BaseInStorePrice.create(itemId, proxy, contract, priceSource);
		this.inStorePriceTag = new InStorePriceTag(itemId, this.inStorePrice, this.standardPriceTag, PaymentConfiguration.sharedInstance().getDefaultPriceTagTextLocalize(itemType));
	}

	/**
	 * Sets the currency on the one standardPrice object that the combined tag also mutates, so the
	 * last caller's currency wins; returns null when no JSON was given.
	 */
	public IGGGameItemPrice getStandardPrice(String currency) {
		if(standardPrice != null) {
            standardPrice.setCurrency(currency);
        }
		return standardPrice;
	}

	public IGGGameItemPrice getInStorePrice() {
		return inStorePrice;
	}

	public IGGGameItemPriceTag getStandardPriceTag(String currency) {
		if(standardPrice != null) {
            standardPrice.setCurrency(currency);
        }
		return standardPriceTag;
	}

	public IGGGameItemPriceTag getInStorePriceTag() {
		return inStorePriceTag;
	}

	public boolean isInStorePriceAvailable() {
		return null != inStorePrice && inStorePrice.isAvailable();
	}
	
	/**
	 * Passes the currency only to isAvailable and does not call setCurrency, unlike the two
	 * getters above.
	 */
	public boolean isStandardPriceAvailable(String currency) {
		return null != standardPrice && standardPrice.isAvailable(currency);
	}

	public IGGGameItemPriceTag getPriceTag() {
		return priceTag;
	}
}
