/*
 * Builds a question from JSON: an optional "list" array whose items become options through the
 * option parser, and an optional "text_question_description". Failures are logged and the object
 * filled so far is returned, never null.
 */
package com.syvitia.support.sdk.player.relationship.vo;

import com.syvitia.support.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GPCPlayerRelationshipQuestion {
    private static final String TAG = "GPCPlayerRelationshipQuestion";

    //问题选项
    private List<GPCPlayerRelationshipQuestionOption> options = new ArrayList<>();
    //本地化问题描述
    private String localizedQuestionDescription;

    /**
     * Returns the live list that fromJSONObject appends to, not a copy.
     */
    public List<GPCPlayerRelationshipQuestionOption> getOptions() {
        return options;
    }

    public void setOptions(List<GPCPlayerRelationshipQuestionOption> options) {
        this.options = options;
    }

    public String getLocalizedQuestionDescription() {
        return localizedQuestionDescription;
    }

    public void setLocalizedQuestionDescription(String localizedQuestionDescription) {
        this.localizedQuestionDescription = localizedQuestionDescription;
    }

    static public GPCPlayerRelationshipQuestion fromJSONObject(JSONObject data){
        GPCPlayerRelationshipQuestion question = new GPCPlayerRelationshipQuestion();
        // Options are read before the description, so a list element that is not a JSON object
        // makes getJSONObject throw, keeps the earlier options, and leaves the description null.
        try {
            if (!data.isNull("list")){
                JSONArray array = data.getJSONArray("list");
                if (array != null){
                    int count = array.length();
                    for (int i = 0;i < count;i++) {
                        question.options.add(GPCPlayerRelationshipQuestionOption.fromJSONObject(array.getJSONObject(i)));
                    }
                }
            }
            if (!data.isNull("text_question_description")){
                question.setLocalizedQuestionDescription(data.getString("text_question_description"));
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"fromJSONObject",e);
        }
        return question;
    }
}
