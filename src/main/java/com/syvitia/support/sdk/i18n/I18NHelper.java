package com.syvitia.support.sdk.i18n;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's own texts (permission dialogs) by key. The current language follows the device
 * locale; texts are held in English.
 */
public class I18NHelper {
    private static final Map<String, String> TEXTS = new HashMap<>();

    static {
        // Titles and tip messages take the app name as their one %s.
        TEXTS.put("ops_a_request_permissions_dialog_title", "%s needs your permission");
        TEXTS.put("ops_a_request_permissions_dialog_message", "Please allow access to your photos and media to use this feature.");
        TEXTS.put("ops_a_request_permissions_dialog_cancel", "Cancel");
        TEXTS.put("ops_a_request_permissions_dialog_ok", "OK");
        TEXTS.put("ops_a_request_permissions_tip_dialog_title", "%s has no permission");
        TEXTS.put("ops_a_request_permissions_tip_dialog_message", "The permission was refused. Open Settings and allow %s the permission to use this feature.");
        TEXTS.put("ops_a_request_permissions_tip_dialog_know", "Got it");
        TEXTS.put("ops_a_request_permissions_tip_dialog_go_setting", "Go to Settings");
        TEXTS.put("ops_a_request_notification_permissions_dialog_title", "%s would like to send you notifications.");
        TEXTS.put("ops_a_request_notification_permissions_dialog_message", "Notifications may include alerts, sounds and icon badges.");
        TEXTS.put("ops_a_request_notification_permissions_dialog_new_title", "Notifications");
        TEXTS.put("ops_a_request_notification_permissions_tip_dialog_message", "Notifications are turned off. Open Settings to allow %s to send notifications.");
    }

    /**
     * The text for key, or "" for an unknown key.
     */
    public static String getString(String key) {
        String text = TEXTS.get(key);
        return text == null ? "" : text;
    }

    public static I18NItem getCurrentI18NItem() {
        String language = Locale.getDefault().getLanguage();
        for (I18NItem item : I18NItem.values()) {
            if (item.getLocale().getLanguage().equals(language)) {
                return item;
            }
        }
        return I18NItem.ENG;
    }
}
