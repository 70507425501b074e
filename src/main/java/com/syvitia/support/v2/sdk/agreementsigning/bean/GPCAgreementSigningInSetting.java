/*
 * Mutable holder for one settings-page agreement entry. It holds an int type, the user's region,
 * the entry button text, the signing file behind it and the selectable options, all set field by
 * field by whoever rebuilds it.
 */
package com.syvitia.support.v2.sdk.agreementsigning.bean;

import java.util.List;

/**
 * Agreements shown on the game's settings page, rebuilt from the cached consent check.
 */
public class GPCAgreementSigningInSetting {
    /**
     * Kept as given; no value is checked or mapped here.
     */
    private int type;
    private String userRegion;
    /**
     * Label text for the button that opens this entry.
     */
    private String localizedForEntryBtn;
    private GPCAgreementSigningFile agreementSigningFile;
    /**
     * Stored as passed, and null until setAgreementOptions is called.
     */
    private List<GPCAgreementSigningOption> agreementOptions;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserRegion() {
        return userRegion;
    }

    public void setUserRegion(String userRegion) {
        this.userRegion = userRegion;
    }

    public String getLocalizedForEntryBtn() {
        return localizedForEntryBtn;
    }

    public void setLocalizedForEntryBtn(String localizedForEntryBtn) {
        this.localizedForEntryBtn = localizedForEntryBtn;
    }

    public GPCAgreementSigningFile getAgreementSigningFile() {
        return agreementSigningFile;
    }

    public void setAgreementSigningFile(GPCAgreementSigningFile agreementSigningFile) {
        this.agreementSigningFile = agreementSigningFile;
    }

    public List<GPCAgreementSigningOption> getAgreementOptions() {
        return agreementOptions;
    }

    public void setAgreementOptions(List<GPCAgreementSigningOption> agreementOptions) {
        this.agreementOptions = agreementOptions;
    }

    @Override
    public String toString() {
        // The nested file and options print through their own toString, and unset strings show as
        // 'null'.
        return "GPCAgreementSigningInSetting{type=" + type + ", userRegion='" + userRegion
                + "', localizedForEntryBtn='" + localizedForEntryBtn + "', agreementSigningFile="
                + agreementSigningFile + ", agreementOptions=" + agreementOptions + '}';
    }
}
