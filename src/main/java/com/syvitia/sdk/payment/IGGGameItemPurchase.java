/*
 * Holds the pricing of one game item: a raw per-currency price string, a USD price and the
 * currency chosen from the device's country. Prices for a currency are read on demand by scanning
 * the raw string. It holds rows split by "|", with ":"-separated columns whose first column is the
 * currency name and second the amount. The Google Play price fields are not filled by
 * createFromJSON and stay null until their setters are called.
 */
package com.syvitia.sdk.payment;

import android.util.Log;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

/** IGG SDK - Game item purchase related. */
public class IGGGameItemPurchase {
	public static final String TAG = "IGGGameItemPurchase";

	private String priceRawConfig;
	private IGGCurrency.Currency currency;
	private double USDPrice;
	private String memo;
	private String thirdPartyId;
	private String googlePlayCurrencyPrice;
	private String googlePlayPriceCurrencyCode;

	public IGGCurrency.Currency getCurrency() {
		return currency;
	}

	public void setCurrency(IGGCurrency.Currency currency) {
		this.currency = currency;
	}

	public double getUSDPrice() {
		return USDPrice;
	}

	public double getPrice() throws Exception {
		return getPriceByCurrency(this.currency);
	}

	public String getFormattedPrice() throws Exception {
		// NumberFormat.getNumberInstance uses the device's default locale, so grouping and decimal
		// marks vary by device.
		return NumberFormat.getNumberInstance().format(getPriceByCurrency(this.currency));
	}

	/**
	 * Throws when no row matches; for example with config "USD:0.99|TWD:30", asking for TWD parses
	 * "30" into 30.0, while asking for JPY throws.
	 */
	public double getPriceByCurrency(final IGGCurrency.Currency currency) throws Exception {
		final String[] component = lookUpCurrencyPrice(currency.name());
		if (component == null) {
			throw new Exception(String.format("The price of %s is not found", currency.name()));
		}
		return Double.parseDouble(component[1]);
	}

	public String getCurrencyDisplay() {
		return IGGCurrency.getDisplayName(this.currency);
	}

	public String getPriceRawConfig() {
		return priceRawConfig;
	}

	public synchronized String getMemo() {
		return memo;
	}

	public synchronized String getThirdPartyId() {
		return thirdPartyId;
	}

	public synchronized String getGooglePlayCurrencyPrice() {
		return googlePlayCurrencyPrice;
	}

	public synchronized void setGooglePlayCurrencyPrice(String googlePlayCurrencyPrice) {
		this.googlePlayCurrencyPrice = googlePlayCurrencyPrice;
	}

	public String getGooglePlayPriceCurrencyCode() {
		return googlePlayPriceCurrencyCode;
	}

	public void setGooglePlayPriceCurrencyCode(String googlePlayPriceCurrencyCode) {
		this.googlePlayPriceCurrencyCode = googlePlayPriceCurrencyCode;
	}

	public static synchronized IGGGameItemPurchase createFromJSON(JSONObject JSON) throws JSONException {
		final IGGGameItemPurchase object = new IGGGameItemPurchase();
		object.priceRawConfig = JSON.getString("pcc_price_cfg");
		object.memo = JSON.getString("pcc_memo");
		// pcc_price_usd arrives as a string and is parsed; a missing or JSON null value gives 0.
		if (!JSON.isNull("pcc_price_usd")) {
			object.USDPrice = Double.parseDouble(JSON.getString("pcc_price_usd"));
		} else {
			object.USDPrice = 0;
		}
		// The currency is detected once, at creation, and defaults to USD when the country is not
		// mapped.
		object.currency = IGGCurrency.detectByCountry(IGGCurrency.Currency.USD);
		return object;
	}

	private String[] lookUpCurrencyPrice(String currencyName) {
		Log.i(TAG, "lookUpCurrencyPrice for " + currencyName);
		// The first row whose first column equals the currency name wins, so a later duplicate row
		// is ignored.
		for (String row : priceRawConfig.split("\\|")) {
			String[] column = row.split(":");
			if (column[0].equals(currencyName)) {
				return column;
			}
		}
		return null;
	}
}
