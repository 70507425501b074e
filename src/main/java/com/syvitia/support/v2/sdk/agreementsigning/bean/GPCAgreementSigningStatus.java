/*
 * Holds the complete agreement-signing state for a user. This covers the status value, the file to
 * sign, the consent options, the guardian verification, the region type, the user region, a pop-up
 * flag and cached consents. prepareFileToBeSigned reorders the held file's agreements by a
 * requested list of types and stores the new order back into that same file.
 */
package com.syvitia.support.v2.sdk.agreementsigning.bean;

import com.syvitia.support.v2.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GPCAgreementSigningStatus {
    //general
    public static final int GPCAgreementSigningTypeGeneral = 1;
    //kr
    public static final int GPCAgreementSigningTypeKR = 2;
    //eu
    public static final int GPCAgreementSigningTypeEU = 3;

    /**
     * Defaults to 1 until a setter changes it.
     */
    private int value = 1;

    private GPCAgreementSigningFile agreementSigningFile;

    private List<GPCAgreementSigningOption> agreementOptions;

    private GPCAgreementSigningGuardianVerification guardianVerification;

    /**
     * Defaults to the general type (1); the defined constants are 1, 2 and 3.
     */
    private int type = GPCAgreementSigningTypeGeneral;

    private String userRegion;

    private int popUp;

    private GPCCacheConsents consents;

    public int getAgreementSigningStatusValue() {
        return value;
    }

    public void setAgreementSigningStatusValue(int value) {
        this.value = value;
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

    public GPCAgreementSigningGuardianVerification getGuardianVerification() {
        return guardianVerification;
    }

    public void setGuardianVerification(GPCAgreementSigningGuardianVerification
                                                    guardianVerification) {
        this.guardianVerification = guardianVerification;
    }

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

    public int getPopUp() {
        return popUp;
    }

    public void setPopUp(int popUp) {
        this.popUp = popUp;
    }

    public GPCCacheConsents getConsents() {
        return consents;
    }

    public void setConsents(GPCCacheConsents consents) {
        this.consents = consents;
    }

    /**
     * Returns null when no file is held. The order stays unchanged when the type list is null or
     * empty or the file has no agreements. Because the file's own list is replaced, a second call
     * with the same types re-sorts an already sorted list and produces the same order.
     */
    public GPCAgreementSigningFile prepareFileToBeSigned(
            List<Integer> agreementOrderInType) {
        GPCAgreementSigningFile agreementSigningFile = this.agreementSigningFile;
        if (agreementSigningFile != null && agreementOrderInType != null) {
            List<GPCAgreement> agreements = agreementSigningFile.getAgreements();
            if (agreements != null && agreements.size() > 0 && agreementOrderInType.size() > 0) {
                LogUtils.i("AgreementSigningStatus", "agreements size:" + agreements.size());
                agreementSigningFile.setAgreements(sortAgreements(agreementOrderInType,
                        agreements));
            }
        }
        return this.agreementSigningFile;
    }

    private List<GPCAgreement> sortAgreements(List<Integer>
                                                      agreementOrderInType,
                                              List<GPCAgreement> agreements) {
        ArrayList<GPCAgreement> result = new ArrayList<>();
        // For each requested type, matching agreements are appended in their original order. With
        // order [3,1] and agreement types 1,2,3,1, this step yields 3,1,1 and the remainder step
        // adds 2.
        for (Integer orderType : agreementOrderInType) {
            for (GPCAgreement agreement : agreements) {
                // Unboxes the Integer and compares by value. A type repeated in the order list
                // appends its agreements again, and a null element throws NullPointerException.
                if (orderType == agreement.getType()) {
                    result.add(agreement);
                }
            }
        }
        // Agreements whose type is not requested keep their original relative order and follow all
        // requested ones.
        for (GPCAgreement agreement : agreements) {
            if (!isOrderType(agreement, agreementOrderInType)) {
                result.add(agreement);
            }
        }
        return result;
    }

    /**
     * A linear scan of the order list, so sorting costs one scan per agreement.
     */
    private boolean isOrderType(GPCAgreement agreement, List<Integer> agreementOrderInType) {
        for (Integer orderType : agreementOrderInType) {
            if (orderType == agreement.getType()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "GPCAgreementSigningStatus{" +
                "value=" + value +
                ", agreementSigningFile=" + agreementSigningFile +
                ", agreementOptions=" + agreementOptions +
                ", guardianVerification=" + guardianVerification +
                ", type=" + type +
                ", userRegion='" + userRegion + '\'' +
                ", popUp=" + popUp +
                ", consents=" + consents +
                '}';
    }
}
