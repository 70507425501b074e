/*
 * Keeps per-game configuration in the local storage file "_app_config_file", keyed by game id and
 * config name, along with the name of the last primary config. Saving clears the older cache keys
 * for that name, then writes AppConfDataGenerator's JSON under a versioned key. Reading first
 * tries the older format: a Base64 Java-serialized GPCAppConfig under the unversioned key or the
 * shared "app_config" key. It falls back to the versioned JSON only when that yields nothing. A
 * result from either format is flagged as local config.
 */
package com.syvitia.support.v2.sdk.utils.common.config;

import android.content.Context;

import com.syvitia.support.v2.sdk.GPCConfigurationManager;
import com.syvitia.support.v2.sdk.bean.GPCAppConfig;
import com.syvitia.support.v2.sdk.service.appconf.GPCAppConfData;
import com.syvitia.support.v2.util.Base64;
import com.syvitia.support.v2.util.LocalStorage;
import com.syvitia.support.v2.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * 根据 gameid, 存储本地配置信息，原始字符串信息.<br>
 * 可以反序列化为 GPCAppConfData 对象，供应用使用.<br>
 */
public class AppConfigStorage {

    private static String TAG = "AppConfigStorage";
    private static final String VERSION = "v1";
    private Context context;
    private LocalStorage storage;

    public AppConfigStorage(Context context) {
        this.context = context;
        this.storage = new LocalStorage(context, "_app_config_file");
    }

    /********************************************/
    // private method
    /********************************************/


    private void processOldData(String configName) {
        // Must build the same gameId_name.cache key as getLocalConfigFromOldData, so that a save
        // removes the entry the legacy reader would otherwise return.
        String cacheName = configName + ".cache";
        String key = GPCConfigurationManager.sharedInstance().configuration().getGameId() + "_" + cacheName;

        // 清空老数据
        storage.remove("app_config_cache_timestamp");
        storage.remove(key);
    }

    /********************************************/
    // public method
    /********************************************/

    public void saveLastPrimaryConfigName(String configName) {
        LogUtils.i(TAG, "saveLastPrimaryConfigName:" + configName);
        storage.writeString("last_primary_config_name", configName);
    }

    public String getLastPrimaryConfigName() {
        LogUtils.i(TAG, "getLastPrimaryConfigName");
        return storage.readString("last_primary_config_name");
    }

    public void saveLocalConfig(String configName, GPCAppConfData confData) {
        LogUtils.i(TAG, "saveLocalConfig");

        // getLocalConfig prefers legacy data, so without this cleanup a later read would keep
        // returning the old entry instead of the one just saved.
        processOldData(configName);

        String str = AppConfDataGenerator.toJson(confData);
        String configStorageName = getConfigStorageName(configName);
        storage.writeString(configStorageName, str);
    }

    public GPCAppConfData getLocalConfig(String configName, int configType) {

        GPCAppConfData confData = getLocalConfigFromOldData(configName, configType);
        if (confData != null) {
            LogUtils.e(TAG, configName + " using old data.");
            return confData;
        }

        String configStorageName = getConfigStorageName(configName);
        String storageStr = storage.readString(configStorageName);
        AppConfDataGenerator parser = new AppConfDataGenerator(context);
        // create returns null for a missing or unreadable entry, so callers get null when nothing
        // is stored.
        confData = parser.create(storageStr);
        if (confData != null) {
            confData.setLocalConfig(true);
        }

        return confData;
    }


    /********************************************/
    // compatibility with old storage
    /********************************************/

    private GPCAppConfData getLocalConfigFromOldData(String configName, int configType) {
        try {
            LogUtils.i(TAG, "getLocalConfig");
            String STORAGE_APP_CONFIG_FILENAME = GPCConfigurationManager.sharedInstance().configuration().getGameId() + "_" + configName + ".cache";
            // old app_config
            String storageString = storage.readString(STORAGE_APP_CONFIG_FILENAME);
            // The shared "app_config" key is blanked right after it is read. Its content is
            // therefore converted only on this call and is lost unless the result is saved
            // afterwards.
            if (storageString == null || storageString.equals("")) {
                storageString = storage.readString("app_config");
                storage.writeString("app_config", "");
            }
            if (storageString == null || storageString.equals("")) {
                return null;
            }

            // Any failure in decoding, deserializing or casting returns null, which sends
            // getLocalConfig on to the versioned JSON.
            byte[] data = Base64.decode(storageString.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInputStream ois = new ObjectInputStream(bais);
            GPCAppConfig appConfig = (GPCAppConfig) ois.readObject();
            appConfig.setLocalConfig(true);
            appConfig.setClientIP(null);
            appConfig.setNode(null);

            GPCAppConfData confData = new GPCAppConfData(context);
            confData.setId(appConfig.getId());
            confData.setUpdateAt(appConfig.getUpdateAt());
            confData.setProtocolNumber(appConfig.getProtocolNumber());
            confData.setSource(appConfig.getSource());
            confData.setRawString(appConfig.getRawString());
            confData.setLocalConfig(appConfig.isLocalConfig());
            // The legacy record has no timestamp of its own. The timestamp comes from the shared
            // cache-timestamp key, and the config type comes from the caller.
            confData.setLocalTimestamp(storage.readLong("app_config_cache_timestamp"));

            confData.setConfigType(configType);
            return confData;

        } catch (Exception e) {
            return null;
        }
    }


    /********************************************/
    // private cache name
    /********************************************/
    private String getConfigStorageName(String configName) {
        // Example: name "main" for game 7 gives "7_main_v1.cache", which is distinct from the
        // legacy key "7_main.cache".
        configName = configName + "_" + VERSION + ".cache";
        return GPCConfigurationManager.sharedInstance().configuration().getGameId() + "_" + configName;
    }
}
