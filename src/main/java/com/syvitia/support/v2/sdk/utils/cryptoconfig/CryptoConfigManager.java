/*
 * Holds a raw crypto configuration buffer and, when needed, turns it into a parsed
 * GPCCryptoConfigV1 that CryptoV1 signers receive. setCryptoConfig stores the bytes and their
 * length in static fields and drops any earlier parsed result. parseCryptoConfigIfNeed must
 * therefore run after it for createCrypto to pass a non-null config. Parsing happens only when
 * HTTP crypto is enabled, nothing has been parsed yet and the buffer holds at least 1024 bytes.
 * Each parse attempt that passes those checks and loads the native library reports a parse event,
 * and clear resets all three pieces of state.
 */
package com.syvitia.support.v2.sdk.utils.cryptoconfig;

import android.text.TextUtils;

import com.garbelix.sdk.jni.Amplifier;
import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.GPCConfigurationManager;
import com.syvitia.support.v2.sdk.GPCCryptoConfigV1;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;
import com.syvitia.support.v2.util.LogUtils;

public class CryptoConfigManager {
    private static final String TAG = "CryptoConfigManager";

    /**
     * Parsed form of cryptoConfig; it is null until parseCryptoConfigIfNeed succeeds, and
     * setCryptoConfig and clear set it back to null.
     */
    public GPCCryptoConfigV1 cryptoConfigV1 = null;
    private static long cryptoConfigLen;
    private static byte []cryptoConfig;

    private static CryptoConfigManager shareInstance = null;
    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static CryptoConfigManager shareInstance() {
        if (shareInstance == null) {
            shareInstance = new CryptoConfigManager();
        }
        return shareInstance;
    }

    public void setCryptoConfig(byte[] configBuffer) {
        // Clearing the parsed config makes the next parseCryptoConfigIfNeed parse the new buffer,
        // because that method skips all work while cryptoConfigV1 is non-null.
        cryptoConfigV1 = null;
        cryptoConfig = configBuffer;

        // A null buffer records length 0, which fails the 1024-byte check here and in
        // CryptoV1.isErrorForConfigLen.
        if (configBuffer != null) {
            cryptoConfigLen = configBuffer.length;
        } else {
            cryptoConfigLen = 0;
        }

        SDKEventHelper.Companion.logCryptoForReceiveFile(cryptoConfigLen);
        LogUtils.i(TAG, "SetConfig Len:" + cryptoConfigLen);
    }

    public long getCryptoConfigLen(){
        return cryptoConfigLen;
    }

    public void parseCryptoConfigIfNeed() {
        LogUtils.i(TAG, "IsHTTPCryptoEnable:" + GPCConfigurationManager.sharedInstance().configuration().isHTTPCryptoEnable());
        if (!GPCConfigurationManager.sharedInstance().configuration().isHTTPCryptoEnable()) {
            return;
        }
        String messsage = "";
        try {
            // An existing result is kept, and a buffer under 1024 bytes (for example 800) is
            // skipped without sending any event.
            if (cryptoConfigV1 == null && cryptoConfigLen >= 1024) {
                try {
                    // If the native library cannot load, a load-failure event is sent and the
                    // method returns without a parse event.
                    Amplifier.loadFish();
                } catch (Throwable throwable) {
                    LogUtils.e(TAG, "guestLoginFinalSignString(loadLibrary) ", throwable);
                    SDKEventHelper.Companion.guestLoginLoadAlgorithmFail(throwable.getLocalizedMessage());
                    return;
                }

                LogUtils.i(TAG, "ParseCryptoConfig");
                // The native call turns the stored bytes into the JSON text that GPCCryptoConfigV1
                // then parses.
                String configJsonsString = Amplifier.magnify(Amplifier.STEGANOGRAPHY,
                        cryptoConfig, null, null);
                LogUtils.d(TAG, "deRegisterConfig decoded");

                cryptoConfigV1 = GPCCryptoConfigV1.parseFromJson(configJsonsString);
                // messsage is still empty here, so the event reports the parse outcome with no
                // error text.
                sendCryptoForParseFileEvent(messsage);
            }
        } catch (Exception e) {
            // 发送解析上数据日志
            messsage = e.getMessage();
            // Any parse failure leaves cryptoConfigV1 null, and the exception message becomes the
            // event text.
            LogUtils.e(TAG, "SetDeRegisterConfig", e);
            sendCryptoForParseFileEvent(messsage);
        }
    }

    public CryptoV1 createCrypto(GPCConfiguration configuration) {
        // The current length is passed as well, so CryptoV1 can reject a short config even when
        // cryptoConfigV1 is null.
        CryptoV1 crypto=new CryptoV1( configuration,cryptoConfigV1,  cryptoConfigLen);

        return crypto;
    }
    public void sendCryptoForParseFileEvent(String message){
        String versionName = "";
        if (cryptoConfigV1 != null) {
            versionName = cryptoConfigV1.versionName;
        }
        // The success flag is just whether a parsed config exists; a missing or empty version name
        // is sent as "".
        SDKEventHelper.Companion.logCryptoForParseFile(cryptoConfigV1 != null,message,!TextUtils.isEmpty(versionName) ? versionName : "");
    }
    public void initialize() {
        LogUtils.d(TAG, "Initialize");

    }

    public void clear() {
        LogUtils.d(TAG, "Clear");

        // Both the static buffer and its length are reset, so a later parse needs a new
        // setCryptoConfig first.
        cryptoConfigLen=0;
        cryptoConfig=null;
        cryptoConfigV1=null;

    }
}
