/*
 * Describes one selectable consent option with a label, required flag, description and item ID. It
 * also holds a map from a placeholder key to the agreement that key refers to.
 * createFromJsonObject resolves the "policyIds" object, whose values are agreement types, through
 * a type-to-agreement map supplied by the caller.
 */
package com.syvitia.support.v2.sdk.agreementsigning.bean;

import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GPCAgreementSigningOption {

    private final static String TAG = "GPCAgreementSigningOption";

    private String label;

    private int required;

    /**
     * Starts empty, and is replaced as a whole only after "policyIds" has been fully read.
     */
    private HashMap<String, GPCAgreement> variables = new HashMap<>();

    private String desc;

    private String itemId;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public HashMap<String, GPCAgreement> getVariables() {
        return variables;
    }

    public void setVariables(HashMap<String, GPCAgreement> variables) {
        this.variables = variables;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        return "GPCAgreementSigningOption{" +
                "label='" + label + '\'' +
                ", required=" + required +
                ", variables=" + variables +
                ", desc='" + desc + '\'' +
                ", itemId='" + itemId + '\'' +
                '}';
    }

    public static GPCAgreementSigningOption createFromJsonObject(JSONObject rawData,
                                                                 Map<Integer, GPCAgreement>
                                                                 typeToAgreementMap) {
        if (rawData == null) {
            return null;
        }
        GPCAgreementSigningOption option = new GPCAgreementSigningOption();
        try {
            option.setLabel(rawData.optString("label"));
            option.setRequired(rawData.optInt("required"));
            option.setDesc(rawData.optString("desc"));
            option.setItemId(rawData.optString("item_id"));

            // typeToAgreementMap must be non-null when "policyIds" is present; otherwise the
            // lookup throws, the error is logged, and variables keeps its empty default.
            if (rawData.has("policyIds")) {
                HashMap<String, GPCAgreement> variables =
                        new HashMap<String, GPCAgreement>();

                JSONObject remoteTypeToName = rawData.getJSONObject("policyIds");
                Iterator<String> iterator = remoteTypeToName.keys();
                GPCAgreement agreement;
                String key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    // A non-numeric type becomes 0, and keys whose type has no agreement are
                    // dropped. For example, {"privacy":2,"terms":9} with only type 2 in the map
                    // gives {"privacy": agreement of type 2}.
                    agreement = typeToAgreementMap.get(remoteTypeToName.optInt(key));
                    if (agreement != null) {
                        variables.put(key, agreement);
                    }
                }
                // The map is set only after the loop, so an exception part way through leaves the
                // option with the default empty map.
                option.setVariables(variables);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return option;
    }

}
