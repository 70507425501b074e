package com.syvitia.sdk.bean;

/**
 * The game server the character plays on, as the game delegate reports it. The server id is a
 * number written as text.
 */
public class IGGServerInfo {
    private String serverId;
    private String lineId;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }
}
