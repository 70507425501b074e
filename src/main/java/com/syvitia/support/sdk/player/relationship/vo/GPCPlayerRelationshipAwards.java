/*
 * Builds an award block from a JSON object: an optional "list" array whose items each supply an
 * "img" string, and an optional "text_after_successful_addition" text. Parsing never throws; on
 * the first failure it logs and returns whatever was filled in so far, so callers always get a
 * non-null object.
 */
package com.syvitia.support.sdk.player.relationship.vo;

import com.syvitia.support.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GPCPlayerRelationshipAwards {
    private static final String TAG = "GPCPlayerRelationshipAwards";

    //奖励图标列表
    private List<String> awardImageURLs = new ArrayList<>();
    //加好友成功后显示后描述
    private String localizedEstablishedAwardDescription;

    /**
     * Returns the same list that fromJSONObject appends to, not a copy.
     */
    public List<String> getAwardImageURLs() {
        return awardImageURLs;
    }

    public void setAwardImageURLs(List<String> awardImageURLs) {
        this.awardImageURLs = awardImageURLs;
    }

    public String getLocalizedEstablishedAwardDescription() {
        return localizedEstablishedAwardDescription;
    }

    public void setLocalizedEstablishedAwardDescription(String localizedEstablishedAwardDescription) {
        this.localizedEstablishedAwardDescription = localizedEstablishedAwardDescription;
    }

    static public GPCPlayerRelationshipAwards fromJSONObject(JSONObject data){
        GPCPlayerRelationshipAwards result = new GPCPlayerRelationshipAwards();
        // Catches everything, including a null argument. Example: if the third list item has no
        // "img", the two earlier URLs are kept and the description step is never reached.
        try {
            if (!data.isNull("list")){
                JSONArray array = data.getJSONArray("list");
                if (array != null){
                    int count = array.length();
                    for (int i = 0;i < count;i++) {
                        JSONObject obj = array.getJSONObject(i);
                        result.awardImageURLs.add(obj.getString("img"));
                    }
                }
            }
            if (!data.isNull("text_after_successful_addition")){
                result.setLocalizedEstablishedAwardDescription(data.getString("text_after_successful_addition"));
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"fromJSONObject",e);
        }
        return result;
    }
}
