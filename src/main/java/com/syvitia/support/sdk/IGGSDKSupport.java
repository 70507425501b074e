/*
 * Process-wide singleton that collects the game's settings through setters and hands them to the
 * configuration, ID and crypto managers. Game id, secret key, region flag and the two security
 * switches are copied into IGGConfigurationBuilder and GPCConfiguration only when init runs, so
 * those setters must be called before init. setDeviceId, by contrast, forwards its value at once.
 * setApplication should also come first, since init uses the stored Application for logging and
 * initialization. destroy tears down the GPCSDKFundamental instance, which a later setApplication
 * or init recreates.
 */
package com.syvitia.support.sdk;

import android.app.Application;

import com.syvitia.support.sdk.bean.IGGCharacter;
import com.syvitia.support.sdk.bean.IGGServerInfo;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.GPCSDKFundamental;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;
import com.syvitia.support.v2.sdk.utils.cryptoconfig.CryptoConfigManager;
import com.syvitia.support.v2.sdk.utils.modules.DataCenterModule;

public class IGGSDKSupport {

    private static final String TAG = "IGGSDKSupport";
    private static IGGSDKSupport instance;

    private Application application;

    private String deviceId;

    private boolean chinaMainland;

    private String gameId;
    private String secretKey;

    private com.syvitia.sdk.IGGGameDelegate gameDelegate;
    private IGGSDKSupport() {
    }

    private GPCSDKFundamental gpcsdkFundamental;

    /**
     * Lazily creates the single instance. The method is synchronized so that concurrent first
     * calls still get one object, but the setters themselves are not synchronized.
     */
    public static synchronized IGGSDKSupport sharedInstance() {
        if (instance == null) {
            instance = new IGGSDKSupport();
        }
        return instance;
    }

    /**
     * Passes the bytes straight to CryptoConfigManager. init later calls parseCryptoConfigIfNeed
     * on that manager, so bytes given before init are in place for that step.
     */
    public void setCryptoConfig(byte[] config) {
        CryptoConfigManager.shareInstance().setCryptoConfig(config);
    }

    /**
     * Read only when init builds GPCConfiguration; changing it afterwards does not reach that
     * configuration from here.
     */
    private boolean isHTTPCryptoEnable = false;

    public boolean isHTTPCryptoEnable() {
        return isHTTPCryptoEnable;
    }

    public void setHTTPCryptoEnable(boolean HTTPCryptoEnable) {
        isHTTPCryptoEnable = HTTPCryptoEnable;
    }

    private String simpleGuestDeviceId;

    public void setSimpleGuestDeviceId(String deviceId) {
        this.simpleGuestDeviceId = deviceId;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Stores the Application and, if no GPCSDKFundamental exists yet, creates one and calls
     * onCreate. init later calls onCreate on that same instance again before initialize. The debug
     * log records only whether the argument was non-null.
     */
    public void setApplication(Application application) {
        LogUtils.i(TAG, "setApplication");
        LogUtils.d(TAG, "setApplication:" + (application != null));
        this.application = application;
        if (gpcsdkFundamental == null) {
            gpcsdkFundamental = new GPCSDKFundamental();
            gpcsdkFundamental.onCreate();
        }
    }

    public boolean isChinaMainland() {
        return chinaMainland;
    }

    public void setChinaMainland(boolean chinaMainland) {
        LogUtils.i(TAG, "setChinaMainland:" + chinaMainland);
        this.chinaMainland = chinaMainland;
    }

    public String getGameId() {
        return gameId;
    }
    public void setGameId(String gameId) {
        LogUtils.i(TAG, "setGameId:"+gameId);
        this.gameId = gameId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Logs only whether the key is non-null, never the key itself. Like gameId, the key takes
     * effect only when init runs.
     */
    public void setSecretKey(String secretKey) {
        LogUtils.i(TAG, "setSecretKey");
        LogUtils.d(TAG, "setSecretKey:" + (secretKey != null));
        this.secretKey = secretKey;
    }

    /**
     * Returns the field written by setSimpleGuestDeviceId.
     */
    public String getSimpleGuestDeviceId() {
        return simpleGuestDeviceId;
    }

    /**
     * Unlike gameId or secretKey, the id is pushed to IGGIdsManager as the UDID right away, so it
     * can be set before or after init.
     */
    public void setDeviceId(String deviceId) {
        LogUtils.i(TAG, "setDeviceId");
        LogUtils.i(TAG, "setDeviceId:" + deviceId);
        this.deviceId = deviceId;
        configureUDID(deviceId);
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Copied into the builder at init; later changes are visible only through this getter.
     */
    private boolean UMSTransportSecurityEnabled = false;

    public boolean isUMSTransportSecurityEnabled() {
        return UMSTransportSecurityEnabled;
    }

    public void setUMSTransportSecurityEnabled(boolean UMSTransportSecurityEnabled) {
        this.UMSTransportSecurityEnabled = UMSTransportSecurityEnabled;
    }

    /**
     * Returns the adapter stored by setGameDelegate, not the object originally passed in.
     */
    public IGGGameDelegate getGameDelegate() {
        return IGGConfigurationManager.sharedInstance().configuration().getGameDelegate();
    }

    /**
     * Wraps the given delegate in an adapter that builds fresh IGGCharacter and IGGServerInfo
     * objects on each call, so the source delegate is queried live rather than copied once.
     */
    public void setGameDelegate(final com.syvitia.sdk.IGGGameDelegate gameDelegate) {
        LogUtils.i(TAG, "setGameDelegate:" + gameDelegate);
        IGGConfigurationManager.sharedInstance().configuration().setGameDelegate(new IGGGameDelegate() {
            @Override
            public IGGCharacter getCharacter() {
                // Calls gameDelegate.getCharacter() once per field, which makes three calls each
                // time the adapter is asked for a character.
                IGGCharacter character = new IGGCharacter();
                character.setCharId(gameDelegate.getCharacter().getCharId());
                character.setCharName(gameDelegate.getCharacter().getCharName());
                character.setLevel(gameDelegate.getCharacter().getLevel());
                return character;
            }

            @Override
            public IGGServerInfo getServerInfo() {
                IGGServerInfo serverInfo = new IGGServerInfo();
                // The source server id is a string parsed to int, so "1001" becomes 1001. A
                // non-numeric id makes Integer.parseInt throw NumberFormatException out of
                // getServerInfo.
                serverInfo.setServerId(Integer.parseInt(gameDelegate.getServerInfo().getServerId()));
                serverInfo.setLineId(gameDelegate.getServerInfo().getLineId());
                return  serverInfo;
            }
        });
    }

    private void setUIID(String UIID) {
        IGGIdsManager.sharedInstance().setUIID(UIID);
    }

    private void setUUID(String UUID) {
        IGGIdsManager.sharedInstance().setUUID(UUID);
    }
    private void setUDID(String UDID) {
        IGGIdsManager.sharedInstance().setUDID(UDID);
    }

    /**
     * Logging is initialized first with the stored Application so the log calls that follow use
     * it. Configuration is then built from the current field values before the crypto manager is
     * initialized and parsed. The ids are set after that, and the install event is logged last.
     */
    public void init(String uiid, String uuid) {
        LogUtils.init(this.application);
        LogUtils.i(TAG, "init");
        LogUtils.d(TAG, "init:" + uiid +"," + uuid);
        triggerModulesManagerLifeCycle();

        CryptoConfigManager.shareInstance().initialize();
        CryptoConfigManager.shareInstance().parseCryptoConfigIfNeed();

        setUIID(uiid);
        setUUID(uuid);

        SDKEventHelper.Companion.logInitInstall();
    }

    private void configureUDID(String udid) {
        setUDID(udid);
    }

    /**
     * Feeds the same gameId, secretKey and chinaMainland to both configurations.
     * UMSTransportSecurityEnabled goes only to the builder, and isHTTPCryptoEnable goes only to
     * GPCConfiguration.
     */
    private void triggerModulesManagerLifeCycle() {
        LogUtils.d(TAG, "triggerModulesManagerLifeCycle start");
        IGGConfigurationBuilder configurationBuilder = new IGGConfigurationBuilder();
        configurationBuilder.setGameId(this.gameId)
                .setSecretKey(this.secretKey)
                .setChinaMainland(this.chinaMainland)
                .setUMSTransportSecurityEnabled(this.UMSTransportSecurityEnabled);
        IGGConfigurationManager.sharedInstance().generatorConfiguration(configurationBuilder);

        GPCConfiguration gpcConfiguration = new GPCConfiguration();
        gpcConfiguration.setHTTPCryptoEnable(isHTTPCryptoEnable);
        gpcConfiguration.setGameId(this.gameId);
        gpcConfiguration.setSecretKey(this.secretKey);
        gpcConfiguration.setChinaMainland(this.chinaMainland);

        // Reuses the instance from setApplication when one exists, and otherwise creates one, for
        // example after destroy. onCreate then runs unconditionally before initialize receives the
        // Application and the configuration.
        if (gpcsdkFundamental == null) {
            gpcsdkFundamental = new GPCSDKFundamental();
        }
        gpcsdkFundamental.onCreate();
        gpcsdkFundamental.initialize(this.application, gpcConfiguration);
        LogUtils.d(TAG, "triggerModulesManagerLifeCycle end");
    }

    /**
     * The null check lets destroy be called repeatedly. Clearing the field makes the next
     * setApplication or init build a new instance.
     */
    public void destroy() {
        LogUtils.i(TAG, "destroy");
        if (gpcsdkFundamental != null) {
            gpcsdkFundamental.onDestroy();
            gpcsdkFundamental = null;
        }
    }

    /**
     * Only forwards the session id to DataCenterModule; nothing is stored on this object.
     */
    public void onGameSessionCreated(String session) {
        LogUtils.i(TAG, " createGameSession:" + session);
        DataCenterModule.setSessionId(session);
    }

}
