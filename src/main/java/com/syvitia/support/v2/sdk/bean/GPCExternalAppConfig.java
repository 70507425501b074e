package com.syvitia.support.v2.sdk.bean;

/**
 * An app config the game obtained itself and hands to GPCSDKFundamental.postExternalConfig: the
 * raw body, the x-gpc-meta header value, and its type (0 = primary config, otherwise general).
 */
public class GPCExternalAppConfig {
    private final String raw;
    private final String xData;
    private final int type;
    private final boolean localConfig;

    public GPCExternalAppConfig(String raw, String xData, int type, boolean localConfig) {
        this.raw = raw;
        this.xData = xData;
        this.type = type;
        this.localConfig = localConfig;
    }

    public String getRaw() {
        return raw;
    }

    public String getXData() {
        return xData;
    }

    public int getType() {
        return type;
    }

    public boolean isLocalConfig() {
        return localConfig;
    }
}
