/*
 * Parses a raw notice string into the data for a relationship panel: title, description, a confirm
 * type, contact entries, awards, a question and two buttons. The root must carry "scene" equal to
 * SCENE_NAME and a "data" object; otherwise, or on an empty string or any error in the required
 * keys, the result is null. The required keys are read strictly, so one missing key discards the
 * whole panel, while the nested parsers for contacts, awards, buttons and the question are lenient
 * and return partly filled objects.
 */
package com.syvitia.support.sdk.player.relationship.vo;

import android.text.TextUtils;

import com.syvitia.support.v2.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GPCPlayerRelationshipPanel {
    private final static String TAG = "GPCPlayerRelationshipPanel";
    /**
     * Compared with the root "scene" value; notices for any other scene are rejected with null.
     */
    public final static String SCENE_NAME = "player_relationship";

    //弹窗类型
    private PanelType type = PanelType.Normal;
    //消息ID
    private String messageId;
    //弹窗标题
    private String localizedTitle;
    //弹窗描述
    private String localizedDescription;
    //在线客服列表
    private List<GPCPlayerRelationshipIM> ims = new ArrayList<>();
    //奖励信息
    private GPCPlayerRelationshipAwards awards = new GPCPlayerRelationshipAwards();
    //问题信息
    private GPCPlayerRelationshipQuestion question = new GPCPlayerRelationshipQuestion();
    //不再询问按钮
    private GPCPlayerRelationshipButton neverButton = new GPCPlayerRelationshipButton();
    //再想想按钮
    private GPCPlayerRelationshipButton thinkOverButton = new GPCPlayerRelationshipButton();

    public PanelType getType() {
        return type;
    }

    public void setType(PanelType type) {
        this.type = type;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public void setLocalizedTitle(String localizedTitle) {
        this.localizedTitle = localizedTitle;
    }

    public String getLocalizedDescription() {
        return localizedDescription;
    }

    public void setLocalizedDescription(String localizedDescription) {
        this.localizedDescription = localizedDescription;
    }

    /**
     * Returns the live list; fromJSONString appends parsed entries through this getter.
     */
    public List<GPCPlayerRelationshipIM> getIms() {
        return ims;
    }

    public void setIms(List<GPCPlayerRelationshipIM> ims) {
        this.ims = ims;
    }

    public GPCPlayerRelationshipAwards getAwards() {
        return awards;
    }

    public void setAwards(GPCPlayerRelationshipAwards awards) {
        this.awards = awards;
    }

    public GPCPlayerRelationshipQuestion getQuestion() {
        return question;
    }

    public void setQuestion(GPCPlayerRelationshipQuestion question) {
        this.question = question;
    }

    public GPCPlayerRelationshipButton getNeverButton() {
        return neverButton;
    }

    public void setNeverButton(GPCPlayerRelationshipButton neverButton) {
        this.neverButton = neverButton;
    }

    public GPCPlayerRelationshipButton getThinkOverButton() {
        return thinkOverButton;
    }

    public void setThinkOverButton(GPCPlayerRelationshipButton thinkOverButton) {
        this.thinkOverButton = thinkOverButton;
    }

    /**
     * Returns either a fully read panel or null, never a partly read one, because any exception in
     * the try block discards the result.
     */
    static public GPCPlayerRelationshipPanel fromJSONString(String rawNotice){
        LogUtils.d(TAG,"rawNotice:"+rawNotice);
        if (TextUtils.isEmpty(rawNotice)){
            LogUtils.w(TAG,"Notice data empty.");
            return null;
        }

        GPCPlayerRelationshipPanel result = null;
        try {
            result = new GPCPlayerRelationshipPanel();
            JSONObject root = new JSONObject(rawNotice);
            if (!root.isNull("scene")){
                String scene = root.getString("scene");
                // Example: a "scene" of "player_relationship" continues; any other text, or no
                // "scene" key at all, returns null before "data" is read.
                if (!TextUtils.equals(SCENE_NAME,scene)){
                    result = null;
                    return result;
                }
            }else{
                result = null;
                return result;
            }
            if (!root.isNull("data")){
                JSONObject data = root.getJSONObject("data");
                // From here on getString, getJSONObject and getInt throw on a missing key, so
                // "message_id", "content", "text_title", "text_description" and "type" are all
                // required.
                result.setMessageId(data.getString("message_id"));
                JSONObject content = data.getJSONObject("content");
                result.setLocalizedTitle(content.getString("text_title"));
                result.setLocalizedDescription(content.getString("text_description"));
                //设置提示类型
                if (content.getInt("type") ==  1){
                    // Only type 1 gives Normal; every other number, for example 0 or 2, gives
                    // NeedConfirm.
                    result.setType(PanelType.Normal);
                }else{
                    result.setType(PanelType.NeedConfirm);
                }
                //设置IMInfo列表
                JSONArray iminfoArray = content.getJSONObject("im_info").getJSONArray("list");
                // The "im_info" object and its "list" array are required, but an empty list is
                // allowed and leaves the contact list empty; an element that is not an object
                // throws and nulls the panel.
                if (iminfoArray != null && iminfoArray.length() > 0){
                    int iminfoCount = iminfoArray.length();
                    for (int i = 0;i < iminfoCount;i++){
                        result.getIms().add(GPCPlayerRelationshipIM.fromJSONObject(iminfoArray.getJSONObject(i)));
                    }
                }
                //奖励信息
                result.setAwards(GPCPlayerRelationshipAwards.fromJSONObject(content.getJSONObject("award_info")));
                //不再询问按钮
                result.setNeverButton(GPCPlayerRelationshipButton.fromJSONObject(content.getJSONObject("button_info").getJSONObject("btn_never")));
                //再想想按钮
                result.setThinkOverButton(GPCPlayerRelationshipButton.fromJSONObject(content.getJSONObject("button_info").getJSONObject("btn_think_over")));
                //问题信息
                result.setQuestion(GPCPlayerRelationshipQuestion.fromJSONObject(content.getJSONObject("question_info")));
            }else{
                // A root without "data", or with "data" set to JSON null, also gives null.
                result = null;
                return result;
            }

        } catch (Exception e) {
            // Any parse error, including a missing "award_info", "button_info" or "question_info"
            // object, lands here and yields null.
            com.syvitia.support.util.LogUtils.e(TAG,"fromJSONString",e);
            return null;
        }
        return result;
    }

    /**
     * Decided from the content "type" key: Normal for 1, NeedConfirm otherwise; a panel built with
     * the constructor starts as Normal.
     */
    public enum PanelType{
        Normal,
        NeedConfirm
    }

}
