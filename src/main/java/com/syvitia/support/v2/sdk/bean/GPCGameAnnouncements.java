/*
 * Wraps an announcement JSON object and reads string values from it by a dot-separated path
 * through getCustomized. The three announcement texts are separate fields, filled only through
 * their setters and never from the JSON here.
 */
package com.syvitia.support.v2.sdk.bean;

import android.text.TextUtils;

import com.syvitia.support.v2.util.LogUtils;

import org.json.JSONObject;

public class GPCGameAnnouncements {
    private static final String TAG = "GPCGameAnnouncements";

    private String update;//游戏更新公告文案
    private String mandatoryUpdate; //游戏强制更新公告文案
    private String onLogin;//游戏登录前公告文案
    protected JSONObject messageJsonObject;

    public GPCGameAnnouncements(JSONObject json) {
        this.messageJsonObject = json;
    }

    /**
     * 自定义规则
     *
     * @param format xxxx.xxxx.xxx
     */
    public String getCustomized(String format) {
        // Stays null when the format is empty, when any path segment is missing or JSON null, or
        // when any exception occurs, including a null wrapped object.
        String str = null;

        try {
            if (!TextUtils.isEmpty(format)) {
                // For "a.b.c" the loop descends into object "a", then into "b", and reads "c" as a
                // string. A format of only dots splits to an empty array, which leads to the
                // direct lookup below.
                String[] keys = format.split("\\.");
                if (keys.length > 0) {
                JSONObject jsonObject = messageJsonObject;
                    for(int i=0; i<keys.length; i++){
                        String key = keys[i];
                        // isNull is true for both a missing key and an explicit JSON null.
                        // Breaking here leaves str null, because it is set only at the last
                        // segment.
                        if(jsonObject.isNull(key)){
                            LogUtils.w(TAG, "unknow part:"+ key + ", please check Customized rule:" + format);
                            break;
                        }
                        if(i+1<keys.length){
                            // If an intermediate value is not an object this throws, and the catch
                            // turns the result into null.
                            jsonObject = jsonObject.getJSONObject(key);
                        }else{
                            str = jsonObject.getString(key);
                        }
                    }
                } else if (!messageJsonObject.isNull(format)) {
                    str = messageJsonObject.getString(format);
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "", e);
        }

        return str;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getMandatoryUpdate() {
        return mandatoryUpdate;
    }

    public void setMandatoryUpdate(String mandatoryUpdate) {
        this.mandatoryUpdate = mandatoryUpdate;
    }

    public String getOnLogin() {
        return onLogin;
    }

    public void setOnLogin(String onLogin) {
        this.onLogin = onLogin;
    }
}
