/*
 * Stores and reads typed values in one private SharedPreferences file named by fileBaseName,
 * behind the IPersistence interface. Each single write opens its own editor and commits it
 * synchronously, so the value is on disk when the call returns. Transaction instead gathers
 * several puts on one editor and writes them together when end() commits. Reads return a fixed
 * fallback for an absent key, so keyExists is the way to tell a stored zero, false or empty string
 * from no entry.
 */
package com.syvitia.support.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class  LocalStorage implements IPersistence {
    private static final String TAG = "LocalStorage";
    private final SharedPreferences preferences;
    private final Context context;
    private final String fileBaseName;

    public LocalStorage(Context context, String fileBaseName) {
        this.context = context;
        this.fileBaseName = fileBaseName;

        // MODE_PRIVATE limits the file to this app, and the same name always gives the same
        // preferences file.
        preferences = context.getSharedPreferences(this.fileBaseName, Context.MODE_PRIVATE);
    }

    public boolean keyExists(String key) {
        return preferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    /**
     * An absent key reads as 0, and an absent string key reads as the empty string; the Integer is
     * boxed from a primitive, so it is never null.
     */
    public Integer readInt(String key) {
        return preferences.getInt(key,0);
    }

    /**
     * The value is unboxed for putInt, so it must not be null; writeLong has the same rule.
     */
    public void writeInt(String key, Integer value) {
        preferences.edit().putInt(key, value).commit();
    }

    // Long
    public void writeLong(String key, Long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public Long readLong(String key) {
        return preferences.getLong(key, 0);
    }

    // Boolean
    public boolean readBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    // String
    @Override
    public void writeString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).commit();

    }

    @Override
    public String readString(String key) {
        return preferences.getString(key, "");
    }

    @Override
    public String readString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Each call wraps a fresh editor; its puts reach the file only when that Transaction's end()
     * runs, and are lost otherwise.
     */
    public Transaction getTransaction() {
        return new Transaction(preferences.edit());
    }

    public static class Transaction {
        private SharedPreferences.Editor editor;

        private Transaction(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public void start() {
        }

        public void writeInt(String key, Integer value) {
            editor.putInt(key, value);
        }

        public void writeLong(String key, Long value) {
            editor.putLong(key, value);
        }

        public void writeBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
        }

        public void writeString(String key, String value) {
            editor.putString(key, value);
        }

        /**
         * Commits every put made on this Transaction in one synchronous write.
         */
        public void end() {
            editor.commit();
        }
    }
}
