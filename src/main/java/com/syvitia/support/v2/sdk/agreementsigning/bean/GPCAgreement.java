/*
 * Holds one agreement entry parsed from a JSON object. Fields start as zero, empty or false, and
 * the text style starts as null. createFromJson reads "id" strictly and every other field
 * leniently. An optional nested "style" object becomes a GPCPolicyTextStyle, and each of its three
 * attributes falls back on its own when missing or malformed.
 */
package com.syvitia.support.v2.sdk.agreementsigning.bean;

import com.syvitia.support.v2.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCAgreement {

    private static final String TAG = "GPCAgreement";

    private int id = 0;

    private String title = "";

    private int type = 0;

    private String version = "";

    private String url = "";

    private String localizedName = "";

    private int innerVersion = 0;

    /**
     * Set from an integer JSON flag, where only the value 1 counts as true.
     */
    private boolean showInSettingPage = false;

    /**
     * Stays null unless the JSON carried a "style" key.
     */
    private GPCPolicyTextStyle policyTextStyle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    public int getInnerVersion() {
        return innerVersion;
    }

    public void setInnerVersion(int innerVersion) {
        this.innerVersion = innerVersion;
    }

    public boolean getShowInSettingPage() {
        return showInSettingPage;
    }

    public void setShowInSettingPage(boolean showInSettingPage) {
        this.showInSettingPage = showInSettingPage;
    }

    public GPCPolicyTextStyle getPolicyTextStyle() {
        return policyTextStyle;
    }

    public void setPolicyTextStyle(GPCPolicyTextStyle policyTextStyle) {
        this.policyTextStyle = policyTextStyle;
    }

    /**
     * Returns null for null input, otherwise always returns an agreement. A missing or non-integer
     * "id" throws before any other field is set, and since the exception is only logged, the
     * result keeps all its defaults.
     */
    public static GPCAgreement createFromJson(JSONObject rawData) {
        if (rawData == null) {
            return null;
        }
        GPCAgreement agreement = new GPCAgreement();
        try {
            agreement.setId(rawData.getInt("id"));
            // optString and optInt return "" and 0 for missing keys, so absent fields keep
            // default-like values instead of failing.
            agreement.setTitle(rawData.optString("title"));
            agreement.setType(rawData.optInt("type"));
            agreement.setLocalizedName(rawData.optString("typeLabel"));
            agreement.setVersion(rawData.optString("version"));
            // For example, 1 gives true, while 2, 0 or a missing key give false.
            agreement.setShowInSettingPage(rawData.optInt("showInSettingPage") == 1);
            agreement.setInnerVersion(rawData.optInt("innerVersion"));
            agreement.setUrl(rawData.optString("url"));

            // If "style" exists but is not an object, getJSONObject throws and no style is set,
            // though the fields above are already filled.
            if (rawData.has("style")) {
                JSONObject remoteStyle = rawData.getJSONObject("style");
                boolean bold = false;
                try {
                    // Any integer of 1 or more counts as true, so 2 gives true and 0 gives false;
                    // a missing or non-numeric value is logged and stays false.
                    bold = remoteStyle.getInt("bold") >= 1;
                } catch (Exception e) {
                    LogUtils.e(TAG, "createAgreement remote bold is error.");
                }
                boolean italic = false;
                try {
                    italic = remoteStyle.getInt("italic") >= 1;
                } catch (Exception e) {
                    LogUtils.e(TAG, "createAgreement remote italic is error.");
                }
                // Stays null when absent, and the style is then built with a null colour.
                String color = null;
                try {
                    color = remoteStyle.getString("color");
                } catch (Exception e) {
                    LogUtils.e(TAG, "createAgreement remote color is error.");
                }
                GPCPolicyTextStyle style = new GPCPolicyTextStyle(bold, italic, color);
                agreement.setPolicyTextStyle(style);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        return agreement;
    }

    @Override
    public String toString() {
        return "GPCAgreement{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", version='" + version + '\'' +
                ", url='" + url + '\'' +
                ", localizedName='" + localizedName + '\'' +
                ", innerVersion=" + innerVersion +
                ", showInSettingPage=" + showInSettingPage +
                ", policyTextStyle=" + policyTextStyle +
                '}';
    }

}
