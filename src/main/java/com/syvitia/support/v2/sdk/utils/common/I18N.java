/*
 * Looks up short UI texts by text key and lowercase language code, held in static maps. getText
 * picks the code from a per-game-ID override set through setGameIdToLanguage. When there is none,
 * it takes the code from the game ID's language part through a fixed table, then falls back to the
 * English text. All maps are public, mutable HashMaps without synchronization, so writes must not
 * race with reads.
 */
package com.syvitia.support.v2.sdk.utils.common;

import android.text.TextUtils;

import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class I18N {
    private static final String TAG = "I18N";

    /**
     * Outer key is a text key such as KEY_BUY, inner key a lowercase language code; the static
     * block below fills the "buy" entry.
     */
    public static final Map<String/*key*/, Map<String/*language*/, String/*value*/>> TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE = new HashMap<>();


    /**
     * 购买
     */
    public static final String KEY_BUY = "buy";

    /**
     * code 统一用小写
     */
    public static final Map<String, GameLanguage> GAME_ID_LANGUAGE_PART_TO_LANGUAGE_DIR = new HashMap<String, GameLanguage>() {
        {
            // Keys are two-digit language parts, and getText uses only the third value, code.
            // Several parts carry codes with no "buy" text: "03" gives "ph" and "14" gives "ms",
            // so both fall back to the "en" text "Buy".
            put("01", new GameLanguage("en", "English", "en"));
            put("02", new GameLanguage("zh-TW", "繁體中文", "zh-tw"));
            put("03", new GameLanguage("en", "English","ph"));
            put("04", new GameLanguage("en", "English","us"));
            put("05", new GameLanguage("de", "Deutsch", "de"));
            put("06", new GameLanguage("fr", "Français", "fr"));
            put("07", new GameLanguage("ru", "Русский", "ru"));
            put("08", new GameLanguage("ja", "日本語", "ja"));
            put("09", new GameLanguage("es", "Español", "es"));
            put("10", new GameLanguage("th", "ไทย", "th"));
            put("11", new GameLanguage("id", "Indonesia", "id"));
            put("12", new GameLanguage("it", "Italiano", "it"));
            put("13", new GameLanguage("ko", "한구어","ko"));
            put("14", new GameLanguage("ms", "Bahasa Malaysia", "ms"));
            put("15", new GameLanguage("vi", "Tiếng Việt","vi"));
            put("16", new GameLanguage("tr", "Türkçe", "tr"));
            put("17", new GameLanguage("pt", "Português", "pt"));
            put("18", new GameLanguage("ar", "العربية", "ar"));
            put("19", new GameLanguage("zh-CN", "简体中文", "zh-cn"));
            put("20", new GameLanguage("en", "English","in"));
            put("21", new GameLanguage("en", "English","eu"));
            put("22", new GameLanguage("pt", "Português", "pt"));
            put("23", new GameLanguage("cs", "čeština", "cs"));
            put("24", new GameLanguage("uk", "українська", "uk"));
            put("25", new GameLanguage("ro", "limba română", "ro"));
            put("26", new GameLanguage("pl", "Polski", "pl"));
            put("27", new GameLanguage("nl", "Nederlands", "nl"));
            put("28", new GameLanguage("en", "English","ir"));
            put("29", new GameLanguage("en", "English","da"));
            put("30", new GameLanguage("en", "English","bg"));
            put("31", new GameLanguage("en", "English","hu"));
            put("32", new GameLanguage("en", "English","no"));
            put("33", new GameLanguage("en", "English","el"));
            put("34", new GameLanguage("en", "English","sk"));
            put("35", new GameLanguage("en", "English","sv"));
            put("36", new GameLanguage("en", "English","fi"));
            put("37", new GameLanguage("en", "English","ur"));
            put("38", new GameLanguage("es", "Español(LATAM)","es_co"));
            put("39", new GameLanguage("vi", "Tiếng Việt","vi"));
        }
    };

    /**
     * Override values are used directly as inner-map codes, so they must match entries such as
     * "zh-cn" exactly, in lowercase.
     */
    public static Map<String, String> CUSTOM_GAME_ID_TO_LANGUAGE = new HashMap<>();


    static {

        // Each added key needs an "en" value, which getText returns whenever the chosen code has
        // none.
        TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.put(KEY_BUY, new HashMap<String, String>() {
            {
                // zh-cn, zh-tw, en, ja, ko, de, fr, ru, es, vi, id, th, tr, it, pt, ar, uk, my, pl, es_co, cs, ro, nl
                put("zh-cn", "购买");
                put("zh-tw", "購買");
                put("en", "Buy");
                put("ja", "購入");
                put("ko", "구매");
                put("de", "Kaufen");
                put("fr", "Acheter");
                put("ru", "Купить");
                put("es", "Comprar");
                put("vi", "Mua");
                put("id", "Beli");
                put("th", "ซื้อ");
                put("tr", "Satın al");
                put("it", "Acquista");
                put("pt", "Comprar");
                put("ar", "شراء");
                put("uk", "Купити");
                put("my", "Beli");
                put("pl", "Kup");
                put("es_co", "Comprar");
                put("cs", "Koupit");
                put("ro", "Cumpără");
                put("nl", "Kopen");
            }
        });



    }

    /**
     * getText reads only code; languageForTranslate and displayLanguage are not used in this
     * class.
     */
    public static class GameLanguage {
        public String languageForTranslate;
        public String displayLanguage;
        public String code;

        public GameLanguage(String languageForTranslate, String displayLanguage, String code) {
            this.languageForTranslate = languageForTranslate;
            this.displayLanguage = displayLanguage;
            this.code = code;
        }
    }

    /**
     * Replaces any earlier override; from then on getText ignores that game ID's language part. A
     * null language still counts as an override, finds no text and falls back to "en".
     */
    public static void setGameIdToLanguage(String gameID, String language) {
        CUSTOM_GAME_ID_TO_LANGUAGE.put(gameID, language);
    }

    /**
     * Example: with no override and a game ID whose language part is "08", the code "ja" yields
     * "購入" for KEY_BUY.
     */
    public static String getText(String gameID, String key) {
        String translation;
        boolean notFound;

        // Uses containsKey rather than a null test, so an override mapped to null still takes this
        // branch.
        if (CUSTOM_GAME_ID_TO_LANGUAGE.containsKey(gameID)) {
            //Use code
            String code = CUSTOM_GAME_ID_TO_LANGUAGE.get(gameID);
            if (TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.containsKey(key)) {
                // When the key exists but the code has no entry, the "en" fallback applies.
                translation = TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.get(key).get(code);
                notFound = translation == null;
            } else {
                translation = "";
                notFound = true;
            }
        } else {
            //Parse from gamID
            GameIDStruct gameIDStruct = new GameIDStruct(gameID);
            String languagePart = gameIDStruct.languagePart;

            // An empty part, or one missing from the table such as "99", goes straight to the
            // fallback.
            if (TextUtils.isEmpty(languagePart) || !GAME_ID_LANGUAGE_PART_TO_LANGUAGE_DIR.containsKey(languagePart)) {
                translation = "";
                notFound = true;
            } else {
                GameLanguage gameLanguage = GAME_ID_LANGUAGE_PART_TO_LANGUAGE_DIR.get(languagePart);
                if (TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.containsKey(key)) {
                    translation = TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.get(key).get(gameLanguage.code);
                    notFound = translation == null;
                } else {
                    translation = "";
                    notFound = true;
                }
            }
        }

        // The "en" fallback applies when the language part is empty or unknown, the key is absent,
        // or the code has no text for it. An absent key yields "".
        if (notFound) {
            if (TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.containsKey(key)) {
                // If the key exists but has no "en" entry, the result is null rather than "".
                translation = TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.get(key).get("en");
            } else {
                translation = "";
                LogUtils.w(TAG, "not found key:" + key);
            }
        }

        return translation;
    }
}
