package com.syvitia.support.v2.sdk.bean;

/**
 * A stored general app config handed out when loading failed, with the time it was stored (ms).
 */
public class GPCAppConfigBackup {
    public GPCAppConfig appConf;
    public long backupsTimeStamp;
}
