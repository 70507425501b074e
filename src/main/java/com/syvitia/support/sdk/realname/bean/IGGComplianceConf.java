package com.syvitia.support.sdk.realname.bean;

/**
 * The compliance configuration sent with the verification state, kept as its raw JSON text.
 */
public class IGGComplianceConf {
    private String rawString;
    private boolean localConfig;
    private long backupsTimeStamp;
    private long serverTimeStamp;

    public String getRawString() {
        return rawString;
    }

    public void setRawString(String rawString) {
        this.rawString = rawString;
    }

    /**
     * True when restored from the local backup rather than fresh from the server.
     */
    public void setLocalConfig(boolean localConfig) {
        this.localConfig = localConfig;
    }

    public void setBackupsTimeStamp(long backupsTimeStamp) {
        this.backupsTimeStamp = backupsTimeStamp;
    }

    public void setServerTimeStamp(long serverTimeStamp) {
        this.serverTimeStamp = serverTimeStamp;
    }
}
