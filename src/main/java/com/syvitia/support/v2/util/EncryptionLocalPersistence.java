/*
 * Stores string values through LocalStorage under the caller's keys, encrypting each one with a
 * Cipher built for that single read or write and keeping it as Base64 text. Reads undo those steps
 * and give the caller's default when the key is missing or the text won't decrypt, so callers
 * never see an exception.
 */
package com.syvitia.support.v2.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * A LocalStorage file whose values are stored AES-encrypted (CBC, PKCS5), with the key and IV
 * that ObscureUtils gives for labels taken from the file name.
 */
public class EncryptionLocalPersistence implements IPersistence {
    private static final String TAG = "EncryptionLocalPersistence";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final LocalStorage storage;
    private final String keyLabel;
    private final String ivLabel;

    public EncryptionLocalPersistence(Context context, String fileName) {
        this.storage = new LocalStorage(context, fileName);
        // Both labels come only from the file name, so every instance opened on the same file name
        // gets the same key and IV and can read what another wrote.
        String digest = new MD5().getMD5ofStr(fileName);
        this.keyLabel = digest.substring(0, 16);
        this.ivLabel = digest.substring(16);
    }

    /**
     * A new Cipher is built and initialised on each call, so no cipher state is shared between
     * reads and writes.
     */
    private Cipher cipher(int mode) throws Exception {
        Key key = ObscureUtils.getKey(keyLabel);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, new IvParameterSpec(ObscureUtils.getV(ivLabel)));
        return cipher;
    }

    @Override
    public void writeString(String key, String value) {
        // A null value removes the entry, so a later read returns the default.
        if (value == null) {
            storage.remove(key);
            return;
        }
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8));
            storage.writeString(key, Base64.encode(encrypted));
        } catch (Exception e) {
            // On failure the stored value is left as it was; nothing is written.
            LogUtils.e(TAG, "encrypt failed for key " + key, e);
        }
    }

    @Override
    public void remove(String key) {
        storage.remove(key);
    }

    /**
     * "" when the key is absent or its value can't be decrypted.
     */
    @Override
    public String readString(String key) {
        return readString(key, "");
    }

    @Override
    public String readString(String key, String defaultValue) {
        // An absent key returns the default without any decryption being attempted.
        if (!storage.keyExists(key)) {
            return defaultValue;
        }
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(storage.readString(key)));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A wrong key or IV, bad Base64 or bad padding all end here and give the default.
            LogUtils.e(TAG, "decrypt failed for key " + key, e);
            return defaultValue;
        }
    }
}
