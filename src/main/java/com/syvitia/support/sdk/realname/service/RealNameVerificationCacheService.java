/*
 * Looks up the verification state cache-first. It reads a backup file for the game and account and
 * returns it when isValid accepts the current access key hash; otherwise it gets a web SSO token
 * and asks IGGRealNameVerificationService. A successful network result is returned and also saved
 * as the new backup, after the whole cache sub-directory is cleared. If the token or the network
 * call fails, the listener gets the error together with any backup read, and with that backup's
 * timestamp. On every path the listener is called once, and returned timestamp 0 marks cached or
 * fresh data rather than a fallback.
 */
package com.syvitia.support.sdk.realname.service;

import android.text.TextUtils;

import com.syvitia.support.sdk.account.ssotoken.IGGSSOTokenCompatProxy;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.realname.IGGRealNameVerificationCompatProxy;
import com.syvitia.support.sdk.realname.IGGVerificationStateWithComplianceConfListener;
import com.syvitia.support.sdk.realname.bean.IGGComplianceConf;
import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.support.sdk.realname.util.RealNameVerificationResultBackup;
import com.syvitia.support.sdk.utils.modules.PathModuleDeprecated;
import com.syvitia.support.util.CacheUtils;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.util.MD5;

public class RealNameVerificationCacheService {

    /**
     * cacheResult clears this whole sub-directory before writing, so it keeps only the latest
     * backup across all accounts and games.
     */
    private static final String CACHE_SUB_DIR_NAME = "realnamestate";
    private static final String TAG = "RealNameVerificationCacheService";
    private IGGRealNameVerificationService service = new IGGRealNameVerificationService();

    public RealNameVerificationCacheService() {
    }

    /**
     * Empty data, or data that cannot be parsed, gives a null backup; the read exception is passed
     * on in every case, including success.
     */
    public void loadBackupRealnameState(final String iggId, final String gameId, final LoadBackupRealnameStateListener listener) {

        CacheUtils.readCacheAync(generatorCacheFilePath(iggId, gameId), new CacheUtils.ReadCacheListener() {
            @Override
            public void onComplete(IGGSupportException exforReadCache, String data) {
                // The cached data holds the access key hash and personal info, so only its size is logged
                LogUtils.d(TAG, "read cache, data length:" + (data == null ? 0 : data.length()));
                if (TextUtils.isEmpty(data)) {
                    LogUtils.d(TAG, "exforReadCache:" + exforReadCache.toString());
                    listener.onResult(exforReadCache, null);
                } else {
                    RealNameVerificationResultBackup dataResult = RealNameVerificationResultBackup.createFromJson(data);
                    if (dataResult == null) {
                        LogUtils.e(TAG, "cache data format error.");
                        listener.onResult(exforReadCache, null);
                    } else {
                        LogUtils.e(TAG, "cache data format success, return.");
                        listener.onResult(exforReadCache, dataResult);
                    }
                }
            }
        });
    }

    /**
     * For example, game "1001" and account "42" give the file "realnamestate_v2_1001_42" inside
     * the realnamestate sub-directory.
     */
    private String generatorCacheFilePath(final String iggId, final String gameId) {
        String cacheName = "realnamestate_v2_" + gameId
                + "_" + iggId;
        return PathModuleDeprecated.sharedInstance().getDataCacheFilePath(CACHE_SUB_DIR_NAME, cacheName);
    }

    public void requestState(final IGGRealNameVerificationCompatProxy proxy, final IGGVerificationStateWithComplianceConfListener listener) {
        loadBackupRealnameState(proxy.getIGGId(), proxy.getGameId(), new LoadBackupRealnameStateListener() {
            @Override
            public void onResult(IGGSupportException exforReadCache, RealNameVerificationResultBackup dataResult) {
                // If no backup was read or isValid rejects the current key's MD5, the network path
                // runs with the backup, possibly null, kept as a fallback. A cache hit reports
                // timestamp 0.
                if (dataResult != null && dataResult.isValid(new MD5().getMD5ofStr(proxy.getAccessKey()))) {
                    LogUtils.e(TAG, "use cache");
                    listener.onResult(IGGSupportException.noneException(), dataResult.getResult(), dataResult.getComplianceConf(), 0L);
                } else {
                    requestStateFromNet(proxy, dataResult, listener);
                }
            }
        });
    }

    private void requestStateFromNet(final IGGRealNameVerificationCompatProxy proxy, final RealNameVerificationResultBackup resultBackup, final IGGVerificationStateWithComplianceConfListener listener) {
        proxy.getSSOTokenForWeb(new IGGSSOTokenCompatProxy.IGGGetWebSSOTokenListener() {
            @Override
            public void onComplete(final IGGSupportException exception, String webSSOToken) {
                // Without a token the fixed error 290105 is returned. Any backup is still returned
                // with it, along with its write time, so the caller can tell fallback data by a
                // non-zero timestamp.
                if (TextUtils.isEmpty(webSSOToken)) {
                    LogUtils.e(TAG, "SSOToken is null");

                    final IGGSupportException noetTokenExc = IGGSupportException.exception("290105");
                    if (resultBackup == null) {
                        listener.onResult(noetTokenExc, null, null, 0L);
                    } else {
                        listener.onResult(noetTokenExc, resultBackup.getResult(), resultBackup.getComplianceConf(), resultBackup.getBackupsTimeStamp());
                    }
                    return;
                }

                requestRealnameState(webSSOToken, proxy, resultBackup, listener);
            }
        });
    }

    private void requestRealnameState(String webSSOToken, final IGGRealNameVerificationCompatProxy proxy, final RealNameVerificationResultBackup resultBackup, final IGGVerificationStateWithComplianceConfListener listener) {
        service.requestState(webSSOToken, proxy.getIGGId(), proxy.getGameId(), new VerificationStateListener() {
            @Override
            public void onResult(final IGGRealNameVerificationResult verificationResult, IGGComplianceConf conf, final IGGSupportException ex) {
                // With no backup, the service's values are passed on as they are; on error the
                // service supplies null for both.
                if (ex.isOccurred()) {
                    LogUtils.d(TAG, "read cache");
                    if (resultBackup == null) {
                        listener.onResult(ex, verificationResult, conf, 0L);
                    } else {
                        listener.onResult(ex, resultBackup.getResult(), resultBackup.getComplianceConf(), resultBackup.getBackupsTimeStamp());
                    }
                    return;
                }
                LogUtils.d(TAG, "verificationResult:" + verificationResult);
                // Only successful replies are cached. The listener is called as soon as the
                // asynchronous write starts, without waiting for it to finish.
                cacheResult(verificationResult, conf, proxy);
                listener.onResult(ex, verificationResult, conf, 0L);
            }
        });
    }

    private void cacheResult(final IGGRealNameVerificationResult verificationResult, final IGGComplianceConf conf, final IGGRealNameVerificationCompatProxy proxy) {
        // The new backup is written inside the clear callback, so the clear runs before the write;
        // the write happens whether or not the clear succeeded.
        CacheUtils.clearSpecifiedCacheAync(PathModuleDeprecated.sharedInstance().getDataCachePath() + CACHE_SUB_DIR_NAME, new CacheUtils.ClearCacheListener() {
            @Override
            public void onComplete(IGGSupportException ex, boolean result) {
                try {
                    RealNameVerificationResultBackup dataResult = new RealNameVerificationResultBackup();
                    dataResult.setResult(verificationResult);
                    // The MD5 of the access key is stored, matching the hash that requestState
                    // passes to isValid.
                    dataResult.setAccessKeyMD5(new MD5().getMD5ofStr(proxy.getAccessKey()));
                    // Wall-clock milliseconds at write time; fallback paths hand this value to the
                    // listener.
                    dataResult.setBackupsTimeStamp(System.currentTimeMillis());
                    dataResult.setComplianceConf(conf);

                    CacheUtils.writeCacheAync(generatorCacheFilePath(proxy.getIGGId(), proxy.getGameId()), dataResult.toJson(), new CacheUtils.WriteCacheListener() {
                        @Override
                        public void onComplete(IGGSupportException ex, boolean result) {
                            LogUtils.d(TAG, "writeCacheAync:" + result);
                        }
                    });
                } catch (Exception e) {
                    // A failure while building or serialising the backup skips the write; the
                    // listener was already answered.
                    LogUtils.e(TAG, "", e);
                }
            }
        });
    }
}
