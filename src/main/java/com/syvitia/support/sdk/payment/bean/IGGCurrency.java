/*
 * Maps the device's country to one of a fixed set of currencies, and turns a currency into a
 * display label or an ISO 4217 code. detectByCountry looks up the country code reported for the
 * SDK's application and falls back to the caller's default when the country is not mapped. Both
 * lookup tables are static, filled on the first call that needs them, and kept for the life of the
 * process. getISO4217DisplayName is the only place where a constant's name differs from its code:
 * RMB becomes "CNY".
 */
package com.syvitia.support.sdk.payment.bean;

import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.util.DeviceUtil;

import java.util.HashMap;
import java.util.Locale;

public class IGGCurrency {
    /**
     * Keyed by uppercase two-letter country code, valued by Currency constant names; several
     * countries share one value (five map to EUR).
     */
    private static HashMap<String,String> countryCurrencyMap;
    /**
     * Keyed by Currency constant name; only TWD has a custom label, and every other currency falls
     * back to its constant name.
     */
    private static HashMap<String,String> displayNameMap;

    /**
     * Example: a reported country of "de" becomes "DE", maps to "EUR" and returns Currency.EUR.
     * "US" is not a key (only "AS" maps to USD), so a US device gets defaultCurrency back.
     */
    public static Currency detectByCountry(Currency defaultCurrency)
    {
        // The table is built on the first call only; later calls reuse it.
        if(null == countryCurrencyMap)
        {
            countryCurrencyMap = new HashMap<String, String>();
            countryCurrencyMap.put("AS", Currency.USD.name());
            countryCurrencyMap.put("TW", Currency.TWD.name());
            countryCurrencyMap.put("BR", Currency.BRL.name());
            countryCurrencyMap.put("MX", Currency.MXN.name());
            countryCurrencyMap.put("TH", Currency.THB.name());
            countryCurrencyMap.put("RU", Currency.RUB.name());
            countryCurrencyMap.put("JP", Currency.JPY.name());
            countryCurrencyMap.put("KR", Currency.KRW.name());
            countryCurrencyMap.put("VN", Currency.VND.name());
            countryCurrencyMap.put("ID", Currency.IDR.name());
            countryCurrencyMap.put("CN", Currency.RMB.name());
            countryCurrencyMap.put("DE", Currency.EUR.name());
            countryCurrencyMap.put("ES", Currency.EUR.name());
            countryCurrencyMap.put("IT", Currency.EUR.name());
            countryCurrencyMap.put("PT", Currency.EUR.name());
            countryCurrencyMap.put("FR", Currency.EUR.name());
            countryCurrencyMap.put("AE", Currency.AED.name());
            countryCurrencyMap.put("QA", Currency.QAR.name());
            countryCurrencyMap.put("EG", Currency.EGP.name());
            countryCurrencyMap.put("IN", Currency.INR.name());
            countryCurrencyMap.put("SG", Currency.SGD.name());
            countryCurrencyMap.put("CA", Currency.CAD.name());
            countryCurrencyMap.put("GB", Currency.GBP.name());
            countryCurrencyMap.put("AU", Currency.AUD.name());
            countryCurrencyMap.put("MO", Currency.MOP.name());
            countryCurrencyMap.put("PH", Currency.PHP.name());
            countryCurrencyMap.put("CO", Currency.COP.name());
            countryCurrencyMap.put("MY", Currency.MYR.name());
            countryCurrencyMap.put("TR", Currency.TRY.name());
            countryCurrencyMap.put("SA", Currency.SAR.name());
            countryCurrencyMap.put("CZ", Currency.CZK.name());
        }
        Currency result = defaultCurrency;
        // Upper-casing with Locale.US keeps the letters ASCII whatever the device locale is, so
        // the result matches the uppercase keys; a locale such as Turkish would otherwise map "i"
        // to a dotted capital.
        String country = DeviceUtil.getCountryCode(IGGSDKSupport.sharedInstance().getApplication()).toUpperCase(Locale.US);
        String currencyName = countryCurrencyMap.get(country);
        if(null != currencyName)
        {
            // valueOf always finds a constant here, because every stored value was produced by
            // Currency.name().
            result = Currency.valueOf(currencyName);
        }

        return result;
    }

    /**
     * currency must be non-null because its name() is called. Example: TWD returns "NT$" and JPY
     * returns "JPY".
     */
    public static String getDisplayName(Currency currency)
    {
        if(null == displayNameMap)
        {
            displayNameMap = new HashMap<String,String>();
            displayNameMap.put(Currency.TWD.name(), "NT$");
        }
        String displayName = displayNameMap.get(currency.name());
        if(null == displayName)
        {
            displayName = currency.name();
        }

        return displayName;
    }

    /**
     * Every constant except RMB returns its own name; RMB returns "CNY". A null currency throws,
     * because Java cannot switch on a null enum.
     */
    public static String getISO4217DisplayName(Currency currency) {
        // "USD" is returned only for a constant with no case below; at present all 27 constants
        // have one, so the default branch is never taken.
        String code = "USD";
        switch (currency) {
            case USD:
                code = "USD";
                break;
            case RMB:
                code = "CNY";
                break;
            case EUR:
                code = "EUR";
                break;
            case TWD:
                code = "TWD";
                break;
            case BRL:
                code = "BRL";
                break;
            case MXN:
                code = "MXN";
                break;
            case THB:
                code = "THB";
                break;
            case RUB:
                code = "RUB";
                break;
            case JPY:
                code = "JPY";
                break;
            case KRW:
                code = "KRW";
                break;
            case IDR:
                code = "IDR";
                break;
            case VND:
                code = "VND";
                break;
            case AED:
                code = "AED";
                break;
            case QAR:
                code = "QAR";
                break;
            case EGP:
                code = "EGP";
                break;
            case INR:
                code = "INR";
                break;
            case SGD:
                code = "SGD";
                break;
            case CAD:
                code = "CAD";
                break;
            case GBP:
                code = "GBP";
                break;
            case MOP:
                code = "MOP";
                break;
            case AUD:
                code = "AUD";
                break;
            case PHP:
                code = "PHP";
                break;
            case COP:
                code = "COP";
                break;
            case MYR:
                code = "MYR";
                break;
            case TRY:
                code = "TRY";
                break;
            case SAR:
                code = "SAR";
                break;
            case CZK:
                code = "CZK";
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * RMB stands in the enum for China's currency; code that needs the ISO form must go through
     * getISO4217DisplayName.
     */
    public enum Currency {
        USD,
        RMB,
        EUR,
        TWD,
        BRL,
        MXN,
        THB,
        RUB,
        JPY,
        KRW,
        IDR,
        VND,
        AED,
        QAR,
        EGP,
        INR,
        SGD,
        CAD,
        GBP,
        AUD,
        MOP,
        PHP,
        COP,
        MYR,
        TRY,
        SAR,
        CZK
    }
}
