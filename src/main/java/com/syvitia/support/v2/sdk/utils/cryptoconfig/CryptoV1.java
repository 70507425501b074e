/*
 * Decides whether anticheat signing applies to the current game and SDK version, and builds a
 * request signature from a parsed crypto config. sign chains three steps backed by Amplifier and
 * RSAHelper. First, AES feeds the query map into a native context and computes a value. That
 * value, joined with "&" and the timestamp, is MD5-hashed and passed to signNative, and the result
 * is RSA-encrypted with the key from the config. Each step sends its own event (p1001, p1002,
 * p1003) carrying the config version, and sign records every intermediate value in a
 * DeRegisterSignInfo, so the returned object shows where the chain stopped.
 */
package com.syvitia.support.v2.sdk.utils.cryptoconfig;

import android.text.TextUtils;

import com.garbelix.sdk.jni.Amplifier;
import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.GPCCryptoConfigV1;
import com.syvitia.support.v2.sdk.utils.common.RSAHelper;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;
import com.syvitia.support.v2.util.Base64;
import com.syvitia.support.v2.util.LogUtils;
import com.syvitia.support.v2.util.MD5;
import com.syvitia.support.v2.util.VersionUtil;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

public class CryptoV1 {
    private static final String TAG = "CryptoV1";

    private GPCConfiguration configuration;
    private GPCCryptoConfigV1 cryptoConfigV1;
    private long cryptoConfigLen;
    private String versionName;

    /**
     * versionName stays null when no parsed config is supplied.
     */
    public CryptoV1(GPCConfiguration configuration,GPCCryptoConfigV1 cryptoConfigV1, long cryptoConfigLen) {
        this.cryptoConfigV1 = cryptoConfigV1;
        this.cryptoConfigLen = cryptoConfigLen;
        this.configuration = configuration;
        if(cryptoConfigV1!=null) {
            this.versionName = cryptoConfigV1.versionName;
        }
    }

    public String getVersionName(){
        return versionName;
    }

    public boolean isErrorForConfigLen() {
        LogUtils.d(TAG, "GetCryptoConfigLen:" + cryptoConfigLen);
        // This is the same 1024-byte minimum CryptoConfigManager requires before parsing; for
        // example, the length 0 recorded for a null buffer counts as an error.
        return cryptoConfigLen < 1024;
    }

    /**
     * Returns true only when HTTP crypto is on, the config is long enough, the current SDK version
     * is not disabled, and the game ID is listed.
     */
    public boolean enableAnticheat() {
        if (!configuration.isHTTPCryptoEnable()) {
            return false;
        }

        if (isErrorForConfigLen()) {
            return false;
        }

        LogUtils.d(TAG, "GenerateCodebase:" + VersionUtil.getSDKVersion());

        // The disable list is checked first and wins: "*" or an exact match of the SDK version
        // turns anticheat off even when the game ID is enabled.
        if (cryptoConfigV1!= null && cryptoConfigV1.disableSDKVersions != null) {
            for (String disableSDKVersion : cryptoConfigV1.disableSDKVersions) {
                LogUtils.d(TAG, "disableSDKVersion:" + disableSDKVersion);
                if (TextUtils.equals(disableSDKVersion, "*")) {
                    return false;
                } else if (TextUtils.equals(VersionUtil.getSDKVersion(), disableSDKVersion)) {
                    return false;
                }
            }
        }
        // "*" enables every game; otherwise the configured game ID must match exactly. With no
        // parsed config or no list, the method falls through to false.
        if (cryptoConfigV1 != null && cryptoConfigV1.enableAnticheatGameIDs != null) {
            for (String gameID : cryptoConfigV1.enableAnticheatGameIDs) {
                LogUtils.d(TAG, "gameID:" + gameID);
                if (TextUtils.equals(gameID, "*")) {
                    return true;
                } else if (TextUtils.equals(configuration.getGameId(), gameID)) {
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * sign is set only when all three steps yield non-empty text. When a step fails, its flag and
     * success are set false and the method returns at once.
     */
    public DeRegisterSignInfo sign(String currentTimeStamp, Map<String, String> querysForSign) {
        DeRegisterSignInfo ret = new DeRegisterSignInfo();
        // Every step reads versionName or data from the parsed config, so signing stops here
        // without one.
        if (cryptoConfigV1 == null) {
            ret.parsingConfiguration = false;
            ret.success = false;
            return ret;
        }
        try {
            try {
                Amplifier.loadFish();
            } catch (Throwable throwable) {
                LogUtils.e(TAG, "guestLoginFinalSignString(loadLibrary) ",throwable);
                SDKEventHelper.Companion.guestLoginLoadAlgorithmFail(throwable.getLocalizedMessage());
                ret.parsingConfiguration = false;
                ret.success = false;
                return ret;
            }

            // AES returns "" on failure rather than throwing, so an empty value is the failure
            // signal checked below.
            String signString = AES(querysForSign);
            ret.aesValue = signString;
            if (TextUtils.isEmpty(signString)) {
                ret.AES = false;
                ret.success = false;
                return ret;
            }

            // For example, an AES value "abc" and timestamp "12345" give "abc&12345", which is
            // then hashed.
            signString = signString + "&" + currentTimeStamp;
            ret.aesTimestampValue = signString;

            // Locale.ENGLISH keeps the lowercasing of the hex digest the same under locales with
            // special case rules, such as Turkish.
            String md5 = new MD5().getMD5ofStr(signString).toLowerCase(Locale.ENGLISH);
            ret.aesTimestampMD5Value = md5;
            LogUtils.d(TAG, "md5:" + md5);

            signString = signNative(md5);
            ret.signValue = signString;
            if (TextUtils.isEmpty(signString)) {
                ret.signNative = false;
                ret.success = false;
                return ret;
            }

            signString = RSA(signString);
            ret.RSAValue = signString;
            if (TextUtils.isEmpty(signString)) {
                ret.RSA = false;
                ret.success = false;
                return ret;
            }

            ret.sign = signString;

        } catch (Exception e) {
            // An exception here is only logged; ret keeps the fields already set and is still
            // returned.
            LogUtils.e(TAG, "Sign", e);
        }

        return ret;
    }

    /*
        AES
     */

    public String AES(Map<String, String> querysForSign) {
        // The version is read before the try so that a failure event still carries it.
        String versionName = cryptoConfigV1.versionName; // 日志上报失败时，也需要加上此版本号
        String messsage="";
        String aesResult="";
        boolean status=false;
        try {
            if (querysForSign != null) {
                int result=-1;
                // The first entry creates a native context from handle -1 and keeps the returned
                // handle; later entries are added to that handle, so the map's iteration order
                // sets the insertion order.
                for (Map.Entry<String, String> entry : querysForSign.entrySet()) {
                    LogUtils.d(TAG, "result:" + result);
                    LogUtils.d(TAG, "Key:" + entry.getKey());
                    LogUtils.d(TAG, "Value:" +  entry.getValue());

                    if (result == -1) {
                        result = Amplifier.spriteCtxS(-1,entry.getKey() , entry.getValue());
                    } else {
                        Amplifier.spriteCtxS(result,entry.getKey() , entry.getValue());
                    }
                }
                 // With an empty map, result stays -1 when it reaches the calculation.
                 aesResult = Amplifier.fishSpriteCtxCalc(result,
                        cryptoConfigV1.versionName, Base64.decode(cryptoConfigV1.data));
                status=true;
            } else {
                // A null map raises no exception; the empty result is returned and this message is
                // sent with the event.
                messsage = "querysForSign == null";
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "AES", e);
            messsage = e.getMessage();
        }

        // HTTP Crypto: p1001 日志上报
        SDKEventHelper.Companion.logCryptoForEncrypt("p1001",status,messsage,!TextUtils.isEmpty(versionName) ? versionName:"");
        return aesResult;
    }

    /*
        signNative
     */
    public String signNative(String md5) {
        String versionName = cryptoConfigV1.versionName; // 日志上报失败时，也需要加上此版本号
        String nativeResult="";
        String messsage="";
        boolean status=false;
        try {
            // Signs the UTF-8 bytes of the MD5 hex string, using the decoded config data as a
            // second input.
            nativeResult = Amplifier.magnify(Amplifier.CGI_SIGN_V2,
                    md5.getBytes(StandardCharsets.UTF_8), Base64.decode(cryptoConfigV1.data), null);
            status=true;
        } catch (Exception e) {
            LogUtils.e(TAG, "SignNative", e);
            messsage = e.getMessage();
        }
        // HTTP Crypto: p1002 日志上报
        SDKEventHelper.Companion.logCryptoForEncrypt("p1002",status,messsage,!TextUtils.isEmpty(versionName) ? versionName:"");
        return nativeResult;
    }

    /*
        RSA
     */

    public RSAHelper.RSAPaddingType RSAPaddingType() {
        // Encryption types 0 and 1 both select PKCS padding; any other value, for example 2,
        // selects OAEP.
        if (cryptoConfigV1.RSAEncryptionType == 0 || cryptoConfigV1.RSAEncryptionType == 1) {
            return RSAHelper.RSAPaddingType.PKCS;
        } else {
            return RSAHelper.RSAPaddingType.OAEP;
        }
    }

    public String RSA(String signNative) {
        String versionName = cryptoConfigV1.versionName; // 日志上报失败时，也需要加上此版本号
        String rsaResult="";
        String messsage="";
        boolean status=false;
        try {
            // Both the RSA key and the padding come from the parsed config.
            rsaResult = RSAHelper.encrypt(signNative,
                    cryptoConfigV1.RSAEncryptionKey, RSAPaddingType());
            status=true;
        } catch (Exception e) {
            LogUtils.e(TAG, "RSA", e);
            messsage = e.getMessage();
        }
        // HTTP Crypto: p1003 日志上报
        SDKEventHelper.Companion.logCryptoForEncrypt("p1003",status,messsage,!TextUtils.isEmpty(versionName) ? versionName:"");
        return rsaResult;
    }
}
