package com.syvitia.support.v2.sdk.utils.cryptoconfig;

/**
 * The outcome of one anticheat sign: each flag turns false at the step that failed, and the
 * intermediate values are kept for the sign-fail event.
 */
public class DeRegisterSignInfo {
    public boolean success = true;
    public boolean parsingConfiguration = true;
    public boolean AES = true;
    public boolean signNative = true;
    public boolean RSA = true;

    public String aesValue;
    public String aesTimestampValue;
    public String aesTimestampMD5Value;
    public String signValue;
    public String RSAValue;
    public String sign;
}
