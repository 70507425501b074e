/*
 * Supplies key material under a caller-chosen name, refer. getV returns the UTF-8 bytes of the
 * string stored under refer in the obscure_file preferences. getKey picks a key source by Android
 * API level. When the platform key store cannot be used, it falls back to lowKey, which turns a
 * string's UTF-8 bytes directly into an AES SecretKeySpec. The shared persistence field is created
 * lazily by whichever of getV or getKey needs it first.
 */
package com.syvitia.support.util;

import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.syvitia.support.sdk.IGGSDKSupport;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public final class ObscureUtils {
    private static final String TAG = "ObscureUtils";

    private static final String ANDROID_KEY_STORE = "AndroidKeyStorre";
    private static KeyStore sKs;
    private static IPersistence persistence;

    public static byte[] getV(String refer) {
        if (null == persistence) {
            persistence = new LocalStorage(IGGSDKSupport.sharedInstance().getApplication(), "obscure_file");
        }

        try {

            // refer doubles as the default value, so an unstored refer returns its own bytes.
            return persistence.readString(refer, refer).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "", e);
        }

        return null;
    }

    public static Key getKey(String refer) {
        // On API 18 and up the platform key store is loaded first; if loading fails, the method
        // returns lowKey(refer) at once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                sKs = KeyStore.getInstance(ANDROID_KEY_STORE);
                sKs.load(null);
            } catch (Exception e) {
                return lowKey(refer);
            }
        }


        try {
            // On API 23 and up this makes a 128-bit AES key for encrypt and decrypt, using CBC
            // with PKCS7 padding, under alias refer. No existing key is looked up first, so every
            // call generates a new key for that alias.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                KeyGenerator keyGen =
                        KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
                keyGen.init(new KeyGenParameterSpec.Builder(refer, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setCertificateSubject(new X500Principal("CN=" + refer)).setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setBlockModes("CBC").setKeySize(128).setEncryptionPaddings("PKCS7Padding").setRandomizedEncryptionRequired(false).build());
                return keyGen.generateKey();
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                KeyPairGenerator kpGen = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
                kpGen.initialize(new KeyPairGeneratorSpec.Builder(IGGSDKSupport.sharedInstance().getApplication()).setAlias(refer)
                                                                                                                  .setSubject(new X500Principal("CN=" + refer + " ,O=Android Authority"))
                                                                                                                  .setSerialNumber(BigInteger.valueOf(1337))
                                                                                                                  .build()
                );
                KeyPair kp = kpGen.generateKeyPair();
                return kp.getPublic();
            } else {

                if (null == persistence) {
                    persistence = new LocalStorage(IGGSDKSupport.sharedInstance().getApplication(), "obscure_file");
                }

                // Below API 18 the key is built from the stored string, which defaults to refer as
                // in getV.
                return lowKey(persistence.readString(refer, refer));
            }

        } catch (Exception e) {
            // Any generation failure is logged, and the key is then built from refer itself, not
            // from the stored value.
            LogUtils.e(TAG, "", e);
            return lowKey(refer);
        }


    }

    /**
     * The key length equals the UTF-8 byte count of refer, so 16 ASCII characters give a 16-byte
     * key. The method returns null only if UTF-8 is unsupported.
     */
    protected static Key lowKey(String refer) {
        Key key = null;

        try {
            key = new SecretKeySpec(refer.getBytes("UTF-8"), "AES");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return key;

    }
}
