/*
 * Wraps native routines from the "fish" library. loadFish must run before any native method, or
 * the call fails with UnsatisfiedLinkError. The byte-array constants serve as fixed first
 * arguments to magnify, and the Java helpers fill the other slots.
 */
package com.garbelix.sdk.jni;

import java.nio.charset.StandardCharsets;

public class Amplifier {

    public static byte[] CGI_SIGN_V2
            = {-100, -104, -106, -96, -116, -106, -104, -111, -96, -119, -51};

    public static byte[] STEGANOGRAPHY
            = {-116, -117, -102, -104, -98, -111, -112, -104, -115, -98, -113, -105, -122};

    public static byte[] CONTROLBLOCK_ENCRYPT
            = {-100, -112, -111, -117, -115, -112, -109, -99, -109, -112, -100, -108, -96, -102, -111};

    public static void loadFish() {
        System.loadLibrary("fish");
    }

    public static String magnify(String data){
        return magnify(CGI_SIGN_V2, data.getBytes(StandardCharsets.UTF_8), null, null);
    }

    public native static String magnify(byte[] bif, byte[] sea, byte[] salt, byte[] fiber);

    /**
     * Example: sprit 3 and fins "abc" give {"sprit":3,"param":"abc"}. fins is inserted verbatim,
     * bif goes in the third slot and these JSON bytes in the fourth.
     */
    public static String fishSpriteCtxCalc(int sprit, String fins, byte[] bif){
        String str = "{\"sprit\":" + sprit + ",\"param\":\"" + fins + "\"}";
        return magnify(CONTROLBLOCK_ENCRYPT, null, bif, str.getBytes(StandardCharsets.UTF_8));
    }

    public native static int spriteCtxS(int sprit, String fins, String methodName);
}
