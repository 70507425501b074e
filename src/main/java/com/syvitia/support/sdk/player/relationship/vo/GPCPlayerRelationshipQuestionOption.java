/*
 * Reads one question option from a JSON object: "name" becomes the label and "id" the click id,
 * each only when present and not JSON null.
 */
package com.syvitia.support.sdk.player.relationship.vo;

import com.syvitia.support.util.LogUtils;

import org.json.JSONObject;

public class GPCPlayerRelationshipQuestionOption {
    private static final String TAG = "GPCPlayerRelationshipQuestionOption";

    //本地化问题标签
    private String localizedLabel;
    //点击事件ID
    private String clickId;

    public String getLocalizedLabel() {
        return localizedLabel;
    }

    public void setLocalizedLabel(String localizedLabel) {
        this.localizedLabel = localizedLabel;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    static public GPCPlayerRelationshipQuestionOption fromJSONObject(JSONObject data){
        GPCPlayerRelationshipQuestionOption option = new GPCPlayerRelationshipQuestionOption();
        // Errors, including a null argument, are logged and a possibly empty option is returned,
        // so callers never get null.
        try {
            if (!data.isNull("name")){
                option.setLocalizedLabel(data.getString("name"));
            }

            if (!data.isNull("id")){
                option.setClickId(data.getString("id"));
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"fromJSONObject",e);
        }
        return option;
    }
}
