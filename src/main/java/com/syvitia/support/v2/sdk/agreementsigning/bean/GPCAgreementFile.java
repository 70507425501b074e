/*
 * Carries the localized texts of one agreement dialog and its list of agreements. The texts have
 * setters only and are read back solely through toString.
 */
package com.syvitia.support.v2.sdk.agreementsigning.bean;

import java.util.List;

/**
 * Text of an agreement dialog and the agreements it lists.
 */
public class GPCAgreementFile {
    private String localizedTitle;
    private String localizedCaption;
    private String localizedActionSign;
    private String localizedAgreeAllPolicies;
    /**
     * Null until setAgreements is called; the list is stored as passed.
     */
    private List<GPCAgreement> agreements;

    public void setLocalizedTitle(String localizedTitle) {
        this.localizedTitle = localizedTitle;
    }

    public void setLocalizedCaption(String localizedCaption) {
        this.localizedCaption = localizedCaption;
    }

    public void setLocalizedActionSign(String localizedActionSign) {
        this.localizedActionSign = localizedActionSign;
    }

    public void setLocalizedAgreeAllPolicies(String localizedAgreeAllPolicies) {
        this.localizedAgreeAllPolicies = localizedAgreeAllPolicies;
    }

    /**
     * Returns the stored list itself, so changes made through it show up here.
     */
    public List<GPCAgreement> getAgreements() {
        return agreements;
    }

    public void setAgreements(List<GPCAgreement> agreements) {
        this.agreements = agreements;
    }

    @Override
    public String toString() {
        // Unset texts print as 'null', for example localizedTitle='null', and the agreements
        // appear through the list's own toString.
        return "GPCAgreementFile{" +
                "localizedTitle='" + localizedTitle + '\'' +
                ", localizedCaption='" + localizedCaption + '\'' +
                ", localizedActionSign='" + localizedActionSign + '\'' +
                ", localizedAgreeAllPolicies='" + localizedAgreeAllPolicies + '\'' +
                ", agreements=" + agreements +
                '}';
    }
}
