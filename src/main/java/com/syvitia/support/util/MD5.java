/*
 * Hashes a string with the platform MD5 digest and renders each of the 16 digest bytes as two hex
 * digits.
 */
package com.syvitia.support.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string's UTF-8 bytes as 32 upper-case hex characters.
 */
public class MD5 {

    public String getMD5ofStr(String str) {
        try {
            // A null string throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned, so -1 prints as FF rather than a
                // sign-extended value.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so a missing algorithm is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
