package com.syvitia.support.v2.sdk.i18n;

/**
 * A language the SDK's pages are shown in, named by its locale's language code.
 */
public class GPCI18NItem {
    public static final GPCI18NItem ARB = new GPCI18NItem("ar");

    private final String locale;

    public GPCI18NItem(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }
}
