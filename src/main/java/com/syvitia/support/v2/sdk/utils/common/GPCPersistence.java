/*
 * Thin string key-value facade: each of the three methods hands its arguments straight to one
 * EncryptionLocalPersistence, opened on a fixed file name in the constructor.
 */
package com.syvitia.support.v2.sdk.utils.common;

import android.content.Context;

import com.syvitia.support.v2.util.EncryptionLocalPersistence;
import com.syvitia.support.v2.util.IPersistence;

public class GPCPersistence {

    private static final String TAG = "GPCPersistence";
    /**
     * Changing this name opens a different store, so values written under the old name are no
     * longer read.
     */
    public static final String FILE_NAME = "_getui_push_message";//存储的文件名

    private IPersistence persistence;
    private Context context;

    public GPCPersistence(Context context) {

        this.context = context;
        this.persistence = new EncryptionLocalPersistence(context, FILE_NAME);
    }

    public void writeString(String key, String value) {
        persistence.writeString(key, value);
    }

    public String readString(String key) {
        return persistence.readString(key);
    }

    public void remove(String key) {
        persistence.remove(key);
    }
}
