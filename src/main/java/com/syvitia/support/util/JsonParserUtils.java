/*
 * Reads typed values from an org.json object, logging errors and swallowing them instead of
 * throwing. The array and list getters return null for a missing key, a JSON-null value or an
 * empty array, and getIntFromJSON returns 0 for a missing key or a JSON-null value.
 */
package com.syvitia.support.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParserUtils {
    private static final String TAG = "JsonParserUtils";

    public static List<String> getStringListFromJson(JSONObject jsonObject, String jsonKey) {
        List<String> list = null;
        try {
            // On any error, such as a value that is not an array, the method returns the list
            // built so far, or null if none was built yet.
            if (jsonObject.isNull(jsonKey)) {
                return null;
            }
            JSONArray jsonArray = jsonObject.getJSONArray(jsonKey);
            int length = jsonArray.length();
            if (length > 0) {
                list = new ArrayList<String>();
                for (int i = 0; i < length; i++) {
                    list.add(jsonArray.getString(i));
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return list;
    }

    public static String[] getStringArrayFromJson(JSONObject jsonObject, String jsonKey) {
        String[] result = null;
        try {
            if (jsonObject.isNull(jsonKey)) {
                return null;
            }
            JSONArray jsonArray = jsonObject.getJSONArray(jsonKey);
            int length = jsonArray.length();
            // An error partway through returns the array with the remaining slots left null.
            if (length > 0) {
                result = new String[length];
                for (int i = 0; i < length; i++) {
                    result[i] = jsonArray.getString(i);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }

    public static int getIntFromJSON(JSONObject jsonObject, String jsonKey) {
        int result = 0;
        try {
            // Zero is also returned when the value cannot be read as an int, so callers cannot
            // tell these cases from a stored 0.
            if (jsonObject.isNull(jsonKey)) {
                return 0;
            }
            result = jsonObject.getInt(jsonKey);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }

    public static int[] getIntArrayFromJson(JSONObject jsonObject, String jsonKey) {
        int[] result = null;
        try {
            if (jsonObject.isNull(jsonKey)) {
                return null;
            }
            JSONArray jsonArray = jsonObject.getJSONArray(jsonKey);
            int length = jsonArray.length();
            // An error partway through returns the array with the remaining slots left 0.
            if (length > 0) {
                result = new int[length];
                for (int i = 0; i < length; i++) {
                    result[i] = jsonArray.getInt(i);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }
}
