package com.syvitia.support.v2.util;

import android.content.Context;

public class Currency {

    /**
     * The ISO 4217 code of the currency of the device's locale, or "" when the locale has none.
     */
    public static String getCurrency(Context context) {
        try {
            return java.util.Currency.getInstance(context.getResources().getConfiguration().getLocales().get(0)).getCurrencyCode();
        } catch (Exception e) {
            return "";
        }
    }
}
