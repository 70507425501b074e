/*
 * Maps the device's country to one of the supported currencies and gives each currency a label for
 * display. Both lookups build their static tables lazily on the first call and key them by the
 * enum constant's name, so a country lookup result converts back with Currency.valueOf.
 */
package com.syvitia.sdk.payment;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.util.DeviceUtil;

import java.util.HashMap;
import java.util.Locale;

/** IGG SDK - Currency related utility. */
public class IGGCurrency {

	/** Supported currency. */
	public enum Currency {
		USD,
		RMB,
		EUR,
		TWD,
		THB,
		RUB,
		JPY,
		KRW,
		IDR,
		VND,
		TRY,
		SAR,
		AED,
		QAR,
		EGP
	};

	private static HashMap<String, String> countryCurrencyMap;
	private static HashMap<String, String> displayNameMap;

	/**
	 * Detects a currency by user's country.
	 * @param defaultValue The default currency which is returned when not able to detect from user's country.
	 * @return Currency detected by user's country.
	 */
	public static Currency detectByCountry(Currency defaultValue) {
		// Filled on the first call only; later calls reuse the same map.
		if (countryCurrencyMap == null) {
			countryCurrencyMap = new HashMap<String, String>();
			countryCurrencyMap.put("AS", Currency.USD.name());
			countryCurrencyMap.put("TW", Currency.TWD.name());
			countryCurrencyMap.put("TH", Currency.THB.name());
			countryCurrencyMap.put("RU", Currency.RUB.name());
			countryCurrencyMap.put("JP", Currency.JPY.name());
			countryCurrencyMap.put("KR", Currency.KRW.name());
			countryCurrencyMap.put("VN", Currency.VND.name());
			countryCurrencyMap.put("ID", Currency.IDR.name());
			countryCurrencyMap.put("CN", Currency.RMB.name());
			// Europe
			countryCurrencyMap.put("DE", Currency.EUR.name());
			countryCurrencyMap.put("ES", Currency.EUR.name());
			countryCurrencyMap.put("IT", Currency.EUR.name());
			countryCurrencyMap.put("PT", Currency.EUR.name());
			countryCurrencyMap.put("FR", Currency.EUR.name());
			// Middle East
			countryCurrencyMap.put("TR", Currency.TRY.name());
			countryCurrencyMap.put("SA", Currency.SAR.name());
			countryCurrencyMap.put("AE", Currency.AED.name());
			countryCurrencyMap.put("QA", Currency.QAR.name());
			countryCurrencyMap.put("EG", Currency.EGP.name());
		}
		// The country code is upper-cased with Locale.US so that, for example, "tw" matches the
		// "TW" key whatever the device's own locale rules are.
		final String countryCode = DeviceUtil.getCountryCode(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US);
		final String currency = countryCurrencyMap.get(countryCode);
		if (currency != null) {
			return Currency.valueOf(currency);
		} else {
			// Countries not in the table, such as "US" or "GB", fall back to the caller's default.
			return defaultValue;
		}
	}

	public static String getDisplayName(Currency currency) {
		if (displayNameMap == null) {
			displayNameMap = new HashMap<String, String>();
			displayNameMap.put(Currency.TWD.name(), "NT$");
		}
		// Only TWD has a custom label; for example RUB has no entry, so its name "RUB" is returned
		// as it is.
		String displayName = displayNameMap.get(currency.name());
		if (displayName == null) {
			displayName = currency.name();
		}
		return displayName;
	}
}
