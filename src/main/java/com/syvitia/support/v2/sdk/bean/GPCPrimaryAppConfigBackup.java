package com.syvitia.support.v2.sdk.bean;

/**
 * A stored primary app config handed out when loading failed, with the time it was stored (ms).
 */
public class GPCPrimaryAppConfigBackup {
    public GPCPrimaryAppConfig appConf;
    public long backupsTimeStamp;
}
