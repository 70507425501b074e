package com.syvitia.support.v2.sdk.agreementsigning.bean;

import java.util.List;

/**
 * The agreements assigned to the user, for the game's settings page.
 */
public class GPCAssignedAgreements {
    private List<GPCAgreement> agreements;

    public List<GPCAgreement> getAgreements() {
        return agreements;
    }

    public void setAgreements(List<GPCAgreement> agreements) {
        this.agreements = agreements;
    }
}
