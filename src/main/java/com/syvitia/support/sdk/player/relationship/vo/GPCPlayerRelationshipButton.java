/*
 * Turns a JSON object with optional "name" and "id" keys into a button holding a label and a click
 * id; a key that is absent or JSON null leaves its field null.
 */
package com.syvitia.support.sdk.player.relationship.vo;

import com.syvitia.support.util.LogUtils;

import org.json.JSONObject;

public class GPCPlayerRelationshipButton {
    private static final String TAG = "GPCPlayerRelationshipButton";

    //本地化按钮文本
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

    static public GPCPlayerRelationshipButton fromJSONObject(JSONObject data){
        GPCPlayerRelationshipButton btn = new GPCPlayerRelationshipButton();
        // Any parse error, or a null argument, is logged and the button is returned with only the
        // fields read before the error, so callers never get null.
        try {
            if (!data.isNull("name")){
                btn.setLocalizedLabel(data.getString("name"));
            }
            if (!data.isNull("id")){
                btn.setClickId(data.getString("id"));
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"fromJSONObject",e);
        }
        return btn;
    }
}
