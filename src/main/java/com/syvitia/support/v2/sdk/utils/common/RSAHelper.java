/*
 * Encrypts text with an RSA public key given as Base64 of an X.509 key encoding. It returns Base64
 * ciphertext, or "" after logging any failure.
 */
package com.syvitia.support.v2.sdk.utils.common;

import com.syvitia.support.v2.util.Base64;
import com.syvitia.support.v2.util.LogUtils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAHelper {
    private static final String TAG = "RSAHelper";

    public enum RSAPaddingType {
        PKCS,
        OAEP
    }

    public static String encrypt(String text, String publicKey, RSAPaddingType paddingType) {
        String encryptedBase64 = "";

        //通过X509编码的Key指令获得公钥对象
        KeyFactory keyFactory;
        try {
            //密钥
            byte[] publicBytes = Base64.decode(publicKey);

            //生成公钥
            keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicBytes);
            PublicKey pubKey = keyFactory.generatePublic(pubKeySpec);
            // OAEP is the default and only PKCS switches to PKCS#1 v1.5, so a null paddingType
            // also uses OAEP.
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
            if (paddingType == RSAPaddingType.PKCS) {
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            }
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // A single doFinal call with no splitting, so the text bytes in the platform default
            // charset must fit one RSA block, or "" comes back.
            encryptedBase64 = Base64.encode(cipher.doFinal(text.getBytes()));
        } catch (Exception e) {
            LogUtils.e(TAG, "encrypt", e);
        }
        return encryptedBase64;
    }
}
