/*
 * Collects SDK name/version entries for the running app and turns them into a JSON array. A fixed
 * entry for this SDK is built once at class load from the codebase version. It is passed to
 * JSDKMetaUtil when the list is gathered, and it is also the fallback when the list is null or
 * empty.
 */
package com.syvitia.support.v2.sdk.utils.common;

import android.content.Context;

import com.syvitia.support.sdk.jarvis.utils.JSDKMeta;
import com.syvitia.support.sdk.jarvis.utils.JSDKMetaUtil;
import com.syvitia.support.v2.util.VersionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * sdk 版本号工具
 */
public class SDKMetaUtil {

    public final static String DEFAULT_SDK_META_NAME = "gpcsdk-android";
    public final static JSDKMeta SDK_META;
    /**
     * 自己SDK信息
     */
    static {
        SDK_META = new JSDKMeta(DEFAULT_SDK_META_NAME, VersionUtil.version.getCodebaseVersionName());
    }

    private static final String TAG = "SDKMetaUtil";

    /**
     * 获取SDK信息
     */
    public static List<JSDKMeta> getSDKMetas(Context context) {
        return JSDKMetaUtil.getSDKMetas(context, SDK_META);
    }

    /**
     * A non-empty list gives [{"id":name,"version":version}, ...]. A null or empty list gives one
     * object keyed by this SDK's own name with its version as the value, so the two shapes differ.
     */
    public static JSONArray getJson(List<JSDKMeta> list) throws JSONException {
        JSONArray jArray = new JSONArray();
        if (list == null || list.isEmpty()) {
            // 异常情况下，SDK信息为空，传自己的
            JSONObject json = new JSONObject();
            json.put(SDK_META.getName(), SDK_META.getVersion());
            jArray.put(json);
            return jArray;
        }
        for (JSDKMeta meta : list) {
            JSONObject json = new JSONObject();
            json.put("id", meta.getName());
            json.put("version", meta.getVersion());
            jArray.put(json);
        }
        return jArray;
    }
}
