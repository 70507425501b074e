package com.syvitia.support.v2.sdk.utils.modules;

import android.content.Context;

import com.syvitia.support.v2.sdk.GPCConfiguration;

/**
 * A part of the SDK that ModulesManagerInSupport drives through the SDK lifecycle.
 */
public interface Module {
    void onPreInit(Context context, GPCConfiguration configuration);

    void onAsyncInit();

    void onInitFinish();

    void onDestroy();

    void onGameIdChange(String oldGameId, String newGameId);

    void onUserIdChange(String oldUserId, String newUserId);

    void onSessionIdChange(String oldSessionId, String newSessionId);
}
