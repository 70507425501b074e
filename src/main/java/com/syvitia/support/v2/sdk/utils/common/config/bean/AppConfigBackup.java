package com.syvitia.support.v2.sdk.utils.common.config.bean;

/**
 * A stored app config of either kind, with the time it was stored (ms).
 */
public class AppConfigBackup<T> {
    public T appConf;
    public long backupsTimeStamp;
}
