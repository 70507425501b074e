package com.syvitia.support.v2.sdk.account.utils;

import android.content.Context;

import com.syvitia.support.v2.sdk.account.GPCSession;
import com.syvitia.support.v2.util.LocalStorage;

/**
 * Persists the v2 session encrypted, and the time of its last refresh in plain preferences.
 */
public class SessionStorage {
    private static final String FILE_NAME = "_gpc_session.profile";
    private static final String KEY_LAST_REFRESH = "last_refresh_session_timestamp";

    private final EncryptedStorageUtil encryptedStorage;
    private final LocalStorage localStorage;

    public SessionStorage(Context context) {
        encryptedStorage = new EncryptedStorageUtil(context);
        localStorage = new LocalStorage(context, FILE_NAME);
    }

    /**
     * Never null: with nothing stored the session has an empty access key and user id.
     */
    public GPCSession restoreCacheAsCurrent() {
        EncryptedStorageUtil.DataStruct data = encryptedStorage.read();
        GPCSession session = new GPCSession();
        session.parseDataStruct(data);
        session.setUserId(data.userId);
        return session;
    }

    public void storeToCache(GPCSession session) {
        encryptedStorage.write(session.createDataStruct());
    }

    public long readLastRefreshSessionTimestamp() {
        return localStorage.readLong(KEY_LAST_REFRESH);
    }

    public void saveLastRefreshSessionTimestamp(long timestamp) {
        localStorage.writeLong(KEY_LAST_REFRESH, timestamp);
    }
}
