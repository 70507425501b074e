/*
 * Parses the guardian verification section of a signing response into two age-band parts.
 * "aboveAdolescence" supplies a label and value, and "childhood" adds a URL and status. When
 * parsing succeeds, createFromJsonObject always sets both parts, and a part whose key is missing
 * keeps its default fields. Each parsed field is logged at debug level.
 */
package com.syvitia.support.v2.sdk.agreementsigning.bean;

import com.syvitia.support.v2.util.LogUtils;

import org.json.JSONObject;

public class GPCAgreementSigningGuardianVerification {

    private static final String TAG = "GPCAgreementSigningGuardianVerification";

    private GPCGuardianVerificationAboveAdolescence aboveAdolescence;

    private GPCGuardianVerificationChildhood childhood;

    public GPCGuardianVerificationAboveAdolescence getAboveAdolescence() {
        return aboveAdolescence;
    }

    public void setAboveAdolescence(GPCGuardianVerificationAboveAdolescence aboveAdolescence) {
        this.aboveAdolescence = aboveAdolescence;
    }

    public GPCGuardianVerificationChildhood getChildhood() {
        return childhood;
    }

    public void setChildhood(GPCGuardianVerificationChildhood childhood) {
        this.childhood = childhood;
    }

    public static GPCAgreementSigningGuardianVerification createFromJsonObject(JSONObject rawData) {
        if (rawData == null) {
            return null;
        }

        GPCAgreementSigningGuardianVerification guardianVerification = new
                GPCAgreementSigningGuardianVerification();

        // If a key exists but its value is not an object, getJSONObject throws and the two setters
        // below are skipped. Both parts then stay null, including one that was already parsed.
        try {
            JSONObject rawAboveAdolescence;
            GPCGuardianVerificationAboveAdolescence aboveAdolescence = new
                    GPCGuardianVerificationAboveAdolescence();

            JSONObject rawChildhood;
            // Both parts are created up front, so a missing key still yields a non-null part with
            // default fields.
            GPCGuardianVerificationChildhood childhood = new GPCGuardianVerificationChildhood();

            if (rawData.has("aboveAdolescence")) {
                rawAboveAdolescence = rawData.getJSONObject("aboveAdolescence");

                aboveAdolescence.setLabel(rawAboveAdolescence.optString("label"));
                LogUtils.d(TAG, "createGuardianVerification aboveAdolescence.label is:" +
                        aboveAdolescence.getLabel());

                // optInt gives 0 for a missing or non-numeric value, and optString gives "" for a
                // missing label.
                aboveAdolescence.setValue(rawAboveAdolescence.optInt("value"));
                LogUtils.d(TAG, "createGuardianVerification aboveAdolescence.value is:" +
                        aboveAdolescence.getValue());
            }

            if (rawData.has("childhood")) {
                rawChildhood = rawData.getJSONObject("childhood");

                childhood.setLabel(rawChildhood.optString("label"));
                LogUtils.d(TAG, "createGuardianVerification childhood.label is:" +
                        childhood.getLabel());

                childhood.setValue(rawChildhood.optInt("value"));
                LogUtils.d(TAG, "createGuardianVerification childhood.value is:" +
                        childhood.getValue());

                childhood.setUrl(rawChildhood.optString("url"));
                LogUtils.d(TAG, "createGuardianVerification childhood.url is:" +
                        childhood.getUrl());

                // status, like value, falls back to 0 when it is absent.
                childhood.setStatus(rawChildhood.optInt("status"));
                LogUtils.d(TAG, "createGuardianVerification childhood.status is:" +
                        childhood.getStatus());
            }

            guardianVerification.setAboveAdolescence(aboveAdolescence);
            guardianVerification.setChildhood(childhood);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return guardianVerification;

    }

    @Override
    public String toString() {
        return "GPCAgreementSigningGuardianVerification{" +
                "aboveAdolescence=" + aboveAdolescence +
                ", childhood=" + childhood +
                '}';
    }
}
