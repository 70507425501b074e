/*
 * Serializable holder for one app configuration record: its ID, update time, raw text, source,
 * local-mode flag, two timestamps and protocol number. The client IP and node are transient, so
 * Java serialization drops them and they come back null after deserialization. The class has only
 * plain getters and setters and does no validation, so callers get back exactly what was set.
 */
package com.syvitia.support.v2.sdk.bean;

import com.syvitia.support.v2.sdk.GPCSDKConstant;

import java.io.Serializable;

public class GPCAppConfig implements Serializable {

    private static final String TAG = "GPCAppConfig";
    /**
     * Fixed so that serialized forms stay readable while the fields remain compatible. Changing it
     * makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 4318838659250781722L;

    private int id;
    private String updateAt;
    private String rawString;
    private GPCSDKConstant.GPCAppSource source;
    /**
     * 本地模式
     */
    private boolean isLocalConfig = false;
    /**
     * Both timestamps default to 0 when never set, so 0 cannot be told apart from "unset".
     */
    private long backupsTimeStamp;
    private long serverTimeStamp;

    /**
     * 客户端IP
     */
    private transient String clientIP;
    /**
     * 协议版本号
     */
    private String protocolNumber;

    /**
     * Transient like the client IP, so it is not restored from a serialized copy.
     */
    private transient String node;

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

    public GPCSDKConstant.GPCAppSource getSource() {
        return source;
    }

    public void setSource(GPCSDKConstant.GPCAppSource source) {
        this.source = source;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getProtocolNumber() {
        return protocolNumber;
    }

    public void setProtocolNumber(String protocolNumber) {
        this.protocolNumber = protocolNumber;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public boolean isLocalConfig() {
        return isLocalConfig;
    }

    /**
     * The setter drops the "is" prefix, following the boolean bean convention that pairs it with
     * isLocalConfig().
     */
    public void setLocalConfig(boolean localConfig) {
        isLocalConfig = localConfig;
    }

    public long getBackupsTimeStamp() {
        return backupsTimeStamp;
    }

    public void setBackupsTimeStamp(long backupsTimeStamp) {
        this.backupsTimeStamp = backupsTimeStamp;
    }

    public long getServerTimeStamp() {
        return serverTimeStamp;
    }

    public void setServerTimeStamp(long serverTimeStamp) {
        this.serverTimeStamp = serverTimeStamp;
    }

}
