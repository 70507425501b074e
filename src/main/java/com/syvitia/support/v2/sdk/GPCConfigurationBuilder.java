/*
 * Chained setters store four values, and build copies them onto an existing configuration instead
 * of returning a new one.
 */
package com.syvitia.support.v2.sdk;

/**
 * Collects the settings of the deprecated initialize overloads and writes them into a
 * GPCConfiguration.
 */
public class GPCConfigurationBuilder {
    private String gameId;
    private String secretKey;
    private boolean HTTPCryptoEnable;
    private boolean chinaMainland;

    public GPCConfigurationBuilder setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public GPCConfigurationBuilder setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    public GPCConfigurationBuilder setHTTPCryptoEnable(boolean HTTPCryptoEnable) {
        this.HTTPCryptoEnable = HTTPCryptoEnable;
        return this;
    }

    public GPCConfigurationBuilder setChinaMainland(boolean chinaMainland) {
        this.chinaMainland = chinaMainland;
        return this;
    }

    /**
     * Overwrites all four fields, writing null or false for any setter never called; mainActivity
     * and the compliance flag are left as they were. A null configuration throws.
     */
    public void build(GPCConfiguration configuration) {
        configuration.setGameId(gameId);
        configuration.setSecretKey(secretKey);
        configuration.setHTTPCryptoEnable(HTTPCryptoEnable);
        configuration.setChinaMainland(chinaMainland);
    }
}
