/*
 * Two static helpers that take a Base64 X.509 public key string. decryptWithRSA decrypts one
 * Base64 ciphertext block, and verifyRsaSign checks a SHA256withRSA signature. Neither throws;
 * failures are logged and returned as null or false.
 */
package com.syvitia.support.v2.util;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    public static final String TAG = "RSAUtil";

    public static String decryptWithRSA(String publicKeyStr, String encryedData){

        RSAPublicKey publicKey = null;
        try {
            // Begin Base64 string decode
            byte[] keyBytes = android.util.Base64.decode(publicKeyStr, android.util.Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);

        } catch (Exception e) {
            LogUtils.e(TAG,"RSAUtil decryptWithRSA Exception ",e);
        }

        if (publicKey == null) {
            return null;
        }

        byte[] decryptData = null;
        try {

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            // The whole ciphertext goes to one doFinal call, so it must be a single block. For a
            // 2048-bit key that is 256 bytes; longer input throws, is logged without its trace,
            // and gives null.
            decryptData = cipher.doFinal(android.util.Base64.decode(encryedData, android.util.Base64.DEFAULT));


        } catch (Exception e) {
            LogUtils.e(TAG,"decryptWithRSA Exception ");
        }

        // The plaintext bytes are decoded with the platform default charset.
        return decryptData != null ? new String(decryptData): null;
    }


    public static boolean verifyRsaSign(String publicKeyString, byte[] data, byte[]sign)
    {
        RSAPublicKey publicKey = null;
        try {
            // The key is parsed the same way as in decryptWithRSA; a failure leaves publicKey
            // null, and the method returns false.
            byte[] keyBytes = android.util.Base64.decode(publicKeyString, android.util.Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);

        } catch (Exception e) {
            LogUtils.e(TAG,"RSAUtil decryptWithRSA Exception ",e);
        }

        try {
            if (publicKey == null) {
                return false;
            }
            // Checks sign against the SHA-256 digest of data. A badly encoded signature throws and
            // is caught, and a mismatch returns false, so both give false.
            Signature se = Signature.getInstance("SHA256withRSA");
            se.initVerify(publicKey);
            se.update(data);
            return se.verify(sign);
        }catch (Exception e)
        {
            LogUtils.e(TAG,"pem create error");
        }
        return false;

    }
}
