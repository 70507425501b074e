/*
 * getKey chooses how to make a key by API level. From M it generates an AES key under the label in
 * the provider named by ANDROID_KEY_STORE. From JELLY_BEAN_MR2 up to M it generates an RSA pair
 * there and returns the public half. Below that it builds an AES key from a stored string. getV
 * and that oldest path share a lazily created LocalStorage file and use the label as the default
 * value. Failures to open or generate fall back to lowKey(label).
 */
package com.syvitia.support.v2.util;

import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.syvitia.support.v2.util.backgroundcheck.GPCBaseApplication;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 *
 * Provides keys from the key store, falling back to an AES key built from the label.
 *
 */

public final class ObscureUtils {


    private final static String TAG = "ObscureUtils";
    private final static String ANDROID_KEY_STORE = "AndroidKeyStorre";
    /**
     * Replaced and loaded on each getKey call from API 18; a failure there sends getKey straight
     * to lowKey.
     */
    private static KeyStore sKs;
    /**
     * Created on first use by getV or the pre-API-18 branch. Both use the same file, so they read
     * the same stored values.
     */
    private static IPersistence persistence = null;

    public static byte[] getV(String label){
        byte[] aBytes = null;
        if (persistence == null) {
            persistence = new LocalStorage(GPCBaseApplication.getBaseApplication(), "_obscure_file");
        }
        try {
            // With nothing stored under the label, the label itself is encoded; getV("abc") then
            // gives the three bytes of "abc".
            aBytes = persistence.readString(label,label).getBytes("UTF-8");
        }catch ( UnsupportedEncodingException e){
            LogUtils.e(TAG, "", e);
        }

        return  aBytes;
    }

    public static Key getKey(String label) {
        Key aKey = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                sKs = KeyStore.getInstance(ANDROID_KEY_STORE);
                sKs.load(null);
            }catch (Exception e){
                // Returns at once, skipping key generation entirely.
                return lowKey(label);
            }
        }

        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final KeyGenerator aKeyGenerator = KeyGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES,ANDROID_KEY_STORE);

                // Nothing checks for an existing alias, so each call generates a new key under the
                // label. CBC with PKCS7 padding is allowed, and randomized encryption is off, so
                // callers may supply their own IV.
                KeyGenParameterSpec aSpecs = new KeyGenParameterSpec.Builder(label,
                                                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setCertificateSubject(new X500Principal("CN=" + label))
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setKeySize(128)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setRandomizedEncryptionRequired(false).build();

                aKeyGenerator.init(aSpecs);
                aKey = aKeyGenerator.generateKey();

            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                final KeyPairGenerator aKeyPairGenerator =
                        KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);

                final KeyPairGeneratorSpec aKeyPairGeneratorSpec =
                        new KeyPairGeneratorSpec.Builder(GPCBaseApplication.getBaseApplication())
                                .setAlias(label)
                                .setSubject(new X500Principal("CN=" + label + " ,O=Android Authority"))
                                .setSerialNumber(BigInteger.valueOf(1337))
                                .build();
                aKeyPairGenerator.initialize(aKeyPairGeneratorSpec);
                final KeyPair aKeyPair = aKeyPairGenerator.generateKeyPair();
                // Only the public half of the pair is returned.
                aKey = aKeyPair.getPublic();
            }
            else
            {
                if (persistence == null) {
                    persistence = new LocalStorage(GPCBaseApplication.getBaseApplication(), "_obscure_file");
                }
                // The stored string for the label, or the label itself, becomes the raw AES key
                // bytes.
                aKey =  lowKey(persistence.readString(label,label));
            }
        }catch (Exception e) {
            LogUtils.e(TAG, "", e);
            // The fallback uses the label text, not the stored value.
            aKey =  lowKey(label);
        }

        return  aKey;

    }

    protected static Key lowKey(String label){
        Key aKey = null;
        try {
            // The UTF-8 bytes are the raw key, so a 16-character ASCII label gives 128 bits. An
            // empty label makes SecretKeySpec throw IllegalArgumentException, which is not caught
            // here.
            aKey =  new SecretKeySpec(label.getBytes("UTF-8"), KeyProperties.KEY_ALGORITHM_AES);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return aKey;
    }
}
