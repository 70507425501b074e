package com.syvitia.sdk.service;

import android.os.Build;
import android.text.TextUtils;

import com.syvitia.sdk.IGGSDK;

import java.util.HashMap;
import java.util.Locale;

/**
 * The headers every IGG request carries: the client (app package and Android version), the
 * device language and, once set, the game id.
 */
public class IGGDefaultRequestHeaders implements IGGService.HeaderDelegate {

    public IGGDefaultRequestHeaders() {
    }

    @Override
    public HashMap<String, String> getHeader() {
        HashMap<String, String> headers = new HashMap<String, String>();
        String appId = IGGSDK.sharedInstance().getAppId();
        headers.put("User-Agent", (TextUtils.isEmpty(appId) ? "IGGSDK" : appId) + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")");
        headers.put("Accept-Language", Locale.getDefault().toLanguageTag());
        String gameId = IGGSDK.sharedInstance().getGameId();
        if (!TextUtils.isEmpty(gameId)) {
            headers.put("X-IGG-Game-Id", gameId);
        }
        return headers;
    }
}
