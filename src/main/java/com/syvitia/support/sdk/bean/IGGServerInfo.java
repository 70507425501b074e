/*
 * Plain holder for the player's game server and line. serverId is 0 and lineId is null until set.
 */
package com.syvitia.support.sdk.bean;

/**
 * The game server (and line) the player is on.
 */
public class IGGServerInfo {
    /**
     * A primitive int, so an unset id reads as 0 rather than null.
     */
    private int serverId;
    private String lineId;

    public IGGServerInfo() {
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }
}
