package com.garbelix.i18n;

/**
 * A language the Operations screens are shown in, by its language key.
 */
public enum I18NItem {
    ENG("en"),
    CHT("zh-rTW"),
    ARB("ar");

    public final String locale;

    I18NItem(String locale) {
        this.locale = locale;
    }
}
