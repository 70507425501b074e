/*
 * Carries one app config between loading, storage and the public config beans. Plain setters fill
 * it, and two factory methods turn it into a GPCAppConfig or, through PrimaryAppConfigGenerator
 * with the held context and this object, a GPCPrimaryAppConfig. isPrimaryAppConfig tells which of
 * the two fits, judging from configType alone. getTime never returns null, because it falls back
 * to a fresh current-time value.
 */
package com.syvitia.support.v2.sdk.service.appconf;

import android.content.Context;

import com.syvitia.support.v2.sdk.GPCSDKConstant;
import com.syvitia.support.v2.sdk.bean.GPCAppConfig;
import com.syvitia.support.v2.sdk.bean.GPCEasternStandardTime;
import com.syvitia.support.v2.sdk.bean.GPCPrimaryAppConfig;
import com.syvitia.support.v2.sdk.utils.common.config.PrimaryAppConfigGenerator;

/**
 * One loaded app config as received (raw body plus the x-gpc-meta fields) or as stored; type 1 is
 * the primary config, type 2 a general one.
 */
public class GPCAppConfData {
    /**
     * Used only by createPrimaryAppConfig, which hands it to the generator.
     */
    private final Context context;
    private int id;
    private String updateAt;
    private String rawString;
    private String protocolNumber;
    private GPCSDKConstant.GPCAppSource source;
    private String node;
    private String clientIP;
    private GPCEasternStandardTime time;
    private long localTimestamp;
    /**
     * Compared with 1 in isPrimaryAppConfig; any other value, including 0 when it was never set,
     * counts as not primary.
     */
    private int configType;
    private boolean localConfig;

    public GPCAppConfData(Context context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public String getRawString() {
        return rawString;
    }

    public void setRawString(String rawString) {
        this.rawString = rawString;
    }

    public String getProtocolNumber() {
        return protocolNumber;
    }

    public void setProtocolNumber(String protocolNumber) {
        this.protocolNumber = protocolNumber;
    }

    public GPCSDKConstant.GPCAppSource getSource() {
        return source;
    }

    public void setSource(GPCSDKConstant.GPCAppSource source) {
        this.source = source;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    /**
     * The server time the config came with; a stored config has none, so it gets the current time.
     */
    public GPCEasternStandardTime getTime() {
        if (time == null) {
            GPCEasternStandardTime now = new GPCEasternStandardTime();
            // Converts to whole seconds by truncation, so 1700000000999 ms becomes 1700000000. A
            // new object is built on each call, so two calls can differ while the field stays
            // null.
            now.initWithTimestampOfSecond(System.currentTimeMillis() / 1000);
            return now;
        }
        return time;
    }

    public void setTime(GPCEasternStandardTime time) {
        this.time = time;
    }

    public long getLocalTimestamp() {
        return localTimestamp;
    }

    public void setLocalTimestamp(long localTimestamp) {
        this.localTimestamp = localTimestamp;
    }

    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public boolean isLocalConfig() {
        return localConfig;
    }

    public void setLocalConfig(boolean localConfig) {
        this.localConfig = localConfig;
    }

    public boolean isPrimaryAppConfig() {
        return configType == 1;
    }

    /**
     * Copies id, update time, body, protocol number, source, node, client IP and the local flag;
     * time, localTimestamp and configType are not carried into the bean.
     */
    public GPCAppConfig createAppConfig() {
        GPCAppConfig appConfig = new GPCAppConfig();
        appConfig.setId(id);
        appConfig.setUpdateAt(updateAt);
        appConfig.setRawString(rawString);
        appConfig.setProtocolNumber(protocolNumber);
        appConfig.setSource(source);
        appConfig.setNode(node);
        appConfig.setClientIP(clientIP);
        appConfig.setLocalConfig(localConfig);
        return appConfig;
    }

    public GPCPrimaryAppConfig createPrimaryAppConfig() {
        // Uses a new generator on each call, so each call builds a fresh primary config from the
        // current field values.
        return new PrimaryAppConfigGenerator(context, this).createPrimaryAppConfig();
    }

    @Override
    public String toString() {
        // Prints the field itself, which is null when no server time was set, rather than
        // getTime's fallback; the raw body is left out.
        return "GPCAppConfData{id=" + id + ", updateAt='" + updateAt + "', protocolNumber='" + protocolNumber
                + "', source=" + source + ", node='" + node + "', clientIP='" + clientIP + "', time=" + time
                + ", localTimestamp=" + localTimestamp + ", configType=" + configType + ", localConfig=" + localConfig + "}";
    }
}
