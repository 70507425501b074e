/*
 * Holds a device's identifier set (uuid, gaid, mac, aid), rebuilds it from a comma-separated
 * "key=value" string, picks one final identifier as udidNew, and saves the result as versioned
 * JSON. A caller gets an instance from restore, which reads the JSON from app-internal storage and
 * falls back to a file under external storage. The caller then passes the original device ID
 * string to rectify. rectify fills in missing values, reports each repair or unusual combination
 * as a pre-init SDK event, and writes the state back to both stores. getResiterDeviceID turns the
 * current values back into the comma-separated form.
 */
package com.syvitia.support.sdk.bean;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.syvitia.support.sdk.utils.common.UUIDBuilder;
import com.syvitia.support.util.DataPersistenceHelper;
import com.syvitia.support.util.DeviceUtil;
import com.syvitia.support.util.LocalStorage;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 管理当前系统中的所有设备ID。<br/>
 *
 *  @see <li>自定义UUID，GAID与MAC组成。</li>
 *  @see <li>应用提供的AndroidID。</li>
 */
public class DeviceIDs {

    /**
     * Key under which the JSON snapshot is written to internal storage and read back by restore.
     */
    public static final String DEVICE_IDS_KEY = "device_ids";
    /**
     * File name appended to the external-storage path; persistDeviceIDs writes this path and
     * restoreDeviceIDs reads it.
     */
    public static final String FILE_CACHE_DEVICE_IDS_NAME = "/igg_sdk_support_device_ids.info";
    public static final String FILE_INTENAL_CACHE_DEVICE_IDS_NAME = "igg_sdk_support_device_ids";
    private static final String TAG = "DeviceIDs";
    /**
     * Stored under the "v" key; restore ignores any snapshot whose version differs and returns an
     * instance whose fields are all unset.
     */
    private static final String CURRENT_VERSION = "1.0.0";

    /**
     * UUID相关内容
     */
    public static final String UUID_KEY = "uuid";
    /**
     * The type names are also the prefixes of the "key=value" parts that getDeviceID parses and
     * formate writes.
     */
    public static final String UUID_TYPE_NAME = "uuid";

    /**
     * MAC相关内容
     */
    public static final String MAC_KEY = "mac";
    public static final String MAC_TYPE_NAME = "mac";

    /**
     * AndroidID相关内容
     */
    public static final String AID_KEY = "aid";
    public static final String AID_TYPE_NAME = "aid";

    public static final String UDID_NEW_KEY = "udid_new";

    /**
     * GAID相关内容
     */
    public static final String GAID_KEY = "gaid";
    public static final String GAID_TYPE_NAME = "gaid";

    /**
     * UDID的类型
     */
    public static final String DEVICE_ID_TYPE_KEY = "device_id_type";


    private String uuid;

    private String mac;

    private String aid;

    private String gaid;

    /**
     * Set only by rectify or setUiid; it is stored and restored but plays no part in choosing
     * udidNew.
     */
    private String uiid;

    /**
     * Final chosen identifier. Once it is non-empty, rectify returns at its start, so a value
     * restored from a snapshot stays unchanged.
     */
    private String udidNew;

    /**
     * Records how udidNew was reached, e.g. "real_gaid", "gaid_from_uuid", "gaid_abnormal" or
     * "uuid_for_abnormal_server"; it is persisted alongside the ids.
     */
    private String deviceIDType;


    public String getUUID() {
        return uuid;
    }


    public String getMac() {
        return mac;
    }


    public String getAid() {
        return aid;
    }


    public String getGaid() {
        return gaid;
    }


    public String getUIID() {
        LogUtils.i(TAG, "UIID:" + uiid);
        return uiid;
    }

    public String getUDIDNew() {
        LogUtils.i(TAG, "UDIDNew:" + udidNew);
        return udidNew;
    }

    public String getResiterDeviceID() {
        return formate();
    }


    /**
     * Joins the non-empty values in the fixed order uuid, gaid, mac, aid. For example, uuid "u1",
     * an empty gaid and mac "m1" give "uuid=u1,mac=m1".
     */
    private String formate() {
        StringBuilder resiterDeviceID = new StringBuilder("");

        if(!TextUtils.isEmpty(uuid)) {
            resiterDeviceID.append(UUID_KEY).append("=").append(uuid);
        }


        // A gaid that isAbnormalId rejects is left out of the string even though the field still
        // holds it.
        if(!TextUtils.isEmpty(gaid) && !isAbnormalId(gaid)) {
            // A comma is added only when something is already written, so the result never starts
            // with a separator.
            if(!TextUtils.isEmpty(resiterDeviceID.toString())) {
                resiterDeviceID.append(",");
            }
            resiterDeviceID.append(GAID_KEY).append("=").append(gaid);
        }


        if(!TextUtils.isEmpty(mac)) {
            if(!TextUtils.isEmpty(resiterDeviceID.toString())) {
                resiterDeviceID.append(",");
            }
            resiterDeviceID.append(MAC_KEY).append("=").append(mac);
        }


        if(!TextUtils.isEmpty(aid)) {
            if(!TextUtils.isEmpty(resiterDeviceID.toString())) {
                resiterDeviceID.append(",");
            }
            resiterDeviceID.append(AID_KEY).append("=").append(aid);
        }

        String result = resiterDeviceID.toString();
        LogUtils.i(TAG, "ResiterDeviceID:" + result);
        return result;
    }


    /**
     * Sends the id string under "resiter_device_id" with type as the event name; every Throwable
     * is logged and swallowed, so reporting cannot stop the id handling.
     */
    private void sendEvent(String resiterDeviceID, String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resiter_device_id", resiterDeviceID);
            SDKEventHelper.Companion.sdkLogBeforeInit(type, jsonObject);
        } catch (Throwable e) {
            com.syvitia.support.v2.util.LogUtils.e(TAG, "sendEventForSpecificDeviceID", e);
        }
    }


    /**
     * 强制生成新的UUID作为udidNew，并清空gaid。
     */
    public DeviceIDs forceChangeForAbnormalId(Context context) {
        LogUtils.i(TAG, "forceChangeForAbnormalId");
        // Discards the current gaid and uuid and makes a fresh uuid the final id, ignoring the
        // early-return rule that rectify follows.
        deviceIDType = "uuid_for_abnormal_server";
        uuid = new UUIDBuilder().build();
        gaid = "";
        udidNew = uuid;

        // Reports after gaid is cleared, so the reported string holds only the new uuid plus any
        // mac and aid.
        sendEvent(formate(), "uuid_for_abnormal_server");

        storeDeviceIDs(context);
        LogUtils.d(TAG, "udidNew:" + udidNew);

        return this;
    }


    /**
     * sdk方重新设定当前的设备ID。
     */
    public DeviceIDs rectify(Context context, String originalDeviceID, String UIID) {

        LogUtils.i(TAG, "originalDeviceID:" + originalDeviceID);

        // Keeps the id stable: once a final id exists, nothing is re-derived and nothing is stored
        // again.
        if (!TextUtils.isEmpty(udidNew)) {
            return this;
        }

        LogUtils.i(TAG, "UIID:" + UIID);

        this.uiid = UIID;

        deviceIDType = "real_gaid";

        // An instance with neither uuid nor gaid (e.g. fresh from restore with no snapshot) is
        // filled by parsing the original ID.
        if(TextUtils.isEmpty(uuid) && TextUtils.isEmpty(this.gaid)) {
            init(originalDeviceID);
        } else {

            // Otherwise a known gaid is compared against the gaid inside the original ID; with
            // several parts, the last "gaid=" part wins.
            if (!TextUtils.isEmpty(this.gaid)) {
                String originalGaid = "";
                if (!TextUtils.isEmpty(originalDeviceID)) {
                    if (!originalDeviceID.contains(",")) {
                        LogUtils.d(TAG, "!originalDeviceID.contains(,)");
                        originalGaid = getGaid(originalDeviceID);
                    } else {
                        LogUtils.d(TAG, "originalDeviceID.contains(,)");

                        String[] split = originalDeviceID.split(",");
                        for (String item : split) {
                            LogUtils.d(TAG, "split:" + item);
                            if (isSpecifiedDeviceID(item, GAID_TYPE_NAME)) {
                                originalGaid = getGaid(item);
                            }
                        }

                    }
                }

                // isAbnormalId treats strings shorter than 8 characters as abnormal, so an
                // original ID with no gaid part (originalGaid "") is also labelled
                // "gaid_from_uuid".
                if (!TextUtils.isEmpty(this.gaid) && isAbnormalId(originalGaid)) {
                    deviceIDType = "gaid_from_uuid";
                    sendEvent(formate(), "gaid_from_uuid");
                }
            }
        }


        appendUUIDIfNeed();


        LogUtils.i(TAG, "final uuid:" + uuid + ",gaid:" + this.gaid);

        // Prefers a usable gaid, otherwise uuid. For example, gaid "ab12cd34ef" becomes udidNew,
        // while gaid "00000000" falls back to uuid.
        if(!TextUtils.isEmpty( this.gaid)) {
            if(!isAbnormalId( this.gaid)) {
                udidNew = gaid;
            } else {
                udidNew = uuid;
            }
        } else {
            udidNew = uuid;
        }

        // Last-resort repairs run in order: first an empty result, then one that isAbnormalId
        // rejects, each replaced by a newly built UUID and reported.
        if(TextUtils.isEmpty(udidNew)) {
            udidNew = new UUIDBuilder().build();
            sendEvent(formate(), "repair_udid_empty");
        }

        if(isAbnormalId(udidNew)) {
            udidNew = new UUIDBuilder().build();
            sendEvent(formate(), "repair_udid_abnormal");
        }

        LogUtils.i(TAG, "final udidNew:" + udidNew);

        // Stored even when nothing changed apart from uiid, so both stores reflect this call.
        storeDeviceIDs(context);
        return this;
    }

    /**
     * 解析原始设备ID，uuid缺失时补充生成，并上报相关情况。
     */
    private void init( String originalDeviceID) {
        LogUtils.i(TAG, "originalDeviceID:" + originalDeviceID);

        // Each part goes through setDeviceIDs, which overwrites a field only when that part
        // carries its key. So "uuid=a,gaid=b" sets both, and a repeated key keeps the later value.
        if(!TextUtils.isEmpty(originalDeviceID)) {
            if (!originalDeviceID.contains(",")) {
                LogUtils.i(TAG, "!originalDeviceID.contains(,)");
                setDeviceIDs(originalDeviceID);

            } else {
                LogUtils.i(TAG, "originalDeviceID.contains(,)");
                String[] split = originalDeviceID.split(",");
                for (String item : split) {
                    LogUtils.i(TAG, "split:" + item);
                    setDeviceIDs(item);
                }
            }
        }

        // Without a stored uuid, one is generated only when gaid is missing or abnormal. A usable
        // gaid keeps uuid empty, so gaid later becomes udidNew.
        if(TextUtils.isEmpty(uuid) ) {


            if(TextUtils.isEmpty(gaid)) {
                LogUtils.w(TAG, "uuid gaid not exist");
                uuid = new UUIDBuilder().build();
                sendEvent(formate(), "both_gaid_uuid_not_exist");

            } else if(isAbnormalId(gaid)) {
                LogUtils.d(TAG, "gaid is abnormal");
                uuid = new UUIDBuilder().build();
                deviceIDType = "gaid_abnormal";
                sendEvent(formate(), "gaid_abnormal");
            }
        } else {
            // Having both a uuid and a gaid is only reported; both values are kept.
            if(!TextUtils.isEmpty(gaid)){
                LogUtils.e(TAG, "both_gaid_uuid");
                sendEvent(formate(), "both_gaid_uuid");
            }
        }


        // 统计aid存在的情况,及aid只存在情况。
        if(!TextUtils.isEmpty(aid)) {
            // Checked after the uuid step above, so a uuid generated there counts toward
            // "exist_aid".
            if(TextUtils.isEmpty(gaid) && TextUtils.isEmpty(uuid)) {
                LogUtils.e(TAG, "only_aid");
                sendEvent(formate(), "only_aid");
            } else {
                LogUtils.w(TAG, "exist_aid");
                sendEvent(formate(), "exist_aid");
            }
        }

    }

    /**
     * uuid为空，在gaid不存在或异常情况下，补充生成一个UUID。
     */
    private void appendUUIDIfNeed() {
        // Same rule as in init, used on the path where init was skipped, so that udidNew has a
        // uuid to fall back on when gaid cannot be used.
        if(TextUtils.isEmpty(uuid)) {
            if(TextUtils.isEmpty(gaid)) {


                LogUtils.e(TAG, "appendUUIDIfNeed repair_uuid_gaid_empty");
                uuid = new UUIDBuilder().build();

                sendEvent(formate(), "repair_uuid_gaid_empty");

            }
            // A gaid that passes isAbnormalId leaves uuid empty; rectify then takes gaid as the
            // final id.
            if(isAbnormalId(gaid)) {

                LogUtils.e(TAG, "appendUUIDIfNeed repair_gaid_abnormal");
                uuid = new UUIDBuilder().build();

                sendEvent(formate(), "repair_gaid_abnormal");

            }
        }
    }

    /**
     * 将当前数据持久化保存到APP内部存储及外部存储中。
     */
    private void storeDeviceIDs(Context context) {

        // save localstorage
        LocalStorage localStorage = new LocalStorage(context, FILE_INTENAL_CACHE_DEVICE_IDS_NAME);
        // Builds the snapshot through the getters, so getUIID and getUDIDNew also log their values
        // here.
        try {
            JSONObject temp = new JSONObject();
            temp.put(MAC_KEY, getMac());
            temp.put(AID_KEY, getAid());
            temp.put(GAID_KEY, getGaid());
            temp.put(UUID_KEY, getUUID());
            temp.put(UDID_NEW_KEY, getUDIDNew());
            temp.put(DEVICE_ID_TYPE_KEY, deviceIDType);
            temp.put("uiid", getUIID());
            temp.put(VERSION, CURRENT_VERSION);

            String dataToPersist = temp.toString();

            LogUtils.i(TAG, "storeDeviceIDs:" + dataToPersist);

            // Internal storage is written first and then the same string goes to the external
            // file; an exception while building the JSON skips both writes.
            localStorage.writeString(DEVICE_IDS_KEY, dataToPersist);

            persistDeviceIDs(context, temp.toString());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }


    private void persistDeviceIDs(Context context, String stringJson) {
        // Path is the external storage root, then the app package name, then the cache file name;
        // restoreDeviceIDs builds the same path.
        DataPersistenceHelper.persist(context, Environment.getExternalStorageDirectory() + "/"
                + DeviceUtil.getAppPackageName(context) + "/" + FILE_CACHE_DEVICE_IDS_NAME, stringJson);
    }

    /**
     * Takes one "key=value" part. Only the field whose key matches receives a non-empty value; the
     * other three stay as they were.
     */
    private void setDeviceIDs(String originalDeviceID) {
        String localMac = getMac(originalDeviceID);
        if(!TextUtils.isEmpty(localMac)) {
            LogUtils.i(TAG, "mac:" + localMac);
            mac = localMac;
        }

        String localAid = getAid(originalDeviceID);
        if(!TextUtils.isEmpty((localAid))) {
            LogUtils.i(TAG, "aid:" + localAid);
            aid = localAid;
        }


        String localGaid = getGaid(originalDeviceID);
        if(!TextUtils.isEmpty(localGaid)) {
            LogUtils.i(TAG, "gaid:" + localGaid);
            gaid = localGaid;
        }

        String localUuid = getUUID(originalDeviceID);
        if(!TextUtils.isEmpty(localUuid)) {
            LogUtils.i(TAG, "uuid:" + localUuid);
            uuid = localUuid;
        }

    }

    /**
     *
     * @param deviceID
     * @param type mac,aid,gaid,uuid
     * @return
     */
    private String getDeviceID(String deviceID, String type) {
        // Example: "gaid=ab12cd34" with type "gaid" gives "ab12cd34", and with type "mac" gives
        // "". The key match is exact and case-sensitive, and a part without "=" gives "".
        String result = "";
        String[] split = deviceID.split("=");
        if(split.length > 1 && TextUtils.equals(type, split[0])) {
            result = split[1];
        }
        return result;
    }

    /**
     * Same key test as getDeviceID but returns only whether it matched; rectify uses it to find
     * the gaid part.
     */
    private boolean isSpecifiedDeviceID(String deviceID, String type) {
        String[] split = deviceID.split("=");
        if(split.length > 1 && TextUtils.equals(type, split[0])) {
            return true;
        }
        return false;
    }


    /**
     * 长度小于8，或去除非字母数字字符后所有字符都相同，视为异常ID。
     */
    private boolean isAbnormalId(String id) {
        // Anything under 8 characters, including the empty string, counts as abnormal before any
        // further checks.
        int len = id.length();
        if (len < 8) {
            return true;
        }

        // Locale.US keeps the upper-casing independent of the device locale. Stripping
        // non-alphanumerics makes "0000-0000-0000" reduce to zeros.
        String idUpperCase = id.toUpperCase(Locale.US);
        idUpperCase = idUpperCase.replaceAll("[^0-9A-Z]+", "");
        len = idUpperCase.length();

        // Starts at true and turns false as soon as any later character differs from an earlier
        // one; break leaves only the inner loop. "00000000-0000" stays true, "a1b2c3d4" becomes
        // false, and a string with nothing left after stripping stays true.
        boolean result = true;
        for (int i = 0; i < len; i = i + 1) {
            int j = i + 1;
            while (j < len) {
                if (idUpperCase.charAt(i) != idUpperCase.charAt(j)) {
                    result = false;
                    break;
                } else {
                    j++;
                }
            }
        }
        return result;
    }

    private String getMac(String deviceID) {
        return getDeviceID(deviceID, MAC_TYPE_NAME);
    }

    private String getAid(String deviceID) {
        return getDeviceID(deviceID, AID_TYPE_NAME);
    }

    private String getGaid(String deviceID) {
        return getDeviceID(deviceID, GAID_TYPE_NAME);
    }

    private String getUUID(String deviceID) {
        return getDeviceID(deviceID, UUID_TYPE_NAME);
    }

    private static String restoreDeviceIDs(Context context) {
        return DataPersistenceHelper.restore(context, Environment.getExternalStorageDirectory() + "/"
                + DeviceUtil.getAppPackageName(context) + "/" + FILE_CACHE_DEVICE_IDS_NAME);
    }


    private static final String VERSION = "v";

    /**
     * Always returns an instance; when no usable snapshot exists, all its fields are unset and
     * rectify will rebuild them from the original ID.
     */
    public static DeviceIDs restore(Context context) {
        DeviceIDs deviceIDs = new DeviceIDs();

        // restore localstorage
        String deviceIDsJSONStringRestore = new LocalStorage(context, FILE_INTENAL_CACHE_DEVICE_IDS_NAME).readString(DEVICE_IDS_KEY);

        LogUtils.i(TAG, "restore localStorage:" + deviceIDsJSONStringRestore);
        // restore external
        if (TextUtils.isEmpty(deviceIDsJSONStringRestore)) {
            deviceIDsJSONStringRestore = restoreDeviceIDs(context);

            LogUtils.i(TAG, "restore external:" + deviceIDsJSONStringRestore);
        }

        try {
            if(TextUtils.isEmpty(deviceIDsJSONStringRestore)) {
                return deviceIDs;
            }

            JSONObject jsonObject = new JSONObject(deviceIDsJSONStringRestore);
            // getString throws when "v" is absent; the catch below then returns the instance with
            // nothing filled in.
            String version = jsonObject.getString(VERSION);

            LogUtils.i(TAG, "restore version:" + version);

            // Each field is copied only when its key is present, so absent keys leave the field
            // null.
            if(TextUtils.equals(CURRENT_VERSION, version)) {
                if (jsonObject.has(MAC_KEY)) {
                    String mac = jsonObject.getString(MAC_KEY);
                    LogUtils.i(TAG, "restore mac:" + mac);
                    deviceIDs.mac = mac;
                }

                if (jsonObject.has(AID_KEY)) {
                    String aid = jsonObject.getString(AID_KEY);
                    LogUtils.i(TAG, "restore aid:" + aid);
                    deviceIDs.aid = aid;
                }

                if (jsonObject.has(GAID_KEY)) {
                    String gaid = jsonObject.getString(GAID_KEY);
                    LogUtils.i(TAG, "restore gaid:" + gaid);
                    deviceIDs.gaid = gaid;
                }

                if (jsonObject.has(UUID_KEY)) {
                    String uuid = jsonObject.getString(UUID_KEY);
                    LogUtils.i(TAG, "restore uuid:" + uuid);
                    deviceIDs.uuid = uuid;
                }

                if (jsonObject.has(UDID_NEW_KEY)) {
                    String udidNew = jsonObject.getString(UDID_NEW_KEY);
                    LogUtils.i(TAG, "restore udidNew:" + udidNew);
                    deviceIDs.udidNew = udidNew;
                }

                if (jsonObject.has(DEVICE_ID_TYPE_KEY)) {
                    String deviceIDType = jsonObject.getString(DEVICE_ID_TYPE_KEY);
                    LogUtils.i(TAG, "restore deviceIDType:" + deviceIDType);
                    deviceIDs.deviceIDType = deviceIDType;
                }

                if (jsonObject.has("uiid")) {
                    String uiid = jsonObject.getString("uiid");
                    LogUtils.i(TAG, "restore uiid:" + uiid);
                    deviceIDs.uiid = uiid;
                }
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return deviceIDs;
    }


    /**
     * Setters change only memory; the values are persisted only by a later call that reaches
     * storeDeviceIDs.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setUiid(String uiid) {
        this.uiid = uiid;
    }

    public void setUdidNew(String udidNew) {
        this.udidNew = udidNew;
    }
}
