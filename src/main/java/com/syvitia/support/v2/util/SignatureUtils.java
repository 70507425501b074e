/*
 * Computes request signatures as HMAC-MD5 digests written in hex.
 */
package com.syvitia.support.v2.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignatureUtils {

    /**
     * HMAC-MD5 of the data's UTF-8 bytes keyed by the key, as lower-case hex.
     */
    public static String hamcMD5(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            byte[] raw = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(raw.length * 2);
            for (byte b : raw) {
                // The mask gives 0 to 255, so byte -1 becomes 255 and prints as "ff"; %02x pads
                // small values, so 10 prints as "0a" and each byte gives two characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null key or data, comes out as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
