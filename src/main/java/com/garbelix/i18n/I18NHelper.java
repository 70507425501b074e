package com.garbelix.i18n;

import java.util.HashMap;
import java.util.Map;

/**
 * The language of the Operations screens, set per game id, and their own texts by key.
 */
public class I18NHelper {
    private static final Map<String, String> LANG_BY_GAME = new HashMap<>();
    private static final Map<I18NItem, Map<String, String>> TEXTS = new HashMap<>();
    private static volatile I18NItem current = I18NItem.ENG;

    static {
        Map<String, String> en = new HashMap<>();
        en.put("ops_a_reload", "Reload");
        en.put("ops_a_load_failed", "Failed to load. Please check your network and try again.");
        TEXTS.put(I18NItem.ENG, en);
        Map<String, String> cht = new HashMap<>();
        cht.put("ops_a_reload", "重新載入");
        cht.put("ops_a_load_failed", "載入失敗，請檢查網路後重試。");
        TEXTS.put(I18NItem.CHT, cht);
    }

    /**
     * Sets the language key (e.g. "zh-rTW") of a game; it becomes the current language. An unknown
     * key gives English.
     */
    public synchronized void add(String gameId, String langKey) {
        LANG_BY_GAME.put(gameId, langKey);
        current = itemOf(langKey);
    }

    public static I18NItem getCurrentI18NItem() {
        return current;
    }

    /**
     * The text for key in the current language, else in English, else "".
     */
    public static String getString(String key) {
        Map<String, String> texts = TEXTS.get(current);
        String text = texts == null ? null : texts.get(key);
        if (text == null) {
            text = TEXTS.get(I18NItem.ENG).get(key);
        }
        return text == null ? "" : text;
    }

    private static I18NItem itemOf(String langKey) {
        for (I18NItem item : I18NItem.values()) {
            if (item.locale.equals(langKey)) {
                return item;
            }
        }
        return I18NItem.ENG;
    }
}
