/*
 * Implements Module with empty bodies for every lifecycle callback and for add, so registering it
 * or calling add changes no state.
 */
package com.syvitia.support.v2.sdk.utils.modules;

import android.content.Context;

import com.syvitia.support.v2.sdk.GPCConfiguration;

public class I18NModule implements Module {


    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {

    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    /**
     * Accepts a context, game id and language code but does nothing with them.
     */
    public void add(Context context, String gameId, String languageCode) {
    }
}
