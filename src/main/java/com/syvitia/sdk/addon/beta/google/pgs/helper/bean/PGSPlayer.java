/*
 * Plain mutable holder for the signed-in player's id, display name, title and retrieval timestamp,
 * set through its setters. fetchProfile in the helper copies all four fields into the profile
 * result.
 */
package com.syvitia.sdk.addon.beta.google.pgs.helper.bean;

/**
 * The signed-in Play Games player.
 */
public class PGSPlayer {
    private String playerId;
    private String displayName;
    private String title;
    /**
     * Defaults to 0 until it is set.
     */
    private long retrievedTimestamp;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getRetrievedTimestamp() {
        return retrievedTimestamp;
    }

    public void setRetrievedTimestamp(long retrievedTimestamp) {
        this.retrievedTimestamp = retrievedTimestamp;
    }
}
