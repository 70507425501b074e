package com.syvitia.sdk.account;

/**
 * A guest identity to log in with: the identifier the server knows the guest by, and the readable
 * text it is made from.
 */
public abstract class IGGGuest {
    protected String identifier;

    public IGGGuest() {
    }

    public String getIdentifier() throws Exception {
        return identifier;
    }

    public void setIdentifier(String identifier) throws Exception {
        this.identifier = identifier;
    }

    public abstract String getReadableIdentifier();
}
