/*
 * Keeps device identifiers and an emulator flag in one LocalStorage file named by storageName, one
 * key per value. Writes are synchronized on the instance, and most setters turn null into an empty
 * string before writing. Reads are unsynchronized and return whatever LocalStorage holds for the
 * key. IGGIdsManager reads UUID, UIID and ADID from here before trying anything else.
 */
package com.syvitia.sdk;

import android.content.Context;

import com.syvitia.support.util.LocalStorage;
import com.syvitia.util.LogUtils;

/**
 * 设备存储，负责安装后设备的信息存储。
 */
public class IGGDeviceStorage {
    private LocalStorage storage;
    public static final String storageName = "IGGSDK_deviceUID_file";


    /**
     * A null context is only logged; construction continues and passes null to LocalStorage.
     */
    public IGGDeviceStorage(Context context) {
        if (context == null)
            LogUtils.e("IGGDeviceStorage", "context： null");
        storage = new LocalStorage(context,storageName);
    }

    /**
     * Current stored device UID.
     * @return Platform device UID.
     */
    public String currentDeviceUID() {
        // Reads the key twice, once for the log and once for the result.
        LogUtils.i("IGGDeviceStorage", "Read current storage DeviceUID： " + storage.readString("deviceUID"));
        return storage.readString("deviceUID");
    }

    /**
     * Stores the device UID; null is stored as an empty string.
     * @param deviceUID Platform device UID.
     */
    public synchronized void setDeviceUID(String deviceUID) {
        if (deviceUID == null) deviceUID = "";
        LogUtils.i("IGGDeviceStorage", "Storage setDeviceUID： " + deviceUID);
        storage.writeString("deviceUID",deviceUID);
    }

    /**
     * Reads the stored increased device UID.
     */
    public String getIncreasedDeviceUID() {
        return storage.readString("IncreasedDeviceUID");
    }

    /**
     * Stores the increased device UID; null is ignored.
     * @param increasedDeviceUID Platform device UID.
     */
    public synchronized void setIncreasedDeviceUID(String increasedDeviceUID) {
        // Unlike the other string setters, null leaves the previous value in place instead of
        // writing an empty string.
        if (increasedDeviceUID == null) return;
        storage.writeString("IncreasedDeviceUID", increasedDeviceUID);
    }

    public synchronized void setUUID(String uuid) {
        if (uuid == null) uuid = "";
        LogUtils.i("IGGDeviceStorage", "Storage uuid： " + uuid);
        storage.writeString("UUID", uuid);
    }

    public String getUUID() {
        return storage.readString("UUID");
    }

    public synchronized void setADID(String adid) {
        if (adid == null) adid = "";
        LogUtils.i("IGGDeviceStorage", "Storage ADID： " + adid);
        storage.writeString("ADID", adid);
    }

    public String getADID() {
        return storage.readString("ADID");
    }

    /**
     * Stored as a boolean under its own key, unlike the string identifiers.
     */
    public synchronized void setEmulatorFlag(boolean emulatorFlag) {
        LogUtils.i("IGGDeviceStorage", "Storage setEmulatorFlag： " + emulatorFlag);
        storage.writeBoolean("EmulatorFlag", emulatorFlag);
    }

    public boolean getEmulatorFlag() {
        return storage.readBoolean("EmulatorFlag");
    }

    /**
     * IGGIdsManager.createUIID treats an empty result here as absent and generates a new UIID.
     */
    public String getUIID() {
        return storage.readString("UIID");
    }

    public synchronized void setUIID(String uiid) {
        if (uiid == null) uiid = "";
        LogUtils.i("IGGDeviceStorage", "Storage UIID： " + uiid);
        storage.writeString("UIID", uiid);
    }

}
