/*
 * Holds the SDK's initialization settings as plain mutable fields with getters and setters.
 * IGGConfigurationBuilder.build fills it, and IGGConfigurationManager owns the shared instance. No
 * setter checks or converts its argument.
 */
package com.syvitia.support.sdk;

import android.util.Log;

import com.syvitia.support.util.LogUtils;

public class IGGConfiguration {

    private static final String TAG = "IGGConfiguration";

    private String appId;
    private String gameId;
    private String secretKey;
    private IGGGameDelegate gameDelegate;
    @Deprecated
    private String GCMSenderId;
    private String paymentKey;
    private IGGSDKConstant.IGGIDC dataCenter;
    private IGGSDKConstant.IGGIDC regionalCenter;
    /**
     * Defaults to IGG, but IGGConfigurationBuilder.build calls setFamily with the builder's value,
     * which is null unless the builder's own setFamily was called.
     */
    private IGGSDKConstant.IGGFamily family = IGGSDKConstant.IGGFamily.IGG;
    private boolean switchHttps;
    /**
     * Explicitly false, the same as a boolean field's default; switchHttps and chinaMainland also
     * start false.
     */
    private boolean UMSTransportSecurityEnabled = false;
    private String enhancedSecretKey;
    private boolean chinaMainland;

    /**
     * Protected, so instances come from this package or from subclasses; IGGConfigurationManager
     * creates the shared one.
     */
    protected IGGConfiguration() {
        super();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * The field and setter are deprecated but this getter is not, so reading it raises no
     * deprecation warning.
     */
    public String getGCMSenderId() {
        return GCMSenderId;
    }

    @Deprecated
    public void setGCMSenderId(String GCMSenderId) {
        this.GCMSenderId = GCMSenderId;
    }

    public String getPaymentKey() {
        return paymentKey;
    }

    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }

    public IGGSDKConstant.IGGIDC getDataCenter() {
        return dataCenter;
    }

    public void setDataCenter(IGGSDKConstant.IGGIDC dataCenter) {
        this.dataCenter = dataCenter;
    }

    public IGGSDKConstant.IGGIDC getRegionalCenter() {
        return regionalCenter;
    }

    public void setRegionalCenter(IGGSDKConstant.IGGIDC regionalCenter) {
        this.regionalCenter = regionalCenter;
    }

    public IGGSDKConstant.IGGFamily getFamily() {
        return family;
    }

    public void setFamily(IGGSDKConstant.IGGFamily family) {
        this.family = family;
    }

    public boolean isSwitchHttps() {
        return switchHttps;
    }

    public void setSwitchHttps(boolean switchHttps) {
        this.switchHttps = switchHttps;
    }

    public boolean isUMSTransportSecurityEnabled() {
        return UMSTransportSecurityEnabled;
    }

    public void setUMSTransportSecurityEnabled(boolean UMSTransportSecurityEnabled) {
        this.UMSTransportSecurityEnabled = UMSTransportSecurityEnabled;
    }

    public String getEnhancedSecretKey() {
        return enhancedSecretKey;
    }

    public void setEnhancedSecretKey(String enhancedSecretKey) {
        this.enhancedSecretKey = enhancedSecretKey;
    }

    public boolean isChinaMainland() {
        return chinaMainland;
    }

    public void setChinaMainland(boolean chinaMainland) {
        this.chinaMainland = chinaMainland;
    }

    /**
     * Logs the delegate through the SDK's LogUtils, while the setter below logs through
     * android.util.Log directly.
     */
    public IGGGameDelegate getGameDelegate() {
        LogUtils.i(TAG, "getGameDelegate:"+gameDelegate);
        return gameDelegate;
    }

    public void setGameDelegate(IGGGameDelegate gameDelegate) {
        Log.i(TAG, "setGameDelegate:"+gameDelegate);
        this.gameDelegate = gameDelegate;
    }

}
