/*
 * Wraps javax.crypto AES in string-in, string-out helpers. The CBC variants take the key and IV as
 * bytes or a Key object, or derive the key from a 16-character string with a fixed IV. One variant
 * decrypts ECB with no IV. Ciphertext travels as Base64 or as uppercase hex via bytesToHex and
 * hexStringToByteArray. Most helpers return "" on rejected input or cipher failure, but encrypt
 * and encryptHex let cipher exceptions escape.
 */
package com.syvitia.support.util;

import android.util.Log;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密
 */
public class AESUtils {
    private static final String TAG = "AESUtils";

    /**
     * 进行AES解密
     *
     * @param srcBase64Str The encoded data which encrypted by java method with same parameters.
     * @param decryptKey   The decrypt key
     * @return The decoded data, if return empty string, there will be some exception happened.
     */
    public static String decryptBase64EncodeData(String srcBase64Str, byte[] decryptKey, byte[] initialVector) {
        // Requires at least 16 bytes each of key and IV, otherwise returns "" without touching the
        // cipher. A key or IV whose length AES refuses makes cipher.init throw, which is logged
        // and yields "". The plaintext is decoded with the platform default charset.
        String decryptedStr = "";
        if (srcBase64Str == null || srcBase64Str.length() == 0 || decryptKey == null || decryptKey.length < 16 || initialVector == null || initialVector.length < 16) {
            return decryptedStr;
        }
        try {

            byte[] decode = Base64.decode(srcBase64Str);
            IvParameterSpec parameterSpec = new IvParameterSpec(initialVector);
            SecretKeySpec key = new SecretKeySpec(decryptKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); // 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, key, parameterSpec);// 初始化
            decryptedStr = new String(cipher.doFinal(decode));
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return decryptedStr;
    }

    /**
     * 进行AES加密并进行Base64编码
     *
     * @param srcStr     The source string need to encoded.
     * @param encryptKey The encrypted key.
     * @return The encoded string, if return empty string, there will be some exception happened.
     */
    public static String encryptAndBase64Encode(String srcStr, byte[] encryptKey, byte[] initialVector) {

        String encodeBase64Str = "";
        // Only null or empty inputs are rejected here. A key or IV of a length AES does not accept
        // fails in cipher.init and returns "". srcStr is encoded with the default charset.
        if (srcStr == null || srcStr.length() == 0 || encryptKey == null || encryptKey.length == 0 || initialVector == null || initialVector.length == 0) {
            return encodeBase64Str;
        }
        try {
            IvParameterSpec parameterSpec = new IvParameterSpec(initialVector);
            SecretKeySpec key = new SecretKeySpec(encryptKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); // 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, key, parameterSpec);// 初始化
            encodeBase64Str = Base64.encode(cipher.doFinal(srcStr.getBytes()));
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return encodeBase64Str;
    }

    // 加密
    public static String encrypt(String sSrc, Key key, byte[] iv) throws Exception {
        // Only a null key is screened; a null iv or sSrc throws to the caller.
        if (key == null) {
            return "";
        }
        IvParameterSpec parameterSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, key, parameterSpec);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
        // android.util.Base64.DEFAULT inserts line breaks into the output, so every CR and LF is
        // removed to give one unbroken line.
        return new String(android.util.Base64.encode(encrypted, android.util.Base64.DEFAULT)).replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "");
    }

    // 解密
    public static String decrypt(String sSrc, String sKey) throws Exception {
        if (sKey == null) {
            return "";
        }
        // The length check counts characters, so an ASCII key gives a 16-byte AES-128 key.
        // Non-ASCII characters encode to more bytes, and if AES rejects that length the catch
        // returns "".
        try {
            // 判断Key是否正确
            if (sKey.length() != 16) {
                return "";
            }
            // Uses the same fixed IV as encryptHex and decryptHex, so ciphertext from a different
            // IV will not decrypt here.
            IvParameterSpec parameterSpec = new IvParameterSpec("8705030532450895".getBytes("UTF-8"));
            SecretKeySpec key = new SecretKeySpec(sKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
//          解密时使用CBC,加解密时使用的偏移必须是一致的
            cipher.init(Cipher.DECRYPT_MODE, key, parameterSpec);
            byte[] encrypted1 = android.util.Base64.decode(sSrc, android.util.Base64.DEFAULT);
            byte[] original = cipher.doFinal(encrypted1);
            return new String(original, "utf-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // 解密(ECB模式)
    public static String decryptWithECB(String sSrc, String sKey) throws Exception {
        if (sKey == null) {
            return "";
        }
        try {
            // 判断Key是否正确
            if (sKey.length() != 16) {
                return "";
            }
            byte[] raw = sKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // ECB takes no IV, so init receives only the key.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // ECB模式,加解密使用共同的私钥，无偏移向量
            byte[] encrypted1 = android.util.Base64.decode(sSrc, android.util.Base64.DEFAULT);
            byte[] original = cipher.doFinal(encrypted1);
            return new String(original, "utf-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public static String encryptHex(String sSrc, String sKey) throws Exception {
        if (sKey == null) {
            return "";
        }
        // 判断Key是否为16位
        if (sKey.length() != 16) {
            return "";
        }
        IvParameterSpec parameterSpec = new IvParameterSpec("8705030532450895".getBytes("UTF-8"));
        SecretKeySpec key = new SecretKeySpec(sKey.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
//      加密时使用CBC,加解密时使用的偏移必须是一致的
        cipher.init(Cipher.ENCRYPT_MODE, key, parameterSpec);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
        // The result is hex, so it pairs with decryptHex rather than decrypt, which expects
        // Base64.
        return bytesToHex(encrypted);
    }

    // 16进制转换函数
    final private static char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase digits. For example, byte -81 masks to 175; 175 >>> 4 = 10
     * gives 'A' and 175 & 0x0F = 15 gives 'F'. The output is always twice the input length.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Reverses bytesToHex: "AF" gives (10 << 4) + 15 = 175, cast to byte -81, and lowercase digits
     * work too. An odd length makes charAt(i + 1) throw, which decryptHex turns into "".
     */
    private static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static String decryptHex(String sSrc, String sKey) throws Exception {
        if (sKey == null) {
            return "";
        }
        // 判断Key是否正确
        try {
            if (sKey.length() != 16) {
                return "";
            }
            IvParameterSpec parameterSpec = new IvParameterSpec("8705030532450895".getBytes("UTF-8"));
            SecretKeySpec key = new SecretKeySpec(sKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
//          解密时使用CBC,加解密时使用的偏移必须是一致的
            cipher.init(Cipher.DECRYPT_MODE, key, parameterSpec);
            byte[] encrypted1 = hexStringToByteArray(sSrc);
            byte[] original = cipher.doFinal(encrypted1);
            return new String(original, "utf-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
