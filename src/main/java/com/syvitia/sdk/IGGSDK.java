/*
 * Holds the process-wide configuration for a game client in one lazily created singleton. Many
 * setters also forward their value into IGGSDKSupport (game id, secret key, China-mainland flag,
 * game delegate, crypto options), so the two layers stay in step. setApplication stores the
 * Application, listens for device-id changes, takes the app id from the package name and then
 * resolves a device register id. It reports completion through a GPCInitializationListener.
 * Without a valid restored session, that id is built from an SD-card UUID, Android id, MAC address
 * and advertising id; otherwise it comes from the stored value. Either way it is normalized,
 * persisted in IGGDeviceStorage where needed, and rectified before it is kept.
 */
package com.syvitia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.syvitia.sdk.IGGSDKConstant.IGGFamily;
import com.syvitia.sdk.IGGSDKConstant.IGGIDC;
import com.syvitia.sdk.IGGSDKConstant.IGGPlatform;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.addon.beta.IGGSDKAddOn;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.push.IGGFCMPushNotification;
import com.syvitia.sdk.push.IGGGeTuiPushStorageService;
import com.syvitia.sdk.push.IGGNotificationMessageCenter;
import com.syvitia.support.sdk.IDeviceIDChangedListener;
import com.syvitia.support.sdk.IGGDeviceIDRectifier;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.utils.common.UUIDBuilder;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LogUtils;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.EmulatorDetector;
import com.syvitia.support.util.FilterAndroidId;
import com.syvitia.support.util.FilterMacAddress;
import com.syvitia.util.UUIDUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Information about current operating status
 */
public class IGGSDK implements IDeviceIDChangedListener {
    private static final String TAG = "IGGSDK";
    /**
     * Created on first use by sharedInstance under the class lock; uninitialize does not clear
     * this reference, so the same object and all its field values survive a teardown.
     */
    private static IGGSDK instance;

    /**
     * Set only by setApplication. initialize, setDeviceRegisterId and detectDeviceRegisterId all
     * pass it on to other classes, so setApplication has to run before any of them.
     */
    private Application application;
    private String appId;
    /**
     * Comma-separated key=value list such as "gaid=G1,mac=M1,aid=A1", stored after rectification
     * by setDeviceRegisterId, but also overwritten as-is by onChanged.
     */
    private String deviceRegisterId;
    /**
     * Replaced only by onGameSessionCreated, and only with a non-empty value that differs from the
     * current one.
     */
    private String gameSessionId;
    private String gameId;
    private IGGPlatform platform;
    private String secretKey;
    /**
     * Filled from the plain secret key by setSecretKey while it is still null, unless set
     * explicitly first.
     */
    private String enhancedSecretKey;
    private String GCMSenderId;
    private String paymentKey;
    private boolean switchHttps;
    private IGGIDC regionalCenter;
    private IGGIDC dataCenter;
    /**
     * Left null means getFamily reports IGGFamily.IGG.
     */
    private IGGFamily family;
    private Activity mainActivity;
    private String googlePGSWebClientId;
    private boolean chinaMainland;
    private IGGGameDelegate gameDelegate;
    private IGGDevicePermissionsDelegate devicePermissionsDelegate;
    private boolean useExternalStorage;

    /**
     * No-argument completion callback, used by initialize after its setup steps and internally to
     * signal that device-id detection is done.
     */
    public interface IGGSDKinitFinishListener {
        void finish();
    }

    public class Notification {
        /**
         * The notification name
         */
        public static final String APP_CONFIG_NOTIFICATION_NAME = "app_config_notification";
        /**
         * The key that contains first login state of the app
         */
        public static final String FIRST_LOGIN = "FIRST_LOGIN";
        /**
         * The key that contains first launch state of the app
         */
        public static final String FIRST_START_UP = "FIRST_START_UP";
    }

    /**
     * Called in insertion order by onValueChanged; add performs no duplicate check, so an observer
     * added twice is called twice and one removeValueObservor call drops only its first
     * occurrence.
     */
    private List<IGGSDKObservior> iggSdkObserversList = new ArrayList<IGGSDKObservior>();

    private IGGSDK() {
    }

    /**
     * @method sharedInstance
     * @return IGGSDK
     * @static
     * @description Manage the object for IGGSDK.
     */
    public static synchronized IGGSDK sharedInstance() {
        // Because the method is synchronized, concurrent first calls still create only one
        // instance.
        if (instance == null) {
            instance = new IGGSDK();
        }
        return instance;
    }

    /**
     * Releases the URL bundle, FCM push state and IGGSDKSupport and stops receiving device-id
     * changes; ids, keys and the Application stored in this object are left untouched.
     */
    public void uninitialize() {
        IGGURLBundle.destory();
        IGGFCMPushNotification.reset();
        IGGSDKSupport.sharedInstance().destroy();
        IGGDeviceIDRectifier.sharedInstance().unlisten(this);
    }

    /**
     * Runs each setup step in order and then calls listener.finish() directly, without waiting for
     * any asynchronous work those steps may start; listener must not be null. The UIID and UUID
     * from IGGIdsManager are handed to IGGSDKSupport here.
     */
    public void initialize(IGGSDKinitFinishListener listener) {
        IGGSDKAddOn.setupFamilyDomains();

        IGGAppProfile.sharedInstance().initialize();

        IGGNotificationMessageCenter.sharedInstance().init(getApplication());

        IGGIdsManager iGGIdsManager = new IGGIdsManager(getApplication());
        IGGSDKSupport.sharedInstance().init(iGGIdsManager.createUIID(), iGGIdsManager.createUUID());

        listener.finish();
    }

    /**
     * @method setAppId
     * @param String appId
     * @return void
     * @public
     * @description Set the package name of current operating app.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * @method getAppId
     * @return String
     * @public
     * @description The package name of current app.
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Read from the local config manager on every call rather than from the family field, so it is
     * independent of setFamily.
     */
    public String getFamilyName() {
        return ModulesManagerInSupport.getLocalConfigManager().getIdAlias();
    }

    /**
     * @method getGameId
     * @return String
     * @public
     * @description The unique GameID for current App.
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * @method setGameId
     * @param String  gameId
     * @return void
     * @public
     * @description Set the unique GameID for current App
     */
    public void setGameId(String gameId) {
        // The id goes to IGGSDKSupport and, once an Application exists, to the GeTui push storage;
        // setApplication repeats that storage step for an id set earlier, so either call order
        // leaves the push storage holding the id.
        this.gameId = gameId;
        IGGSDKSupport.sharedInstance().setGameId(this.gameId);
        if (application != null) {
            IGGGeTuiPushStorageService IGGGeTuiPushStorageService = new IGGGeTuiPushStorageService(application);
            IGGGeTuiPushStorageService.setGameId(this.gameId);
        }
        // Observers are told last, after both stores already hold the new id.
        onValueChanged("gameId", gameId);
    }

    /**
     * Calls every registered observer in turn with the key and new value; setGameId is its only
     * caller, with key "gameId".
     */
    private void onValueChanged(String key, String value) {
        for (int i = 0; i < iggSdkObserversList.size(); i++) {
            iggSdkObserversList.get(i).SDKValueChanged(key, value);
        }
    }

    /**
     * @method addValueObservor
     * @param IGGSDKObservior iggSDKObservior
     * @return void
     * @public
     * @description Add the change listener of some values.
     */
    public void addValueObservor(IGGSDKObservior iggSDKObservior) {
        iggSdkObserversList.add(iggSDKObservior);
    }

    /**
     * @method removeValueObservor
     * @param IGGSDKObservior iggSDKObservior
     * @return void
     * @public
     * @description Remove the change listener of some values.
     */
    public void removeValueObservor(IGGSDKObservior iggSDKObservior) {
        iggSdkObserversList.remove(iggSDKObservior);
    }

    /**
     * @method getDeviceRegisterId
     * @return String
     * @public
     * @description The Device Register ID of the current device.
     */
    public String getDeviceRegisterId() {
        return deviceRegisterId;
    }

    /**
     * @method setDeviceRegisterId
     * @param String  deviceRegisterId
     * @return void
     * @public
     * @description Set the Device Register ID after rectifying it.
     */
    public void setDeviceRegisterId(String deviceRegisterId) {
        // The raw id is passed together with a freshly created UIID to the rectifier, and the
        // rectifier's result is what gets stored, so the stored id can differ from the argument.
        IGGIdsManager iGGIdsManager = new IGGIdsManager(getApplication());
        this.deviceRegisterId = IGGDeviceIDRectifier.sharedInstance().rectify(deviceRegisterId, iGGIdsManager.createUIID());

        com.syvitia.util.LogUtils.i(TAG, "rectified deviceRegisterId:" + this.deviceRegisterId);
        // The simple guest id is pushed to IGGSDKSupport only when rectification yields a
        // non-empty id; otherwise IGGSDKSupport keeps whatever it had.
        if (!TextUtils.isEmpty(this.deviceRegisterId)) {
            IGGSDKSupport.sharedInstance().setSimpleGuestDeviceId(getSimpleGuestDeviceId());
        }
    }

    /**
     * @method getGameSessionId
     * @return String
     * @public
     * @description Get the unique Session ID for current game.
     */
    public String getGameSessionId() {
        return gameSessionId;
    }

    /**
     * @method onGameSessionCreated
     * @return void
     * @public
     * @description When Session is created, it must be called.
     */
    public void onGameSessionCreated(String gameSessionId) {
        // Empty ids and repeats of the current session id are ignored, so IGGSDKSupport hears only
        // about actual session changes.
        if (!TextUtils.isEmpty(gameSessionId) && !TextUtils.equals(gameSessionId, this.gameSessionId)) {
            this.gameSessionId = gameSessionId;

            IGGSDKSupport.sharedInstance().onGameSessionCreated(this.gameSessionId);
        }
    }

    /**
     * Returns the value of the first comma-separated segment containing "gaid=" or "uuid="; for
     * "mac=M1,gaid=G1" the result is "G1". When no segment qualifies, a new value from UUIDBuilder
     * is built on each call.
     */
    public String getSimpleGuestDeviceId() {
        String simpleGuestDeviceId = "";
        if (isCorrectDeviceRegisterId()) {
            String deviceIdArray[] = deviceRegisterId.split(",");
            for (String deviceId : deviceIdArray) {
                if (deviceId.contains("gaid=") || deviceId.contains("uuid=")) {
                    // Only the part after the first '=' is taken: "gaid=a=b" splits into three
                    // parts and yields "a". A bare "gaid=" splits into one element and is skipped.
                    String fromTypeValue[] = deviceId.split("=");
                    if (fromTypeValue.length > 1) {
                        simpleGuestDeviceId = fromTypeValue[1];
                        break;
                    }
                }
            }
        }

        if(TextUtils.isEmpty(simpleGuestDeviceId)) {
            simpleGuestDeviceId = new UUIDBuilder().build();
        }
        com.syvitia.util.LogUtils.i(TAG, "SimpleGuestDeviceId:" + simpleGuestDeviceId);
        return simpleGuestDeviceId;
    }

    public boolean isHTTPCryptoEnable() {
        return IGGSDKSupport.sharedInstance().isHTTPCryptoEnable();
    }

    public void setHTTPCryptoEnable(boolean enable) {
        IGGSDKSupport.sharedInstance().setHTTPCryptoEnable(enable);
    }

    public void setCryptoConfig(byte[] cryptoConfig) {
        IGGSDKSupport.sharedInstance().setCryptoConfig(cryptoConfig);
    }

    /**
     * @method isCorrectDeviceRegisterId
     * @return boolean
     * @private
     * @description The Unique Device ID to identify whether it is legal.
     */
    private boolean isCorrectDeviceRegisterId() {
        // True only for a non-empty id that contains "uuid=" or "gaid=" somewhere; ids made solely
        // of mac and aid parts fail, which makes getSimpleGuestDeviceId build a new UUID instead.
        if (TextUtils.isEmpty(deviceRegisterId) || (!deviceRegisterId.contains("uuid=") && !deviceRegisterId.contains("gaid="))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @method getPlatform
     * @return IGGPlatform
     * @public
     * @description Get current service platform name.
     */
    public IGGPlatform getPlatform() {
        return platform;
    }

    /**
     * @param IGGPlatform platform
     * @method setPlatform
     * @description Set current service platform name.
     */
    public void setPlatform(IGGPlatform platform) {
        this.platform = platform;
    }

    /**
     * @method getSecretKey
     * @return String
     * @description The security and verification key for API request.
     */
    public String getSecretKey() {
        return secretKey;
    }

    /**
     * @param String secretKey
     * @method setSecretKey
     * @return void
     * @description Set the security and verification key for API request .
     */
    public void setSecretKey(String secretKey) {
        // The enhanced key is filled only while it is null, so calling this twice leaves the
        // enhanced key at the first secret key, and an enhanced key set explicitly beforehand is
        // kept.
        this.secretKey = secretKey;
        IGGSDKSupport.sharedInstance().setSecretKey(this.secretKey);
        if (getEnhancedSecretKey() == null) {
            setEnhancedSecretKey(secretKey);
        }
    }

    /**
     * @return Application
     * @method getApplication
     * @description Get the current Application of the game.
     */
    public Application getApplication() {
        return application;
    }

    /**
     * @param application listener
     * @method setApplication
     * @return void
     * @description Set the current Application of the game.
     */
    public void setApplication(Application application, final GPCInitializationListener listener) {
        // Logging and IGGSDKSupport receive the Application first. This object then starts
        // listening for rectified ids before detection runs, so a change reported during detection
        // still reaches onChanged. When detection signals finish, the caller's listener gets
        // IGGError.NoneError().
        this.application = application;
        com.syvitia.util.LogUtils.init(getApplication());
        IGGSDKSupport.sharedInstance().setApplication(application);
        if (gameId != null) {
            IGGGeTuiPushStorageService IGGGeTuiPushStorageService = new IGGGeTuiPushStorageService(application);
            IGGGeTuiPushStorageService.setGameId(gameId);
        }
        IGGDeviceIDRectifier.sharedInstance().listen(this);
        // Overwrites any app id set earlier through setAppId with the Application's package name.
        IGGSDK.sharedInstance().setAppId(application.getPackageName());

        detectDeviceRegisterId(new IGGSDKinitFinishListener() {
            @Override
            public void finish() {
                listener.onComplete(IGGError.NoneError());
            }
        });
    }

    /**
     * @method setPushMessageCustomHandle
     * @param Context context, boolean handle
     * @return void
     * @public
     * @description Set Push message Custom Handle of the game.
     */
    public void setPushMessageCustomHandle(Context context, boolean handle) {
        IGGNotificationMessageCenter.sharedInstance().getConfig().setCustomHandle(context, handle);
    }

    public String getGCMSenderId() {
        return GCMSenderId;
    }

    public void setGCMSenderId(String GCMSenderId) {
        this.GCMSenderId = GCMSenderId;
    }

    public String getPaymentKey() {
        return paymentKey;
    }

    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }

    public boolean isSwitchHttps() {
        return switchHttps;
    }

    public void setSwitchHttps(boolean switchHttps) {
        this.switchHttps = switchHttps;
    }

    public IGGIDC getDataCenter() {
        return dataCenter;
    }

    public void setDataCenter(IGGIDC dataCenter) {
        this.dataCenter = dataCenter;
    }

    public IGGIDC getRegionalCenter() {
        return regionalCenter;
    }

    public void setRegionalCenter(IGGIDC regionalCenter) {
        this.regionalCenter = regionalCenter;
    }

    /**
     * Never returns null: an unset family reads as IGGFamily.IGG.
     */
    public IGGFamily getFamily() {
        if (family == null) {
            return IGGFamily.IGG;
        }

        return family;
    }

    public void setFamily(IGGFamily family) {
        this.family = family;
    }

    public String getEnhancedSecretKey() {
        return enhancedSecretKey;
    }

    public void setEnhancedSecretKey(String enhancedSecretKey) {
        this.enhancedSecretKey = enhancedSecretKey;
    }

    /**
     * Fixed to true; no field or setter influences it.
     */
    public boolean isUMSTransportSecurityEnabled() {
        return true;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setGooglePGSWebClientId(String googlePGSWebClientId) {
        this.googlePGSWebClientId = googlePGSWebClientId;
    }

    public String getGooglePGSWebClientId() {
        return googlePGSWebClientId;
    }

    public boolean isChinaMainland() {
        return chinaMainland;
    }

    public void setChinaMainland(boolean chinaMainland) {
        this.chinaMainland = chinaMainland;
        IGGSDKSupport.sharedInstance().setChinaMainland(this.chinaMainland);
    }

    public boolean isUseExternalStorage() {
        return useExternalStorage;
    }

    public void setUseExternalStorage(boolean useExternalStorage) {
        this.useExternalStorage = useExternalStorage;
    }

    public IGGGameDelegate getGameDelegate() {
        return gameDelegate;
    }

    public void setGameDelegate(IGGGameDelegate gameDelegate) {
        this.gameDelegate = gameDelegate;
        IGGSDKSupport.sharedInstance().setGameDelegate(this.gameDelegate);
    }

    public IGGDevicePermissionsDelegate getDevicePermissionsDelegate() {
        return devicePermissionsDelegate;
    }

    public void setDevicePermissionsDelegate(IGGDevicePermissionsDelegate devicePermissionsDelegate) {
        this.devicePermissionsDelegate = devicePermissionsDelegate;
    }

    /**
     * Receives ids from the rectifier registered in setApplication and stores them as given,
     * without the rectification, persistence or simple-guest-id update that setDeviceRegisterId
     * performs.
     */
    @Override
    public void onChanged(String deviceId) {
        LogUtils.i(TAG, "onChanged deviceID:" + deviceId);
        deviceRegisterId = deviceId;
    }

    /**
     * Chooses the device id in one of two branches. Without a valid restored session, the id is
     * built inside the emulator-detection callback from the available ids. With a valid session,
     * the stored id is reused and only a bare single token is reformatted. Most paths write the id
     * to IGGDeviceStorage before calling setDeviceRegisterId, so the next launch starts from it.
     * Where the stored value is already in final form, it is only passed to setDeviceRegisterId.
     */
    private void detectDeviceRegisterId(final IGGSDKinitFinishListener listener) {
        final IGGDeviceStorage deviceStorage = new IGGDeviceStorage(application);
        // A valid restorable session means the existing stored id is reused rather than
        // regenerated.
        if (!IGGAccountSession.restoreAsCurrent().isValid()) {
            // The isEmulator result does not influence which id is chosen; both outcomes run the
            // same steps.
            EmulatorDetector.with(sharedInstance().getApplication())
                    .addPackageName("com.bluestacks")
                    .setDebug(true)
                    .detect(new EmulatorDetector.OnEmulatorDetectorListener() {
                        @Override
                        public void onResult(boolean isEmulator) {
                            com.syvitia.util.LogUtils.i(TAG, "isEmulator:" + false);
                            // Build the device identity from the available ids
                            String uuid = UUIDUtil.getSDUUID(IGGSDK.this.sharedInstance().getApplication());
                            // A null SD-card UUID is treated as empty, which sends control to the
                            // stored-id paths below.
                            if (uuid == null) {
                                uuid = "";
                            }
                            if (uuid != null){
                                // A non-empty SD-card UUID wins outright: it is stored and set as
                                // "uuid=<value>" and finish is signalled without reading the
                                // stored id.
                                if (!uuid.equals("")) {
                                    com.syvitia.util.LogUtils.i(TAG, "Not Emulator-uuid=" + uuid);
                                    deviceStorage.setDeviceUID("uuid=" + uuid);
                                    IGGSDK.sharedInstance().setDeviceRegisterId("uuid=" + uuid);
                                    listener.finish();
                                    return;
                                }
                                // An empty stored value means no id exists yet, so a first one is
                                // built from what the device offers.
                                String currentDeviceUID = deviceStorage.currentDeviceUID();
                                if (currentDeviceUID.equals("")) {
                                    // Each available id overwrites the previous one in storage.
                                    // With aid "A1" and MAC "M1", storage holds "aid=A1" and then
                                    // "mac=M1,aid=A1". A missing id simply leaves the other one
                                    // alone.
                                    final String androidId = DeviceUtil.getFilterIMEI(IGGSDK.this.application);
                                    if (androidId != null && !androidId.equals("")) {
                                        com.syvitia.util.LogUtils.i(TAG, "Not Emulator-aid=" + androidId);
                                        deviceStorage.setDeviceUID("aid=" + androidId);
                                        IGGSDK.sharedInstance().setDeviceRegisterId("aid=" + androidId);
                                    }
                                    final String macAdress = DeviceUtil.getFilterLocalMacAddress(IGGSDK.this.application);
                                    if (macAdress != null && !macAdress.equals("")) {
                                        if (androidId != null && !androidId.equals("")) {
                                            com.syvitia.util.LogUtils.i(TAG, "Not Emulator-mac=" + macAdress);
                                            currentDeviceUID = "mac=" + macAdress + "," + "aid=" + androidId;
                                            deviceStorage.setDeviceUID(currentDeviceUID);
                                            IGGSDK.sharedInstance().setDeviceRegisterId(currentDeviceUID);
                                        } else {
                                            currentDeviceUID = "mac=" + macAdress;
                                            deviceStorage.setDeviceUID(currentDeviceUID);
                                            IGGSDK.sharedInstance().setDeviceRegisterId(currentDeviceUID);
                                        }
                                    }
                                    // When a non-empty advertising id arrives, it replaces the
                                    // stored id with a gaid-led list: G1, M1 and A1 give
                                    // "gaid=G1,mac=M1,aid=A1". The MAC is kept only if its filter
                                    // accepts it; failing that, the aid is kept only if its filter
                                    // accepts it; otherwise only "gaid=G1" remains.
                                    // listener.finish() below is not called from this callback.
                                    DeviceUtil.getAdvertisingId(new DeviceUtil.getAdvertisingIdListener() {
                                        @Override
                                        public void onRequestFinished(String GAID) {
                                            if (GAID != null && !GAID.equals("")) {
                                                com.syvitia.util.LogUtils.i(TAG, "Not Emulator-gaid=" + GAID);
                                                String uid;
                                                if (macAdress != null && !macAdress.equals("") && !FilterMacAddress.isInvalidMacAdress(macAdress)) {
                                                    if (androidId != null && !androidId.equals("")) {
                                                        uid = "gaid=" + GAID + "," + "mac=" + macAdress + "," + "aid=" + androidId;
                                                    } else {
                                                        uid = "gaid=" + GAID + "," + "mac=" + macAdress;
                                                    }
                                                } else if (androidId != null && !androidId.equals("") && !FilterAndroidId.isInvalidAndroidId(androidId)) {
                                                    uid = "gaid=" + GAID + "," + "aid=" + androidId;
                                                } else {
                                                    uid = "gaid=" + GAID;
                                                }
                                                deviceStorage.setDeviceUID(uid);
                                                IGGSDK.sharedInstance().setDeviceRegisterId(uid);
                                            }
                                        }
                                    });
                                    com.syvitia.util.LogUtils.i(TAG, " first currentDeviceUID:" + deviceStorage.currentDeviceUID());

                                } else if (!currentDeviceUID.equals("") && (currentDeviceUID.indexOf(",") == -1) && (currentDeviceUID.indexOf("=") == -1)) {
                                    // Reached when the stored value is a single token with neither
                                    // ',' nor '='. It is taken as a bare MAC, so "AABB" is
                                    // persisted and set as "mac=AABB".
                                    String uiid = "";
                                    //Repair mac, mac = $ {1}
                                    if (currentDeviceUID.indexOf("mac=") == -1) {
                                        uiid = "mac=" + currentDeviceUID;
                                        deviceStorage.setDeviceUID(uiid);
                                    }
                                    //Repair mac, mac = $ {mac = $ {1}}
                                    else {
                                        uiid = "mac=" + currentDeviceUID.replaceAll("mac=", "");
                                        deviceStorage.setDeviceUID(uiid);
                                    }
                                    IGGSDK.sharedInstance().setDeviceRegisterId(uiid);

                                } else if (!currentDeviceUID.equals("") && (currentDeviceUID.indexOf(",") != -1) && (currentDeviceUID.indexOf("=") != -1)) {
                                    // A stored list with ',' and '=' is rebuilt in the fixed order
                                    // gaid, mac, aid, dropping other keys. The mac and aid entries
                                    // are whatever their filters return for those pairs.
                                    // "x=1,gaid=G1" becomes "gaid=G1", and a repeated key keeps
                                    // its last occurrence.
                                    String params[] = currentDeviceUID.split(",");
                                    String uiid = "";
                                    String mac = "";
                                    String aid = "";
                                    for (int i = 0; i < params.length; i++) {
                                        String pairs[] = params[i].split("=");
                                        if (pairs[0].equals("gaid")) {
                                            uiid = params[i];
                                        }
                                        if (pairs[0].equals("mac")) {
                                            //Check if mac, mac = null is a problem
                                            mac = FilterMacAddress.filterIsInvalidMacAdress(params[i]);
                                        }
                                        if (pairs[0].equals("aid")) {
                                            //Check if aid, aid = null is a problem
                                            aid = FilterAndroidId.filterIsInvalidAndroidId(params[i]);
                                        }
                                    }

                                    String uid = "";
                                    if (!uiid.equals("")) {
                                        uid = uid + uiid + ",";
                                    }
                                    if (!mac.equals("")) {
                                        uid = uid + mac + ",";
                                    }
                                    if (!aid.equals("")) {
                                        uid = uid + aid + ",";
                                    }
                                    // Strips the trailing comma; if every part was dropped, an
                                    // empty id is stored and set.
                                    if (!uid.equals("")) {
                                        uid = uid.substring(0, uid.length() - 1);
                                    }
                                    deviceStorage.setDeviceUID(uid);
                                    IGGSDK.sharedInstance().setDeviceRegisterId(uid);

                                } else {
                                    // Any other stored value, such as a single pair "aid=A1" or a
                                    // string with ',' but no '=', is set unchanged and not
                                    // rewritten.
                                    IGGSDK.sharedInstance().setDeviceRegisterId(currentDeviceUID);
                                }
                                // Signals completion on every path except the SD-card UUID early
                                // return, which signals on its own.
                                listener.finish();
                                com.syvitia.util.LogUtils.e(TAG, " two currentDeviceUID:" + deviceStorage.currentDeviceUID());
                                com.syvitia.util.LogUtils.e(TAG, "FISRST IGGSDK.sharedInstance().getDeviceRegisterId():" + IGGSDK.sharedInstance().getDeviceRegisterId());
                            }
                        }
                    });
        } else {
            // With a valid session, a bare single token is treated as a MAC. If the MAC filter
            // returns empty, nothing is stored or set, and deviceRegisterId keeps its previous
            // value.
            String currentDeviceUID = deviceStorage.currentDeviceUID();
            if (!currentDeviceUID.equals("") && (currentDeviceUID.indexOf(",") == -1) && (currentDeviceUID.indexOf("=") == -1)) {
                String macAdress = FilterMacAddress.filterIsInvalidMacAdress(currentDeviceUID);
                if (!macAdress.equals("")) {
                    String uiid = "";
                    //Repair mac, mac = $ {1}
                    if (macAdress.indexOf("mac=") == -1) {
                        uiid = "mac=" + macAdress;
                        deviceStorage.setDeviceUID(uiid);
                        IGGSDK.sharedInstance().setDeviceRegisterId(uiid);
                    } else {
                        uiid = "mac=" + macAdress.replaceAll("mac=", "");
                        deviceStorage.setDeviceUID(uiid);
                        IGGSDK.sharedInstance().setDeviceRegisterId(uiid);
                    }
                }
            } else {
                // Any value that is not a bare token, including an empty one, is set unchanged.
                IGGSDK.sharedInstance().setDeviceRegisterId(currentDeviceUID);
            }
            listener.finish();
            com.syvitia.util.LogUtils.e(TAG, "IGGSDK.sharedInstance().getDeviceRegisterId():" + IGGSDK.sharedInstance().getDeviceRegisterId());
            com.syvitia.util.LogUtils.i(TAG, "auto login currentDeviceUID:" + deviceStorage.currentDeviceUID());
        }
    }
}
