/*
 * Holds a deprecated item price record built from server JSON in one of two layouts, and answers
 * price lookups per currency. createFromJSON reads the pcc_-prefixed keys and marks the record
 * VERSION_1, while createFromJsonV2 reads the plain keys and marks it VERSION_2. The version then
 * decides how priceRawConfig is parsed: as a pipe-separated NAME:value list, or as a JSON object
 * keyed by currency name. getPrice, getFormattedPrice and getPriceByCurrency all throw when the
 * currency has no entry.
 */
package com.syvitia.support.sdk.payment.bean;

import android.text.TextUtils;

import com.syvitia.support.sdk.payment.bean.IGGCurrency.Currency;
import com.syvitia.support.util.LogUtils;

import java.io.Serializable;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class IGGGameItemPurchase implements Serializable {

	public static final String TAG = "IGGGameItemPurchase";

	public static final int VERSION_1 = 1;
	public static final int VERSION_2 = 2;	

	/**
	 * Per-currency price table in the format the version selects; the factories store an empty
	 * string, never null, when the key is null or absent.
	 */
	private String priceRawConfig;

	@Deprecated
	private String memo;

	private double USDPrice;

	private Currency currency;
	private String thirdPartyId;
	private String thirdPlatformCurrencyPrice;
	private String thirdPlatformOriginalCurrencyPrice;
	private String thirdPlatformPriceCurrencyCode;
	private long googlePlayPriceAmountMicros;
	/**
	 * Instances made with the implicit constructor keep VERSION_1 and so read the pipe-separated
	 * format.
	 */
	private int version = VERSION_1;

	@Deprecated
	public synchronized static IGGGameItemPurchase createFromJSON(JSONObject o) throws JSONException {
		IGGGameItemPurchase purchase = new IGGGameItemPurchase();
		if (!o.isNull("pcc_price_cfg"))
			purchase.priceRawConfig = o.getString("pcc_price_cfg");
		else
			purchase.priceRawConfig = "";

		// This key is read without an isNull check, so a missing pcc_memo makes getString throw
		// JSONException and no record is returned.
		purchase.memo = o.getString("pcc_memo");

		if (!o.isNull("pcc_price_usd"))
			purchase.USDPrice = Double.parseDouble(o.getString("pcc_price_usd"));
		else
			purchase.USDPrice = 0;

		purchase.currency = IGGCurrency.detectByCountry(Currency.USD);

		purchase.version = VERSION_1;
		return purchase;
	}

	public synchronized static IGGGameItemPurchase createFromJsonV2(JSONObject o) throws JSONException {
		IGGGameItemPurchase purchase = new IGGGameItemPurchase();
		if (!o.isNull("price_cfg"))
			purchase.priceRawConfig = o.getString("price_cfg");
		else
			purchase.priceRawConfig = "";

		if (!o.isNull("price_usd"))
			purchase.USDPrice = Double.parseDouble(o.getString("price_usd"));
		else
			purchase.USDPrice = 0;

		purchase.currency = IGGCurrency.detectByCountry(Currency.USD);

		purchase.version = VERSION_2;
		return purchase;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public double getUSDPrice() {
		return USDPrice;
	}

	public double getPrice() throws Exception {
		return getPriceByCurrency(this.currency);
	}

	/**
	 * Uses the default locale's number format, so 1234.5 prints as 1,234.5 under an English
	 * locale.
	 */
	public String getFormattedPrice() throws Exception {
		NumberFormat format = NumberFormat.getNumberInstance();
		return format.format(getPriceByCurrency(this.currency));
	}

	/**
	 * Both lookups return null for a missing price, and that null is turned into an Exception
	 * naming the currency, so callers get either a real price or a throw.
	 */
	public double getPriceByCurrency(Currency currency) throws Exception {
		Double price = null;
		if (version == VERSION_1) {
			price = lookUpCurrencyPriceVersionOne(currency.name());
		} else {
			price = lookUpCurrencyPriceVersionTwo(currency.name());
		}
		if (price == null)
			throw new Exception(String.format("The price of %s is not found", currency.name()));

		return price;
	}

	public String getCurrencyDisplay() {
		return IGGCurrency.getDisplayName(this.currency);
	}

	public String getPriceRawConfig() {
		return priceRawConfig;
	}

	@Deprecated
	public synchronized String getMemo() {
		return memo;
	}

	public synchronized String getThirdPartyId() {
		return thirdPartyId;
	}

	public synchronized String getThirdPlatformCurrencyPrice() {
		return thirdPlatformCurrencyPrice;
	}

	public synchronized void setThirdPlatformCurrencyPrice(String s){
		this.thirdPlatformCurrencyPrice = s;
	}


	public String getThirdPlatformOriginalCurrencyPrice() {
		return thirdPlatformOriginalCurrencyPrice;
	}

	public void setThirdPlatformOriginalCurrencyPrice(String thirdPlatformOriginalCurrencyPrice) {
		this.thirdPlatformOriginalCurrencyPrice = thirdPlatformOriginalCurrencyPrice;
	}

	public String getThirdPlatformPriceCurrencyCode() {
		return thirdPlatformPriceCurrencyCode;
	}

	public void setThirdPlatformPriceCurrencyCode(String thirdPlatformPriceCurrencyCode) {
		this.thirdPlatformPriceCurrencyCode = thirdPlatformPriceCurrencyCode;
	}

	public long getGooglePlayPriceAmountMicros() {
		return googlePlayPriceAmountMicros;
	}

	public void setGooglePlayPriceAmountMicros(long googlePlayPriceAmountMicros) {
		this.googlePlayPriceAmountMicros = googlePlayPriceAmountMicros;
	}

	/**
	 * Parses the whole config on every call; for {"USD":0.99,"EUR":0.89} and EUR it returns 0.89.
	 * An empty config, an absent or null key, or malformed JSON (which is logged) gives null.
	 */
	private Double lookUpCurrencyPriceVersionTwo(String currencyName) {
		LogUtils.i(TAG, "lookUpCurrencyPriceVersionTwo");
		LogUtils.i(TAG, "lookUpCurrencyPrice for " + currencyName);

		Double  price = null;
		try {
			//price_cfg
			if (TextUtils.isEmpty(priceRawConfig)) {
				LogUtils.d(TAG, "priceRawConfig is null.");
				return null;
			}

			JSONObject jsonObject = new JSONObject(priceRawConfig);
			if (!jsonObject.isNull(currencyName)) {
				price = jsonObject.getDouble(currencyName);
			}
		} catch (JSONException e) {
			LogUtils.e(TAG, "", e);
		}
		return price;
	}

	private Double lookUpCurrencyPriceVersionOne(String currencyName) {
		LogUtils.i(TAG, "lookUpCurrencyPriceVersionOne");
		LogUtils.i(TAG, "lookUpCurrencyPrice for " + currencyName);

		// split takes a regex, so the pipe is escaped. For USD:0.99|EUR:0.89 and EUR the second
		// entry matches and 0.89 is returned; the first match wins, and no match gives null.
		String[] pricesRaw = priceRawConfig.split("\\|");
		for (int i = 0; i < pricesRaw.length; i ++) {
			String[] nameValuePair = pricesRaw[i].split(":");
			if (nameValuePair[0].equals(currencyName)) {
				return Double.parseDouble(nameValuePair[1]);
			}
		}
		return null;
	}
}
