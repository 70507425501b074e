/*
 * Collects SDK metadata from the app's assets. getSDKMetas scans the sdk-metas asset folder,
 * parses each JSON file through JSDKMeta.create and falls back to a supplied default meta. getJson
 * turns the resulting list into a JSON array of id/version pairs.
 */
package com.syvitia.support.sdk.jarvis.utils;

import android.content.Context;

import com.syvitia.support.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取Assets配置
 *
 */
public class JSDKMetaUtil {

    private static final String TAG = "SDKMetaUtil";

    /**
     * Exact version text that is replaced by the default meta's version when a file's name matches
     * the default's name.
     */
    public static final String VERSION_PLACEHOLDER = "{version}";

    /**
     * @return [{"id":"...", "version":"..."}, ...]
     */
    public static JSONArray getJson(List<JSDKMeta> sdkMetas) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // A null or empty list gives an empty array, never null.
        if (sdkMetas != null && !sdkMetas.isEmpty()) {
            for (JSDKMeta sdkMeta : sdkMetas) {
                JSONObject object = new JSONObject();
                object.put("id", sdkMeta.getName());
                object.put("version", sdkMeta.getVersion());
                jsonArray.put(object);
            }
        }
        return jsonArray;
    }

    public static List<JSDKMeta> getSDKMetas(Context context, JSDKMeta defaultSDKMeta) {

        List<JSDKMeta> sdkMetas = new ArrayList<JSDKMeta>();
        String json;
        String sdkMetaName;
        try {
            String[] files = context.getAssets().list("sdk-metas");
            if (files != null) {
                for (String string : files) {
                    if (string.endsWith("json")) {
                        LogUtils.d(TAG, "integration:" + string);
                        sdkMetaName = string;

                        json = JFileUtils.readTxtFileFromAssets(context, "sdk-metas" + File.separator + sdkMetaName);
                        // The meta is named from the file name passed through
                        // getFileNameWithoutEx. A file that fails to parse yields null and is
                        // skipped.
                        JSDKMeta sdkMeta = JSDKMeta.create(JFileUtils.getFileNameWithoutEx(sdkMetaName), json);
                        if (sdkMeta != null) {
                            LogUtils.i(TAG, "orginal:" + sdkMeta.getName() + " Version:" + sdkMeta.getVersion());
                            // Example: with a default named "core" at version "3.1", a file
                            // core.json whose version is "{version}" ends up with version "3.1". A
                            // file with any other version keeps its own.
                            if (defaultSDKMeta != null && defaultSDKMeta.getName().equals(sdkMeta.getName()) && VERSION_PLACEHOLDER.equals(sdkMeta.getVersion())) {
                                sdkMeta.setVersion(defaultSDKMeta.getVersion());
                                LogUtils.i(TAG, sdkMeta.getName() + " Version:" + sdkMeta.getVersion());
                            }
                            sdkMetas.add(sdkMeta);
                        }
                    }
                }
            }
            // The default is added only when nothing was collected. An exception in the loop jumps
            // to the catch and skips this step, so the caller then gets whatever was collected
            // before it, possibly an empty list.
            if (sdkMetas.size() == 0 && defaultSDKMeta != null) {
                LogUtils.w(TAG, "sdk-metas error.");
                sdkMetas.add(defaultSDKMeta);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "read assets error.", e);
        }

        return sdkMetas;
    }
}
