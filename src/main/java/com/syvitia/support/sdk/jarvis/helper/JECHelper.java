/*
 * Builds a flat JSON object of mostly string-valued facts about the app, hardware, locale and
 * network, and the OS, plus a separate JSON array of SDK metadata. value creates one JSONObject
 * and passes it through four private section builders in turn, each wrapped in its own try. A
 * failure in one section is logged, and keys written before it stay in place. The put overloads
 * replace empty or out-of-range values with the "N/A" marker and log, rather than rethrow, per-key
 * JSONExceptions.
 */
package com.syvitia.support.sdk.jarvis.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.syvitia.support.sdk.jarvis.utils.JDeviceUtil;
import com.syvitia.support.sdk.jarvis.utils.JNetworkUtils;
import com.syvitia.support.sdk.jarvis.utils.JNotchScreenUtils;
import com.syvitia.support.sdk.jarvis.utils.JSDKMeta;
import com.syvitia.support.sdk.jarvis.utils.JSDKMetaUtil;
import com.syvitia.support.util.LogUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JECHelper {

    private static final String TAG = "JECHelper";

    /**
     * Placeholder the put helpers write in place of empty strings and negative or non-positive
     * numbers.
     */
    private static final String NA = "N/A";



    /**
     * Sections run in the order app, hardware, preference, software. An exception stops only the
     * rest of its own section, so the result may lack some keys but is never null. activity may be
     * null, in which case hardwareParts writes placeholders for the screen values that need it.
     */
    public static JSONObject value(Context context, Activity activity) {
        JSONObject extra = new JSONObject();
        try {
            appParts(context, extra);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        try {
            hardwareParts(context, activity, extra);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        try {
            preferenceParts(extra, context);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        try {
            softwareParts(context, extra);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return extra;
    }

    private static void softwareParts(Context context, JSONObject extra) throws JSONException {
        extra.put("android_version_name", android.os.Build.VERSION.RELEASE);
        // The SDK level is stored as text via "" + concatenation, as are most numeric values in
        // this class.
        extra.put("android_version_code", "" + android.os.Build.VERSION.SDK_INT);
        if (JDeviceUtil.isDeviceRooted()) {
            extra.put("android_is_rooted", "1");
        } else {
            extra.put("android_is_rooted", "0");
        }
        extra.put("opengl_es_version", JDeviceUtil.getGLEsVersion(context));
    }

    private static void preferenceParts(JSONObject extra, Context context) throws JSONException {
        // This put is outside the inner try, so a failure here skips the cellular step and is
        // logged by value instead.
        extra.put("user_locale_identifier", JDeviceUtil.getLocale().toString());

        // The inner try keeps a failure reading the cellular type from reaching value; it is only
        // logged at debug level. The key is written only for a non-empty type, as the text of a
        // one-element array of objects with a "type" field.
        try {
            String type = JNetworkUtils.getCellularType(context);
            if (!TextUtils.isEmpty(type)) {
                JSONArray cellulars = new JSONArray();
                JSONObject cellular = new JSONObject();
                put(cellular, "type", type);
                cellulars.put(cellular);
                extra.put("user_cellulars", "" + cellulars.toString());
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "", e);
        }
    }

    private static void hardwareParts(Context context, Activity activity, JSONObject extra) throws JSONException {
        extra.put("device_model_name", android.os.Build.MODEL);
        extra.put("device_brand_name", android.os.Build.BRAND);
        if (JDeviceUtil.isEmulator(context)) {
            extra.put("device_is_emulator", "1");
        } else {
            extra.put("device_is_emulator", "0");
        }
        extra.put("device_platform_name", "android");
        extra.put("battery_capacity_number", "" + JDeviceUtil.getBatteryCapacity(context));
        extra.put("cpu_cores_number", "" + JDeviceUtil.getCPUNumCores());
        extra.put("cpu_basic_frequency_number", "" + JDeviceUtil.getCPUMaxFreqKHz());
        extra.put("cpu_name", JDeviceUtil.getCPUName());
        extra.put("ram_size_number", "" + JDeviceUtil.getTotalMemory(context));
        extra.put("onboard_storage_size_number", "" + JDeviceUtil.getSystemTotalStorageSize());
        extra.put("external_storage_size_number", "" + JDeviceUtil.getExternalTotalStorageSize());
        // Without an activity, each -1 passes through put(JSONArray,int) and becomes "N/A", giving
        // ["N/A","N/A"]. With one, widths and heights such as 1080 and 2340 give the string
        // ["1080","2340"].
        JSONArray logicalResolutions = new JSONArray();
        if (activity != null) {
            put(logicalResolutions, JDeviceUtil.getSystemScreenWidth(activity));
            put(logicalResolutions, JDeviceUtil.getSystemScreenHeight(activity));
        } else {
            put(logicalResolutions, -1);
            put(logicalResolutions, -1);
        }
        extra.put("screen_logical_resolution_value", logicalResolutions.toString());
        JSONArray resolutions = new JSONArray();
        put(resolutions, JDeviceUtil.getRealScreenWidth(context));
        put(resolutions, JDeviceUtil.getRealScreenHeight(context));
        extra.put("screen_physical_resolution_value", "" + resolutions.toString());
        // An apostrophe is appended to both the size and the dpi numbers.
        extra.put("screen_size_number", "" + JDeviceUtil.getScreenSize(context) + "'");
        extra.put("screen_dpi_number", "" + JDeviceUtil.getScreenDensityDpi(context) + "'");

        // The cutout key is left out entirely when activity is null, unlike the logical
        // resolution, which gets placeholders.
        if (activity != null) {
            if (JNotchScreenUtils.Companion.isNotchScreen(activity)) {
                extra.put("screen_cutouts_value", "1");
            } else {
                extra.put("screen_cutouts_value", "0");
            }
        } else {
            LogUtils.w(TAG, "activity is null.");
        }
    }

    private static void appParts(Context context, JSONObject extra) throws JSONException {
        String packageName = JDeviceUtil.getAppPackageName(context);
        extra.put("app_id", packageName);
        // Both ids hold the package name.
        extra.put("app_store_id", packageName);
        extra.put("app_version_name", JDeviceUtil.getAppVersionName(context));
        extra.put("app_version_code", "" + JDeviceUtil.getAppVersionCode(context));
    }

    /**
     * Reads the SDK metadata with a null second argument and converts it to JSON. On JSONException
     * the empty array created first is returned.
     */
    public static JSONArray sdksParts(Context context) {
        JSONArray sdks = new JSONArray();
        List<JSDKMeta> jsdkMetas = JSDKMetaUtil.getSDKMetas(context, null);
        try {
            sdks = JSDKMetaUtil.getJson(jsdkMetas);
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        return sdks;
    }

    /**
     * Only negatives become "N/A"; zero and positive values are stored as decimal strings, so 0
     * becomes "0".
     */
    protected static void put(JSONArray ar, int i) {
        if (i < 0) {
            ar.put(NA);
        } else {
            ar.put("" + i);
        }
    }

    protected static void put(JSONObject o, String key, JSONObject v) {
        try {
            o.put(key, v);
        } catch (JSONException e) {
            LogUtils.d(TAG, "key:" + key, e);
        }
    }

    protected static void put(JSONObject o, String key, JSONArray v) {
        try {
            o.put(key, v);
        } catch (JSONException e) {
            LogUtils.d(TAG, "key:" + key, e);
        }
    }

    /**
     * A null or empty v becomes "N/A". A JSONException, such as one from a null key, is logged and
     * the key is skipped.
     */
    protected static void put(JSONObject o, String key, String v) {
        if (v == null || "".equals(v)) {
            v = NA;
        }
        try {
            o.put(key, v);
        } catch (JSONException e) {
            LogUtils.d(TAG, "key:" + key, e);
        }
    }

    /**
     * Only negatives map to "N/A", so 0 is stored as "0".
     */
    protected static void put(JSONObject o, String key, int v) {
        if (v < 0) {
            put(o, key, NA);
        } else {
            put(o, key, v + "");
        }
    }

    /**
     * Unlike the int overload, zero also maps to "N/A": 0 gives "N/A" and 42 gives "42".
     */
    protected static void put(JSONObject o, String key, long v) {
        if (v <= 0) {
            put(o, key, NA);
        } else {
            put(o, key, v + "");
        }
    }

    /**
     * Non-positive values become "N/A". Otherwise the value is rounded to two decimals, so 5.456
     * gives "5.46". The separator follows the default locale's DecimalFormat symbols.
     */
    protected static void put(JSONObject o, String key, double v) {
        if (v <= 0) {
            put(o, key, NA);
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            put(o, key, df.format(v));
        }
    }
}
