/*
 * Saves a session to the device one part at a time and reads it back as a new IGGSession. Plain
 * fields, the sensitive V2 copy and the sensitive V3 record are each written by their own method,
 * so a caller writes only the parts it calls. Restoring reads the plain preferences first, then
 * the access key and SSO token as a pair from the V3 record or, when its key is empty, from the V2
 * store. The last-refresh timestamp shares the plain preferences but is read and written apart
 * from the session fields.
 */
package com.syvitia.sdk.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.ssotoken.IGGSSOToken;
import com.syvitia.support.util.EncryptedStorageUtilV3;
import com.syvitia.support.util.LocalStorage;
import com.syvitia.util.LogUtils;

import org.json.JSONObject;

/**
 * Keeps the current session on the device. The plain fields (login type, IGG id, bind state,
 * expiry, third-party ids, extras) go to the "igg_login_session" preferences; the access key and
 * the SSO token are sensitive and go to the encrypted V3 store. The V2 store is the previous
 * layout, read only when the V3 store holds no access key and kept in step so that no old key
 * outlives a cleared session.
 */
public class SessionStorage {
    private static final String TAG = "SessionStorage";
    /**
     * With the plain preferences under "igg_login_session", the V2 store is named
     * "igg_login_session_v2".
     */
    private static final String V2_STORAGE_NAME = IGGAccountSession.storageName + "_v2";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_IGG_ID = "igg_id";
    private static final String KEY_HAS_BIND = "has_bind";
    private static final String KEY_TIME_TO_VERIFY = "time_to_verify";
    private static final String KEY_THIRD_PLATFORM_ID = "third_platform_id";
    private static final String KEY_THIRD_PLATFORM_ACCESS_KEY = "third_platform_access_key";
    private static final String KEY_EXTRAS = "extras";
    private static final String KEY_IS_V2 = "is_v2";
    private static final String KEY_LAST_REFRESH = "last_refresh_session_timestamp";
    private static final String KEY_ACCESS_KEY = "access_key";
    private static final String KEY_SSO_TOKEN = "sso_token";

    /**
     * Kept so the V2 store and the encrypted store can be opened afresh on each call.
     */
    private final Context context;
    private final LocalStorage storage;

    public SessionStorage(Context context) {
        this.context = context;
        this.storage = new LocalStorage(context, IGGAccountSession.storageName);
    }

    public long readLastRefreshSessionTimestamp() {
        // readLong gives null when nothing is stored, so 0 means no refresh has been recorded.
        Long ts = storage.readLong(KEY_LAST_REFRESH);
        return ts == null ? 0 : ts;
    }

    public void saveLastRefreshSessionTimestamp(long timestamp) {
        storage.writeLong(KEY_LAST_REFRESH, timestamp);
    }

    public void storeInsensitivityToCache(IGGSession session) {
        IGGSDKConstant.IGGLoginType type = session.getLoginType();
        // A null login type is stored as NONE, so restoring always finds an enum name to pass to
        // valueOf.
        storage.writeString(KEY_LOGIN_TYPE, type == null ? IGGSDKConstant.IGGLoginType.NONE.name() : type.name());
        storage.writeString(KEY_IGG_ID, session.getIGGId());
        storage.writeBoolean(KEY_HAS_BIND, session.isHasBind());
        storage.writeLong(KEY_TIME_TO_VERIFY, session.getTimeToVerify());
        storage.writeString(KEY_THIRD_PLATFORM_ID, session.getThirdPlatformId());
        storage.writeString(KEY_THIRD_PLATFORM_ACCESS_KEY, session.getThirdPlatformAccessKey());
        // Extras are written as JSON object text; restoreCacheAsCurrent does not read this key
        // back.
        storage.writeString(KEY_EXTRAS, new JSONObject(session.getExtra()).toString());
        storage.writeBoolean(KEY_IS_V2, session.isV2());
    }

    public void storeSensibilityV2ToCache(IGGSession session) {
        LocalStorage v2 = new LocalStorage(context, V2_STORAGE_NAME);
        v2.writeString(KEY_ACCESS_KEY, session.getAccesskey());
        // A missing token is written as "" rather than skipped, so an older token in the V2 store
        // is overwritten and does not outlive the session.
        v2.writeString(KEY_SSO_TOKEN, session.getSsoToken() == null ? "" : session.getSsoToken().toPersistenceJson());
    }

    public void storeSensibilityV3ToCache(IGGSession session) {
        // The access key and token are written together in one encrypted record; a missing token
        // is passed as null here, not as "" as in V2.
        encryptedStorage().writeEncryptedData(session.getAccesskey(),
                session.getSsoToken() == null ? null : session.getSsoToken().toPersistenceJson());
    }

    /**
     * The stored session without its extras (as IGGAccountSession.restoreAsCurrent documents);
     * with nothing stored, a session of type NONE with empty ids (never null).
     */
    public IGGSession restoreCacheAsCurrent() {
        IGGSession session = new IGGSession();
        IGGSDKConstant.IGGLoginType type = IGGSDKConstant.IGGLoginType.NONE;
        try {
            // An empty store yields NONE through the default; a stored name not in the enum throws
            // IllegalArgumentException and leaves NONE in place.
            type = IGGSDKConstant.IGGLoginType.valueOf(storage.readString(KEY_LOGIN_TYPE, type.name()));
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "unknown stored login type", e);
        }
        session.setLoginType(type);
        session.setIGGId(storage.readString(KEY_IGG_ID, ""));
        session.setHasBind(storage.readBoolean(KEY_HAS_BIND));
        Long timeToVerify = storage.readLong(KEY_TIME_TO_VERIFY);
        // A missing value is restored as 0.
        session.setTimeToVerify(timeToVerify == null ? 0 : timeToVerify);
        session.setThirdPlatformId(storage.readString(KEY_THIRD_PLATFORM_ID, ""));
        session.setThirdPlatformAccessKey(storage.readString(KEY_THIRD_PLATFORM_ACCESS_KEY, ""));
        session.setIsV2(storage.readBoolean(KEY_IS_V2));

        EncryptedStorageUtilV3.DataStruct data = encryptedStorage().read();
        String accessKey = data.accessKey;
        String ssoTokenData = data.SSOTokenData;
        // Key and token always come from the same store: an empty V3 access key takes both from
        // V2, even when the V3 record held a token.
        if (TextUtils.isEmpty(accessKey)) {
            LocalStorage v2 = new LocalStorage(context, V2_STORAGE_NAME);
            accessKey = v2.readString(KEY_ACCESS_KEY, "");
            ssoTokenData = v2.readString(KEY_SSO_TOKEN, "");
        }
        session.setAccesskey(accessKey);
        // The token text may be "" or null here; whatever the factory returns for it becomes the
        // session's token.
        IGGSSOToken token = com.syvitia.support.sdk.account.ssotoken.IGGSSOToken.createFormPersistenceJson(ssoTokenData);
        session.setSsoToken(token);
        return session;
    }

    /**
     * A new utility is built on every call and seeded with the package name, so reads and writes
     * use the same index seed.
     */
    private EncryptedStorageUtilV3 encryptedStorage() {
        EncryptedStorageUtilV3 util = new EncryptedStorageUtilV3(context);
        util.setIndexSeed(context.getPackageName());
        return util;
    }
}
