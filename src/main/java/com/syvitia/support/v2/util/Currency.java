package com.syvitia.support.v2.util;

import android.content.Context;

public class Currency {

    /**
     * The ISO 4217 code of the currency of the device's locale, or "" when the locale has none.
     */
    public static String getCurrency(Context context) {
        try {
            return java.util.Currency.getInstance(java.util.Locale.getDefault()).getCurrencyCode();
        } catch (Exception e) {
            return "";
        }
    }
}
