/*
 * Provides lasting device identifiers: a random UIID, a random UUID and the advertising ID (ADID).
 * Each lookup tries IGGDeviceStorage first. For UUID and ADID it then tries a copy in a file under
 * an external-storage folder named after the app package, and creates a new value only when both
 * are empty. New or altered UUID and ADID values are written to device storage and, when the SDK
 * enables external storage, also to that file, so they can be restored when device storage is
 * empty. Every external file access needs WRITE_EXTERNAL_STORAGE and mounted media; otherwise it
 * returns empty or does nothing.
 */
package com.syvitia.sdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LogUtils;
import com.syvitia.util.PermissionsChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class IGGIdsManager {


    private static final String TAG = "IGGIdsManager";

    private Context context;
    /**
     * File names inside the package folder on external storage that hold the UUID and ADID copies.
     */
    private static final String FILE_CACHE_UUID_NAME = "/gameinfo.properties";//存储UUID的文件
    private static final String FILE_CACHE_ADID_NAME = "/adid.info";//存储ADID的文件

    private IGGDeviceStorage deviceStorage;

    public IGGIdsManager(Context context) {
        this.context = context;
        this.deviceStorage = new IGGDeviceStorage(context);
    }

    /**
     * Uses device storage only, never the external file: returns the stored UIID if non-empty,
     * otherwise stores and returns a new random one.
     */
    public String createUIID() {
        String uuid = deviceStorage.getUIID();
        if (!TextUtils.isEmpty(uuid)) {
            LogUtils.e(TAG, "create UUID(IGGDeviceStorage):" + uuid);
            return uuid;
        }

        uuid = UUID.randomUUID().toString();
        deviceStorage.setUIID(uuid);

        return uuid;
    }

    public String createUUID() {
        String uuid = deviceStorage.getUUID();
        if (!TextUtils.isEmpty(uuid)) {
            LogUtils.e(TAG, "create UUID(IGGDeviceStorage):" + uuid);
            return uuid;
        }

        // A UUID found in the external file is returned without being copied back into device
        // storage, so the next call reads the file again.
        uuid = restoreUUID();
        if (!TextUtils.isEmpty(uuid)) {
            LogUtils.e(TAG, "create UUID(File ExternalStorage):" + uuid);
            return uuid;
        }

        // Reached only when neither store holds a value.
        uuid = UUID.randomUUID().toString();
        deviceStorage.setUUID(uuid);

        if (IGGSDK.sharedInstance().isUseExternalStorage()) {
            persistUUID(uuid);
        }
        return uuid;
    }

    /**
     * Runs syncCreateADID on a new thread and calls the listener on that thread; with a null
     * listener nothing is run at all.
     */
    public void asyncCreateADID(final IGGCreateADIDListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    String adid = syncCreateADID();
                    listener.onCreated(adid);
                }
            }
        }).start();
    }

    public String syncCreateADID() {
        String adid = deviceStorage.getADID();
        if (!TextUtils.isEmpty(adid)) {
            LogUtils.e(TAG, "create ADID(IGGDeviceStorage):" + adid);
            return adid;
        }

        adid = restoreADID();
        if (!TextUtils.isEmpty(adid)) {
            LogUtils.e(TAG, "create ADID(File ExternalStorage):" + adid);
            return adid;
        }

        // Falls back to the advertising ID reported through DeviceUtil; adid stays null when no
        // info is returned.
        adid = null;
        AdvertisingIdClient.Info adInfo = DeviceUtil.getAdvertisingIdInfo(context);
        if (adInfo != null) {
            adid = adInfo.getId();
        }

        // A null or empty advertising ID is returned as is and not stored, so a later call tries
        // again.
        if (TextUtils.isEmpty(adid)) return adid;

        deviceStorage.setADID(adid);

        if (IGGSDK.sharedInstance().isUseExternalStorage()) {
            persistADID(adid);
        }

        return adid;
    }

    /**
     * Unlike syncCreateADID, this never fetches a new ID and returns an empty string when neither
     * store has one.
     */
    public String getADID() {
        String adid = deviceStorage.getADID();
        if (!TextUtils.isEmpty(adid)) {
            LogUtils.e(TAG, "get ADID(IGGDeviceStorage):" + adid);
            return adid;
        }

        adid = restoreADID();
        if (!TextUtils.isEmpty(adid)) {
            LogUtils.e(TAG, "get ADID(File ExternalStorage):" + adid);
            return adid;
        }

        return "";
    }

    public String getUUID() {
        String uuid = deviceStorage.getUUID();
        if (!TextUtils.isEmpty(uuid)) {
            LogUtils.e(TAG, "get UUID(IGGDeviceStorage):" + uuid);
            return uuid;
        }

        // Checks the permission and the external-storage setting before restoring, whereas
        // createUUID restores from the file whatever the setting.
        boolean isGetPermission =  !PermissionsChecker.lacksPermissions(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (IGGSDK.sharedInstance().isUseExternalStorage() && isGetPermission) {
            uuid = restoreUUID();
        } else {
            uuid = "";
        }

        return uuid;
    }

    /**
     * 修改并存储UUID。
     */
    public void alterUUID(String uuid) {
        // Null or empty values are ignored, so a stored ID is never cleared here.
        if (TextUtils.isEmpty(uuid)) return;

        deviceStorage.setUUID(uuid);

        if (IGGSDK.sharedInstance().isUseExternalStorage()) {
            persistUUID(uuid);
        }
    }

    /**
     * 修改并存储ADID。
     */
    public void alterADID(String adid) {
        if (TextUtils.isEmpty(adid)) return;

        deviceStorage.setADID(adid);

        if (IGGSDK.sharedInstance().isUseExternalStorage()) {
            persistADID(adid);
        }
    }

    /**
     * Writes only when the permission is held, the value is non-empty and external media is
     * mounted.
     */
    private void persistUUID(String uuid) {
        if (PermissionsChecker.lacksPermissions(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) return;

        if (TextUtils.isEmpty(uuid)) return;

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return;

        LogUtils.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");

        String path = Environment.getExternalStorageDirectory().getPath() + "/"
                + DeviceUtil.getAppPackageName(context);

        File dir = new File(path);
        // Creates the package folder that persistUUIDFile points into.
        if (!dir.exists()) dir.mkdir();

        File file = persistUUIDFile();
        // An existing file is rewritten only when its content differs: after alterUUID with a new
        // value the file is replaced, while the same value causes no write.
        if (!file.exists()) {
            write(file, uuid);
        } else {
            String uuidBak = restoreUUID();
            if (!TextUtils.equals(uuidBak, uuid)) {
                write(file, uuid);
            }
        }
    }

    private void persistADID(String adid) {
        if  (PermissionsChecker.lacksPermissions(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) return;

        if (TextUtils.isEmpty(adid)) return;

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return;

        LogUtils.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");

        String path = Environment.getExternalStorageDirectory().getPath() + "/"
                + DeviceUtil.getAppPackageName(context);

        File dir = new File(path);
        if (!dir.exists()) dir.mkdir();

        File targetFile = persistADIDFile();
        if (!targetFile.exists()) {
            write(targetFile, adid);
        } else {
            // Same compare-before-write rule as for the UUID file.
            String adidStore = restoreADID();
            if (!TextUtils.equals(adidStore, adid)) {
                write(targetFile, adid);
            }
        }
    }

    /**
     * Reads the whole file as the UUID. Returns an empty string when the permission is missing,
     * media is unmounted, the file is absent or reading fails.
     */
    private String restoreUUID() {
        if (PermissionsChecker.lacksPermissions(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) return "";

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return "";
        }

        LogUtils.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");

        File file = persistUUIDFile();
        if (!file.exists()) {
            return "";
        }

        try {
            FileInputStream fos = new FileInputStream(file);
            byte[] buffers;
            try {
                // The buffer is sized from available() and filled by a single read; the bytes are
                // decoded with the default charset, the same one write encodes with.
                buffers = new byte[fos.available()];
                fos.read(buffers);
            } finally {
                fos.close();
            }

            LogUtils.i(TAG, "restore uuid:" + new String(buffers));
            return new String(buffers);
        } catch (Exception e) {
            LogUtils.e(TAG, "restore uuid fail!");
            LogUtils.e(TAG, "", e);
        }

        return "";
    }

    /**
     * Same steps as restoreUUID, applied to the ADID file.
     */
    private String restoreADID() {
        if  (PermissionsChecker.lacksPermissions(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) return "";

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return "";
        }

        LogUtils.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");

        File file = persistADIDFile();
        if (!file.exists()) {
            return "";
        }

        try {
            FileInputStream fos = new FileInputStream(file);
            byte[] buffers;
            try {
                buffers = new byte[fos.available()];
                fos.read(buffers);
            } finally {
                fos.close();
            }

            LogUtils.i(TAG, "restore adid:" + new String(buffers));
            return new String(buffers);
        } catch (Exception e) {
            LogUtils.e(TAG, "restore adid fail!");
            LogUtils.e(TAG, "", e);
        }

        return "";
    }

    /**
     * Points into the same package folder that persistUUID creates.
     */
    private File persistUUIDFile() {
        String path = Environment.getExternalStorageDirectory() + "/"
                + DeviceUtil.getAppPackageName(context);

        return new File(path + "/" + FILE_CACHE_UUID_NAME);
    }

    private File persistADIDFile() {
        String path = Environment.getExternalStorageDirectory() + "/"
                + DeviceUtil.getAppPackageName(context);

        return new File(path + "/" + FILE_CACHE_ADID_NAME);
    }

    /**
     * Overwrites the file with the data's default-charset bytes; any failure is logged and not
     * reported to the caller.
     */
    private void write(File file, String data) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] bytes = data.getBytes();
                fos.write(bytes);
            } finally {
                fos.close();
            }
            LogUtils.i(TAG, "save id success");
        } catch (Exception e) {
            e.getStackTrace();
            LogUtils.e(TAG, "save id failed");
        }
    }

    /**
     * Receives the result of asyncCreateADID, which may be null or empty when no advertising ID
     * was available.
     */
    public interface IGGCreateADIDListener {
        void onCreated(String adid);
    }

}
