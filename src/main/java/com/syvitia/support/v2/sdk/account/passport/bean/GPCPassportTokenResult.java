package com.syvitia.support.v2.sdk.account.passport.bean;

/**
 * The passport token the web flow handed back, and whether the passport account was just created.
 */
public class GPCPassportTokenResult {
    private String token;
    private boolean accountNewlyCreated;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isAccountNewlyCreated() {
        return accountNewlyCreated;
    }

    public void setAccountNewlyCreated(boolean accountNewlyCreated) {
        this.accountNewlyCreated = accountNewlyCreated;
    }
}
