/*
 * Wraps one encrypted preferences file with synchronized read and write of a single DataStruct,
 * serialised to JSON under one key. Reads parse leniently, so a corrupt or missing value yields
 * default fields instead of an error, and a write always replaces the whole record.
 */
package com.syvitia.support.v2.sdk.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.support.v2.util.EncryptionLocalPersistence;
import com.syvitia.support.v2.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the v2 session's record (access key, user id, SSO token data) as one JSON value in an
 * encrypted preferences file.
 */
public class EncryptedStorageUtil {
    private static final String TAG = "EncryptedStorageUtil";
    private static final String FILE_NAME = "_gpc_session_vital";
    private static final String KEY_DATA = "data";

    private final EncryptionLocalPersistence persistence;

    public EncryptedStorageUtil(Context appCtx) {
        persistence = new EncryptionLocalPersistence(appCtx, FILE_NAME);
    }

    /**
     * Replaces the whole record; there is no per-field update.
     */
    public synchronized void write(DataStruct data) {
        persistence.writeString(KEY_DATA, data.toJson());
    }

    /**
     * Never null: a missing or unreadable record gives an empty one.
     */
    public synchronized DataStruct read() {
        return DataStruct.createFromJson(persistence.readString(KEY_DATA));
    }

    /**
     * The stored record. accessKey and userId default to "", SSOTokenData to null.
     */
    public static class DataStruct {
        private static final String KEY_ACCESS_KEY = "accessKey";
        private static final String KEY_USER_ID = "userId";
        private static final String KEY_SSO_TOKEN = "SSOToken";

        public String accessKey = "";
        public String userId = "";
        public String SSOTokenData;

        /**
         * A null SSOTokenData is dropped by put, and createFromJson restores it as null.
         */
        String toJson() {
            try {
                return new JSONObject().put(KEY_ACCESS_KEY, accessKey).put(KEY_USER_ID, userId)
                        .put(KEY_SSO_TOKEN, SSOTokenData).toString();
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
                // An empty string written here reads back as an empty record.
                return "";
            }
        }

        static DataStruct createFromJson(String json) {
            DataStruct data = new DataStruct();
            if (TextUtils.isEmpty(json)) {
                return data;
            }
            try {
                JSONObject object = new JSONObject(json);
                // optString gives "" for a missing key, matching the field defaults.
                data.accessKey = object.optString(KEY_ACCESS_KEY);
                data.userId = object.optString(KEY_USER_ID);
                if (!object.isNull(KEY_SSO_TOKEN)) {
                    data.SSOTokenData = object.getString(KEY_SSO_TOKEN);
                }
            } catch (JSONException e) {
                // On a parse error the record keeps its defaults or the fields already read.
                LogUtils.e(TAG, "", e);
            }
            return data;
        }
    }
}
