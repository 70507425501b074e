/*
 * Keeps an Android context and loads the SDK meta list from it during onAsyncInit; getSDKMeta
 * returns that list. The context comes from onPreInit or setContext and must be present before
 * onAsyncInit runs.
 */
package com.syvitia.support.v2.sdk.utils.modules;

import android.content.Context;

import com.syvitia.support.sdk.jarvis.utils.JSDKMeta;
import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.utils.common.SDKMetaUtil;

import java.util.ArrayList;
import java.util.List;

public class ContextModule implements Module {

    private static final String TAG = "ContextModule";
    private Context context;

    /**
     * Starts as an empty list, so getSDKMeta returns an empty list rather than null before
     * onAsyncInit.
     */
    private List<JSDKMeta> sdkMetas = new ArrayList<JSDKMeta>();

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {

        this.context = context;
    }

    @Override
    public void onAsyncInit() {

        // Replaces the list as a whole instead of appending to it.
        sdkMetas = SDKMetaUtil.getSDKMetas(context);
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

    public List<JSDKMeta> getSDKMeta() {
        return sdkMetas;
    }

    /**
     * Replaces the stored context and affects only later onAsyncInit calls.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
