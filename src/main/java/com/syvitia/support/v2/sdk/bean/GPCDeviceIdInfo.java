/*
 * Holds a device's identifiers, picks one of them as the guest device ID, and converts them to and
 * from JSON. toGuestDeviceId caches its first non-empty choice in deviceId, so later changes to
 * uuid, gaid, oaid or isEmulator do not change its result. The cached choice is not written by
 * toJson, so an instance built by fromJson recomputes it.
 */
package com.syvitia.support.v2.sdk.bean;

import android.text.TextUtils;

import com.syvitia.support.v2.util.LogUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCDeviceIdInfo {
    private static final String TAG = "GPCDeviceIdInfo";
    public String uuid;
    public String oaid;
    public String gaid;
    public boolean isEmulator = false;//是否模拟器
    private String deviceId = "";

    /**
     * On an emulator the uuid is always used. Otherwise the first non-empty of gaid, oaid and uuid
     * is taken. If that pick is abnormal it is replaced by the uuid, even when the uuid is itself
     * abnormal. For example, gaid "00000000" is abnormal, so the uuid is returned. If the uuid is
     * empty the cache stays empty and the next call recomputes.
     */
    public String toGuestDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        if (isEmulator) {
            deviceId = uuid;
        } else {
            if (!TextUtils.isEmpty(gaid)) {
                deviceId = gaid;
            } else if (!TextUtils.isEmpty(oaid)) {
                deviceId = oaid;
            } else {
                deviceId = uuid;
            }
        }

        if (isAbnormalId(deviceId)) {
            deviceId = uuid;
        }

        return deviceId;
    }

    /**
     * Abnormal means empty, shorter than 8 raw characters, or made of a single repeated character
     * once it is uppercased and stripped of non-alphanumerics. Examples: "0000-0000" becomes
     * "00000000", which is abnormal; "ab12cd34" is normal. "--------" strips to empty, the loop
     * never runs, and it counts as abnormal.
     */
    public static boolean isAbnormalId(String id) {
        if (TextUtils.isEmpty(id)) {
            return true;
        }
        if (id.length() < 8) {
            return true;
        }
        boolean result = true;
        // Locale.US keeps the uppercasing independent of the device locale. The length check above
        // runs before this stripping.
        id = id.toUpperCase(Locale.US).replaceAll("[^0-9A-Z]+", "");
        int i = 0;
        while (i < id.length()) {
            // result starts true and turns false at the first pair of differing characters. It
            // never turns true again, so the remaining iterations cannot change the answer.
            for (int j = i + 1; j < id.length(); j++) {
                if (id.charAt(i) != id.charAt(j)) {
                    result = false;
                    break;
                }
            }
            i++;
        }
        return result;
    }

    /**
     * is_emulator is always written. Each ID is written only when non-empty, and fromJson leaves
     * absent IDs null.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_emulator", isEmulator);
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        if (!TextUtils.isEmpty(uuid)) {
            try {
                jsonObject.put("uuid", uuid);
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
        }
        if (!TextUtils.isEmpty(gaid)) {
            try {
                jsonObject.put("gaid", gaid);
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
        }
        if (!TextUtils.isEmpty(oaid)) {
            try {
                jsonObject.put("oaid", oaid);
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return jsonObject.toString();
    }

    /**
     * Never returns null. On malformed JSON the error is logged, fields parsed before the failure
     * are kept, and the rest keep their defaults.
     */
    public static GPCDeviceIdInfo fromJson(String jsonString) {
        GPCDeviceIdInfo sdkApiResponse = new GPCDeviceIdInfo();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            if (jsonObject.has("is_emulator")) {
                sdkApiResponse.isEmulator = jsonObject.getBoolean("is_emulator");
            }
            if (jsonObject.has("uuid")) {
                sdkApiResponse.uuid = jsonObject.getString("uuid");
            }

            if (jsonObject.has("gaid")) {
                sdkApiResponse.gaid = jsonObject.getString("gaid");
            }

            if (jsonObject.has("oaid")) {
                sdkApiResponse.oaid = jsonObject.getString("oaid");
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }

        return sdkApiResponse;
    }

}
