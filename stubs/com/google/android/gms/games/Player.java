// Stand-in for Google Play Games services v2 (a device service that is not rebuilt).
package com.google.android.gms.games;

public class Player {
    private final String account;
    private final long retrievedTimestamp;

    Player(String account, long retrievedTimestamp) {
        this.account = account;
        this.retrievedTimestamp = retrievedTimestamp;
    }

    public String getPlayerId() {
        return "g" + Long.toString(account.hashCode() & 0xffffffffL);
    }

    public String getDisplayName() {
        int at = account.indexOf('@');
        return at < 0 ? account : account.substring(0, at);
    }

    public String getTitle() {
        return "";
    }

    public long getRetrievedTimestamp() {
        return retrievedTimestamp;
    }
}
