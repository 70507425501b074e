/*
 * Reads typed values out of an org.json JSONObject without letting exceptions escape. A missing
 * key, a JSON null or an unreadable value gives null, 0 or false, and any exception is logged
 * through LogUtils. A null obj also ends in that catch. The array getters fill their result
 * element by element, so an element that fails stops the loop and the partly filled result is
 * returned.
 */
package com.syvitia.support.v2.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json解析工具类
 *
 */
public class JsonParserUtils {

    private final static String TAG = "JsonParserUtils";

    public static List<String> getStringListFromJson(JSONObject obj, String name) {
        // Stays null for a missing key, a JSON null or a non-array value. An empty array also
        // gives null rather than an empty list.
        List<String> list = null;

        try {
        	if (obj.isNull(name)) {
        		return null;
        	}

            JSONArray array = obj.getJSONArray(name);
            if (array != null) {
                int size = array.length();
                if (size > 0) {
                	list = new ArrayList<String>();
                    // If an element throws partway, the list returned holds only the elements read
                    // before it.
                    for (int i = 0; i < size; i++) {
                        list.add(array.getString(i));
                    }
                }

            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return list;
    }

    public static String[] getStringArrayFromJson(JSONObject obj, String name) {

        String[] strs = null;
        try {
        	if (obj.isNull(name)) {
        		return null;
        	}

            JSONArray array = obj.getJSONArray(name);
            if (array != null) {
                int size = array.length();
                if (size > 0) {
                	// The array is sized to the whole JSON array before filling, so if element 2
                	// of 5 fails, slots 2 to 4 stay null.
                	strs = new String[size];

                    for (int i = 0; i < size; i++) {
                    	strs[i] = array.getString(i);
                    }
                }

            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return strs;
    }
    
    public static int getIntFromJSON(JSONObject obj, String name) {
        int iRet = 0;
        try {
        	if (obj.isNull(name)) {
        		// A missing key and a stored 0 look the same to the caller.
        		return 0;
        	}

        	// A value that cannot be read as an int is logged and gives 0.
        	iRet = obj.getInt(name);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return iRet;
    }

    public static boolean getBooleanFromJSON(JSONObject obj, String key){
        boolean bool = false;
        try{
            if(obj.isNull(key))
            {
                return false;
            }
            // A wrong-typed value is logged with its key and gives false.
            bool = obj.getBoolean(key);
        }
        catch(Exception e)
        {
            LogUtils.e(TAG, "key:"+key, e);
        }

        return bool;
    }

    public static int[] getIntArrayFromJson(JSONObject obj, String name) {

        int[] ints = null;
        try {
        	if (obj.isNull(name)) {
        		return null;
        	}

            JSONArray array = obj.getJSONArray(name);
            if (array != null) {
                int size = array.length();
                if (size > 0) {
                	// After a failing element, the remaining slots keep the default 0.
                	ints = new int[size];

                    for (int i = 0; i < size; i++) {
                    	ints[i] = array.getInt(i);
                    }
                }

            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return ints;
    }
}
