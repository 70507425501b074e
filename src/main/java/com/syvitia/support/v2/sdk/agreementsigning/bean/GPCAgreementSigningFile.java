/*
 * Extends the shared agreement-file bean with localized labels for the more-info, accept-all,
 * reject-all and close actions, all read from JSON. createFromJson copies strings from keys named
 * differently from the fields; for example, "labelForRejectAll" feeds the refuse label and
 * "content" feeds the caption. It also fills the inherited title, caption, sign label and
 * agree-all label. The two-argument overload additionally attaches an already parsed list of
 * agreements.
 */
package com.syvitia.support.v2.sdk.agreementsigning.bean;

import com.syvitia.support.v2.util.LogUtils;

import java.util.List;

import org.json.JSONObject;

public class GPCAgreementSigningFile extends GPCAgreementFile {

    private final static String TAG = "GPCAgreementSigningFile";

    /**
     * These label fields stay null until createFromJson or a setter fills them.
     */
    private String localizedActionMoreInfo;

    private String localizedActionAcceptionAll;

    private String localizedActionRefuse;

    private String localizedActionClose;

    public String getLocalizedActionRefuse() {
        return localizedActionRefuse;
    }

    public void setLocalizedActionRefuse(String localizedActionRefuse) {
        this.localizedActionRefuse = localizedActionRefuse;
    }

    public String getLocalizedActionMoreInfo() {
        return localizedActionMoreInfo;
    }

    public void setLocalizedActionMoreInfo(String localizedActionMoreInfo) {
        this.localizedActionMoreInfo = localizedActionMoreInfo;
    }

    public String getLocalizedActionAcceptionAll() {
        return localizedActionAcceptionAll;
    }

    public void setLocalizedActionAcceptionAll(String localizedActionAcceptionAll) {
        this.localizedActionAcceptionAll = localizedActionAcceptionAll;
    }

    public String getLocalizedActionClose() {
        return localizedActionClose;
    }

    public void setLocalizedActionClose(String localizedActionClose) {
        this.localizedActionClose = localizedActionClose;
    }

    public static GPCAgreementSigningFile createFromJson(JSONObject rawData,
                                                         List<GPCAgreement> agreements) {

        // A null rawData makes the one-argument overload return null, and setAgreements then
        // throws NullPointerException, so this overload needs non-null JSON.
        GPCAgreementSigningFile gpcAgreementSigningFile = createFromJson(rawData);
        gpcAgreementSigningFile.setAgreements(agreements);

        return gpcAgreementSigningFile;
    }

    public static GPCAgreementSigningFile createFromJson(JSONObject rawData) {
        if (rawData == null) {
            return null;
        }
        GPCAgreementSigningFile agreementSigningFile = new GPCAgreementSigningFile();
        // optString gives "" for missing keys, so parsed labels end up empty rather than null; the
        // catch only logs.
        try {
            agreementSigningFile.setLocalizedTitle(rawData.optString("title"));
            agreementSigningFile.setLocalizedCaption(rawData.optString("content"));
            agreementSigningFile.setLocalizedActionSign(rawData.optString("labelForSubmit"));
            agreementSigningFile.setLocalizedActionAcceptionAll
                    (rawData.optString("labelForAcceptAll"));
            agreementSigningFile.setLocalizedActionMoreInfo(rawData.optString("labelForMoreInfo"));
            agreementSigningFile.setLocalizedActionClose(rawData.optString("labelForClose"));
            agreementSigningFile.setLocalizedActionRefuse(rawData.optString("labelForRejectAll"));
            agreementSigningFile.setLocalizedAgreeAllPolicies(rawData.optString
                    ("labelForCheckAllWithOneClick"));
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return agreementSigningFile;
    }

    @Override
    public String toString() {
        return "GPCAgreementSigningFile{" +
                "localizedActionMoreInfo='" + localizedActionMoreInfo + '\'' +
                ", localizedActionAcceptionAll='" + localizedActionAcceptionAll + '\'' +
                ", localizedActionRefuse='" + localizedActionRefuse + '\'' +
                ", localizedActionClose='" + localizedActionClose + '\'' +
                ", super='" + super.toString() + '\'' +
                '}';
    }

}
