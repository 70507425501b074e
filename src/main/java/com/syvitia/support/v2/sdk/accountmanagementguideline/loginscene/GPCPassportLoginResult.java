package com.syvitia.support.v2.sdk.accountmanagementguideline.loginscene;

/**
 * Outcome of the passport candidate check: the account the passport is bound to (if any) and the
 * context to log in or create an account with.
 */
public class GPCPassportLoginResult {
    private String userId;
    private boolean hasBound;
    private boolean accountNewlyCreated;
    private GPCPassportLoginContext context;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isHasBound() {
        return hasBound;
    }

    public void setHasBound(boolean hasBound) {
        this.hasBound = hasBound;
    }

    public void setAccountNewlyCreated(boolean accountNewlyCreated) {
        this.accountNewlyCreated = accountNewlyCreated;
    }

    public GPCPassportLoginContext getContext() {
        return context;
    }

    public void setContext(GPCPassportLoginContext context) {
        this.context = context;
    }
}
