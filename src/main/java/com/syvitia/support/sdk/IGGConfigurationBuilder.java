/*
 * Collects SDK initialization values through chained setters and copies them into an
 * IGGConfiguration when build is called. The builder only stores values. build writes them into
 * the given configuration through its setters and leaves the builder unchanged, so it can be
 * reused.
 */
package com.syvitia.support.sdk;

/**
 * 设置init 所需的参数
 */
public class IGGConfigurationBuilder {

    private String appId;
    private String gameId;
    private String secretKey;
    @Deprecated
    private String GCMSenderId;
    private String paymentKey;
    private IGGSDKConstant.IGGIDC dataCenter;
    private IGGSDKConstant.IGGIDC regionalCenter;
    /**
     * No default here, unlike IGGConfiguration's family field; build copies this value over the
     * configuration's IGG default, so an unset family ends up null there.
     */
    private IGGSDKConstant.IGGFamily family;
    /**
     * switchHttps, UMSTransportSecurityEnabled and chinaMainland start false unless set.
     */
    private boolean switchHttps;
    private boolean UMSTransportSecurityEnabled = false;
    private String enhancedSecretKey;
    private boolean chinaMainland;
    private boolean useExternalStorage;

    /**
     * Each setter returns this so calls chain, e.g. new
     * IGGConfigurationBuilder().setGameId(id).setFamily(f).build(config).
     */
    public IGGConfigurationBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public IGGConfigurationBuilder setGameId(String gameId){
        this.gameId = gameId;
        return this;
    }

    public IGGConfigurationBuilder setSecretKey(String secretKey){
        this.secretKey = secretKey;
        return this;
    }

    /**
     * 设置第三方的 Send Id。没有集成第三方推送设置为null 即可。
     *
     * @param GCMSenderId 第三方推送的 sender id
     *
     * @return self
     */
    public IGGConfigurationBuilder setGCMSenderId(String GCMSenderId) {
        this.GCMSenderId = GCMSenderId;
        return this;
    }

    public IGGConfigurationBuilder setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
        return this;
    }

    public IGGConfigurationBuilder setDataCenter(IGGSDKConstant.IGGIDC dataCenter) {
        this.dataCenter = dataCenter;
        return this;
    }

    public IGGConfigurationBuilder setRegionalCenter(IGGSDKConstant.IGGIDC regionalCenter) {
        this.regionalCenter = regionalCenter;
        return this;
    }

    public IGGConfigurationBuilder setFamily(IGGSDKConstant.IGGFamily family) {
        this.family = family;
        return this;
    }

    public IGGConfigurationBuilder setSwitchHttps(boolean switchHttps) {
        this.switchHttps = switchHttps;
        return this;
    }

    public IGGConfigurationBuilder setUMSTransportSecurityEnabled(boolean UMSTransportSecurityEnabled) {
        this.UMSTransportSecurityEnabled = UMSTransportSecurityEnabled;
        return this;
    }

    public IGGConfigurationBuilder setEnhancedSecretKey(String enhancedSecretKey) {
        this.enhancedSecretKey = enhancedSecretKey;
        return this;
    }

    public IGGConfigurationBuilder setChinaMainland(boolean chinaMainland) {
        this.chinaMainland = chinaMainland;
        return this;
    }

    /**
     * 设置IGGSDK是否使用外存储来保存IGG文件夹，默认是false
     * @param useExternalStorage 是否使用外存储
     * @return self
     */
    public IGGConfigurationBuilder setUseExternalStorage(boolean useExternalStorage) {
        this.useExternalStorage = useExternalStorage;
        return this;
    }

    public String getAppId(){
        return appId;
    }

    public String getGameId(){
        return gameId;
    }

    public String getSecretKey(){
        return secretKey;
    }

    public String getGCMSenderId(){
        return GCMSenderId;
    }

    public String getPaymentKey(){
        return paymentKey;
    }

    public IGGSDKConstant.IGGIDC getDataCenter(){
        return dataCenter;
    }

    public IGGSDKConstant.IGGIDC getRegionalCenter(){
        return regionalCenter;
    }

    public IGGSDKConstant.IGGFamily getFamily(){
        return family;
    }

    public boolean isSwitchHttps(){
        return switchHttps;
    }

    public boolean isUMSTransportSecurityEnabled() {
        return UMSTransportSecurityEnabled;
    }

    public String getEnhancedSecretKey(){
        return enhancedSecretKey;
    }

    public boolean isChinaMainland() { return chinaMainland; }

    public boolean isUseExternalStorage(){
        return useExternalStorage;
    }

    /**
     * Overwrites each copied field of configuration with whatever this builder holds, including
     * values already set elsewhere; values never set here arrive as null or false. For example, an
     * appId written earlier by IGGConfigurationManager.onPreInit is replaced by this builder's
     * appId, which is null if setAppId was not called.
     */
    public void build(IGGConfiguration configuration) {
        configuration.setAppId(getAppId());
        configuration.setGameId(getGameId());
        configuration.setSecretKey(getSecretKey());
        // Passes the deprecated sender ID through unchanged; null when no third-party push is
        // integrated, as the setter's comment allows.
        configuration.setGCMSenderId(getGCMSenderId());
        configuration.setPaymentKey(getPaymentKey());
        configuration.setDataCenter(getDataCenter());
        configuration.setRegionalCenter(getRegionalCenter());
        configuration.setFamily(getFamily());
        configuration.setSwitchHttps(isSwitchHttps());
        configuration.setUMSTransportSecurityEnabled(isUMSTransportSecurityEnabled());
        configuration.setEnhancedSecretKey(getEnhancedSecretKey());
        configuration.setChinaMainland(isChinaMainland());
    }

}
