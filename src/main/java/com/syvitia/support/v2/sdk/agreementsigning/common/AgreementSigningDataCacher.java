/*
 * Caches the raw agreement-signing response text through the signing-status cache and reads it
 * back with fallbacks. A response is first written under a shared key and a settings-fallback key;
 * once a user is known, cacheAgreementSigningDataForUser copies the shared entry to a key built
 * from the game and user IDs and then deletes a file named after the shared key. Reads for a user
 * walk a chain of keys until one gives non-empty data. Cache failures are logged and swallowed, so
 * callers get an empty string rather than an exception.
 */
package com.syvitia.support.v2.sdk.agreementsigning.common;

import android.text.TextUtils;

import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.sdk.utils.modules.cache.ICache;
import com.syvitia.support.v2.util.FileUtils;
import com.syvitia.support.v2.util.LogUtils;

public class AgreementSigningDataCacher {
    private static final String TAG="AgreementSigningDataCacher";

    private static final String AGREEMENTSIGNING_DATA_CACHE = "agreementsigning_data_cache";
    private static final String AGREEMENTSIGNING_DATA_FOR_SETTINGS_FALLBACK_CACHE = "agreementsigning_data_for_settings_fallback_cache";
    /**
     * Cache obtained once from the cache module in the constructor; every read and write in this
     * class goes through it, keyed by the names built here.
     */
    private ICache cache;

    public AgreementSigningDataCacher() {
        this.cache = ModulesManagerInSupport.cacheModule().createSigningStatusCache();

    }

    /**
     * One step in the read-fallback chain: retry() is called only when the previous key gave empty
     * data and returns the next candidate.
     */
    private interface ReadAgreementSigningDataFailBack {
        String retry();
    }

    /**
     * Empty or null input is ignored, so an existing fallback entry is never overwritten with
     * nothing.
     */
    public void cacheAgreementSigningDataForSettingsFallback(String responseData) {
        try {
            if (!TextUtils.isEmpty(responseData)) {
                LogUtils.i(TAG, "cacheHttpResponse responseData:" + responseData);
                LogUtils.i(TAG, "cacheHttpResponse filePath:" + AGREEMENTSIGNING_DATA_FOR_SETTINGS_FALLBACK_CACHE);
                cache.write(AGREEMENTSIGNING_DATA_FOR_SETTINGS_FALLBACK_CACHE,responseData);
            }
        } catch (Exception e){
            LogUtils.i(TAG, "cacheAgreementSigningData Exception");
        }
    }

    /**
     * Writes the same text under both the shared key and the settings-fallback key.
     */
    public void cacheAgreementSigningData(String responseData) {
        try {
            if (!TextUtils.isEmpty(responseData)) {
                LogUtils.i(TAG, "cacheHttpResponse responseData:" + responseData);
                LogUtils.i(TAG, "cacheHttpResponse filePath:" + AGREEMENTSIGNING_DATA_CACHE);
                cache.write(AGREEMENTSIGNING_DATA_CACHE,responseData);
            }
        } catch (Exception e){
            LogUtils.i(TAG, "cacheAgreementSigningData Exception");
        }

        // Called outside the try block, so the fallback copy is still attempted when the shared
        // write throws.
        cacheAgreementSigningDataForSettingsFallback(responseData);
    }

    public String readAgreementSigningDataForSettingsFallback() {
        String cacheData = "";
        try {
            LogUtils.i(TAG, "readResponseFromCache filePath:" + AGREEMENTSIGNING_DATA_FOR_SETTINGS_FALLBACK_CACHE);
            cacheData = cache.read(AGREEMENTSIGNING_DATA_FOR_SETTINGS_FALLBACK_CACHE);
            LogUtils.i(TAG, "readResponseFromCache cacheData:" + cacheData);
        } catch (Exception e)
        {
            LogUtils.i(TAG, "readAgreementSigningData Exception");
            cacheData = "";
        }
        return cacheData;
    }

    public String readAgreementSigningData() {
        String cacheData = "";
        try {
            LogUtils.i(TAG, "readResponseFromCache filePath:" + AGREEMENTSIGNING_DATA_CACHE);
            cacheData = cache.read(AGREEMENTSIGNING_DATA_CACHE);
            LogUtils.i(TAG, "readResponseFromCache cacheData:" + cacheData);
        } catch (Exception e)
        {
            LogUtils.i(TAG, "readAgreementSigningData Exception");
            cacheData = "";
        }
        return cacheData;
    }

    /**
     * Must run after cacheAgreementSigningData, because it copies whatever is currently stored
     * under the shared key; with nothing stored it only logs an error and writes nothing.
     */
    public void cacheAgreementSigningDataForUser(String gameID, String userID) {
        try {
            String responseData = readAgreementSigningData();
            if (!TextUtils.isEmpty(responseData)) {
                LogUtils.i(TAG, "cacheAgreementSigningDataForUser userID:" + userID);
                // For gameID "g1" and userID "u7" this builds "agreementsigning_data_cache_g1_u7".
                String filePath = AGREEMENTSIGNING_DATA_CACHE + "_" + gameID + "_" + userID;
                LogUtils.i(TAG, "cacheHttpResponse filePath:" + filePath);
                cache.write(filePath, responseData);
                LogUtils.i(TAG, "cacheHttpResponse cacheData success.");
                // Runs only after the per-user write returned without throwing; if the write
                // throws, the catch below is reached and nothing is deleted.
                cleanAgreementSigningData();
            } else {
                LogUtils.e(TAG, "cacheAgreementSigningDataForUser data is null.");
            }
        } catch (Exception e)
        {
            LogUtils.i(TAG, "cacheAgreementSigningDataForUser Exception");
        }
    }

    /**
     * Lookup order for gameID "g1" and userID "u7": "agreementsigning_data_cache_g1_u7", then
     * "agreementsigning_data_cache_u7", then the settings-fallback entry. Each later step runs
     * only if the earlier one returned empty.
     */
    public String readAgreementSigningData(String gameID, final String userID) {
        return readAgreementSigningData((AGREEMENTSIGNING_DATA_CACHE + "_" + gameID + "_" + userID),
                new ReadAgreementSigningDataFailBack() {
                    @Override
                    public String retry() {
                        return readAgreementSigningData((AGREEMENTSIGNING_DATA_CACHE + "_" + userID)
                                , new ReadAgreementSigningDataFailBack() {
                                    @Override
                                    public String retry() {
                                        return readAgreementSigningDataForSettingsFallback();
                                    }
                                } );
                    }
                });
    }

    /**
     * Falls back only when the read is empty; with a null failBack the empty result is returned as
     * is.
     */
    public String readAgreementSigningData(String fileName, ReadAgreementSigningDataFailBack failBack) {
        String cacheData = read(fileName);
        if (TextUtils.isEmpty(cacheData) && (failBack != null)) {
            cacheData = failBack.retry();
        }
        return cacheData;
    }

    /**
     * Any exception from the cache becomes an empty string, which the caller treats as a miss and
     * moves on to the fallback.
     */
    private String read(String filePath) {
        String cacheData = "";
        try {
            LogUtils.i(TAG, "readResponseFromCache filePath:" + filePath);
            cacheData = cache.read(filePath);
            LogUtils.i(TAG, "readResponseFromCache cacheData:" + cacheData);
        } catch (Exception e)
        {
            LogUtils.i(TAG, "readAgreementSigningData Exception");
            cacheData = "";
        }
        return cacheData;
    }

    private void cleanAgreementSigningData() {

        try
        {
            // Deletes the file named after the shared key under the path module's
            // agreement-signing response cache path; the settings-fallback entry is not touched
            // here, so it stays readable afterwards.
            FileUtils.deleteFile(ModulesManagerInSupport.pathModule().getAgreementSigningResponseCachePath() + AGREEMENTSIGNING_DATA_CACHE);
        } catch (Exception e) {
            LogUtils.e(TAG, "cleanAgreementSigningData Exception");
        }

    }
}
