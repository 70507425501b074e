package com.syvitia.support.v2.sdk.i18n;

import java.util.Locale;

/**
 * The language of the device's current locale.
 */
public class GPCI18NHelper {
    public static GPCI18NItem getCurrentI18NItem() {
        return new GPCI18NItem(Locale.getDefault().getLanguage());
    }
}
