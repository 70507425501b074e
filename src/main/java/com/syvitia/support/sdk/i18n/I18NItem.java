package com.syvitia.support.sdk.i18n;

import java.util.Locale;

/**
 * A language the SDK's own texts are shown in.
 */
public enum I18NItem {
    ENG(Locale.ENGLISH),
    ARB(new Locale("ar"));

    private final Locale locale;

    I18NItem(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }
}
