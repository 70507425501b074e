/*
 * Helpers that turn agreement-signing data into JSON text. getAds maps item names to flags with
 * JSONObject, and the list and object methods build policy JSON by hand with a StringBuilder.
 */
package com.syvitia.support.v2.sdk.agreementsigning.common;

import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreement;
import com.syvitia.support.v2.util.LogUtils;

import java.util.List;

import org.json.JSONObject;

public class AgreementSigningTools {
    private static final String TAG="AgreementSigningTools";
    /**
     * Each accepted item maps to 1 and each cancelled item to 0. An item in both lists ends up as
     * 0 because cancels are written second. If either list is null, the exception is logged and
     * whatever keys were already added are returned.
     */
    public static String getAds(List<String> accepts, List<String> cancels){
        JSONObject result = new JSONObject();
        try {
            for (String item : accepts ) {
                result.put(item, 1);
            }
            for (String item : cancels ) {
                result.put(item, 0);
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"",e);
        }
        return result.toString();
    }

    public static String listToJsonArray(List<GPCAgreement> items){
        if(items==null){
            // Null gives an empty string rather than "[]"; an empty list gives "[]".
            return "";
        }
        StringBuilder builder=new StringBuilder();
        builder.append("[");
        int count=0;
        int total=items.size();
        for(GPCAgreement item:items){
            builder.append(objectToJsonObject(item));
            // A comma is added after every element except the last; with three items, commas
            // follow the first two.
            if(count<(total-1)){
                builder.append(",");
            }
            count++;
        }
        builder.append("]");
        return builder.toString();
    }

    public static String objectToJsonObject(GPCAgreement item){
        StringBuilder builder=new StringBuilder();
        builder.append("{");
        builder.append("\"id\":");
        builder.append(item.getId());
        builder.append(",");
        // Only version is quoted; id and innerVersion are appended bare, so id 5, version 2.1 and
        // innerVersion 7 give {"id":5,"version":"2.1","innerVersion":7}.
        builder.append("\"version\":\"").append(item.getVersion()).append("\",");
        builder.append("\"innerVersion\":");
        builder.append(item.getInnerVersion());
        builder.append("}");
        return builder.toString();
    }
}
