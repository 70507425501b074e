/*
 * Holds a user's IGGID, login type and list of binding profiles as plain mutable fields that are
 * read and written through paired getters and setters with no checks.
 */
package com.syvitia.support.sdk.account.bean;

import java.util.List;

public class IGGUserProfile {
    private String IGGID;
    private String loginType;
    private List<IGGUserBindingProfile > bindingProfiles;

    public String getIGGID() {
        return IGGID;
    }

    public void setIGGID(String IGGID) {
        this.IGGID = IGGID;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public List<IGGUserBindingProfile> getBindingProfiles() {
        return bindingProfiles;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getBindingProfiles; null is accepted.
     */
    public void setBindingProfiles(List<IGGUserBindingProfile> bindingProfiles) {
        this.bindingProfiles = bindingProfiles;
    }
}
