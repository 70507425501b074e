package com.syvitia.support.v2.sdk.utils.modules;

import android.content.Context;

import com.syvitia.support.v2.sdk.GPCConfiguration;

import java.io.File;

/**
 * The SDK's directories: the file root (external files dir, else internal) and the cache folders
 * under it.
 */
public class PathModule implements Module {
    private static final String HTTP_RESPONSE_CACHE_PATH_NAME = "http_response_cache";
    private static final String STORE_CACHE_PATH_NAME = "items_cache";
    private static final String STANDARD_PRICE_CACHE_PATH_NAME = "standard_items_cache";
    private static final String AGREEMENT_SIGNING_CACHE_PATH_NAME = "agreement_signing_cache";

    private String fileRootDir;

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        File external = context.getExternalFilesDir(null);
        fileRootDir = (external != null ? external : context.getFilesDir()).getAbsolutePath();
    }

    public String getCacheRootDir() {
        return fileRootDir;
    }

    public String getHttpResponsCachePath() {
        return folder(HTTP_RESPONSE_CACHE_PATH_NAME);
    }

    public String getInStorePriceCachePath() {
        return folder(STORE_CACHE_PATH_NAME);
    }

    public String getStandardPriceCachePath() {
        return folder(STANDARD_PRICE_CACHE_PATH_NAME);
    }

    public String getAgreementSigningResponseCachePath() {
        return folder(AGREEMENT_SIGNING_CACHE_PATH_NAME);
    }

    private String folder(String name) {
        return fileRootDir + File.separator + name + File.separator;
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
}
