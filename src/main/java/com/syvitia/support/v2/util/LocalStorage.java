/*
 * Stores key-value pairs in one private SharedPreferences file per name. Each single write opens
 * its own editor and commits synchronously. getTransaction instead hands out a wrapper whose puts
 * queue on one editor until end() commits them together. Missing keys read as 0, false or "".
 */
package com.syvitia.support.v2.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class LocalStorage implements IPersistence
{
    private static final String TAG = "LocalStorage";
    private final String fileBaseName;
    private final SharedPreferences preferences;
    private final Context context;

    public LocalStorage(Context _context, String fileName)
    {
        this.context = _context;
        this.fileBaseName = fileName;
        // MODE_PRIVATE keeps the file to this app. Instances built with the same file name see the
        // same preferences.
        preferences = this.context.getSharedPreferences(this.fileBaseName, Context.MODE_PRIVATE);
    }

    public boolean keyExists(String key)
    {
        return preferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public Integer readInt(String key) {
        // A missing key reads as 0; callers who must tell unset from zero should check keyExists
        // first.
        return preferences.getInt(key, 0);
    }

    public void writeInt(String key, Integer value) {
        // commit() writes on the calling thread, and its success result is discarded. A null
        // Integer throws NullPointerException on unboxing.
        preferences.edit().putInt(key, value).commit();
    }

    public void writeLong(String key, Long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public Long readLong(String key) {
        return preferences.getLong(key, 0);
    }

    public boolean readBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean readBoolean(String key, boolean defaultValue){
        return preferences.getBoolean(key, defaultValue);
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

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
        // A missing key gives "", not null.
        return preferences.getString(key, "");
    }

    @Override
    public String readString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public Transaction getTransaction()
    {
        // Each call gets a fresh editor, and readers see none of its puts until end() commits.
        return new Transaction(preferences.edit());
    }

    public static class Transaction {

        private SharedPreferences.Editor editor;

        private Transaction(SharedPreferences.Editor _editor) {
            editor = _editor;
        }

        /**
         * Does nothing; the editor already exists once the Transaction is built, so writes may
         * begin without calling this.
         */
        public void start()
        {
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

        public void writeString(String key, String value){ editor.putString(key, value);}

        /**
         * Applies every queued put in one commit; if end() is never called, the puts are dropped.
         */
        public void end() {
            editor.commit();
        }
    }
}
