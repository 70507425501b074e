/*
 * Keeps a device identifier in two places: a LocalStorage key-value store and a file on shared
 * external storage, inside a folder named after the app package. Each read tries the current name
 * first and falls back to a deprecated name from GPCConstant, for the store and the file alike.
 * setDeviceUID writes the store and then the file. A successful file write deletes the
 * deprecated-name file. Other identifiers sit under fixed keys in the store only, with no external
 * copy.
 */
package com.syvitia.support.v2.sdk.utils.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.syvitia.support.v2.util.DeviceUtil;
import com.syvitia.support.v2.util.FileUtils;
import com.syvitia.support.v2.util.IOUtils;
import com.syvitia.support.v2.util.LocalStorage;
import com.syvitia.support.v2.util.LogUtils;
import com.syvitia.support.v2.util.PermissionsChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class GPCDeviceStorage {

    private static final String TAG = "GPCDeviceStorage";

    /**
     * Used both as the LocalStorage name and as the external file name, so renaming it orphans
     * existing values in both places.
     */
    private static final String STORAGE_NAME = "_gpcsdk_device_file";

    private static final String DEVICE_UID = "deviceUID";


    private LocalStorage storage;
    /**
     * Only read in this class, as the fallback when the current store gives an empty value;
     * nothing here writes to it.
     */
    @Deprecated
    private LocalStorage deprecatedStorage;
    private Context context;

    public GPCDeviceStorage(Context context) {
        super();
        // A null context is only logged; it is still stored and handed to both LocalStorage
        // instances.
        if (context == null) {
            LogUtils.e(TAG, "context： null");
        }
        this.context = context;
        storage = new LocalStorage(context, STORAGE_NAME);
        deprecatedStorage = new LocalStorage(context, GPCConstant.DEPRECATED_FIELD.getP9());
    }

    /**
     * 内部存储
     */
    public String getInternallStorageUDID() {
        String udid = storage.readString(DEVICE_UID);
        // TextUtils.isEmpty treats null and "" alike. After setDeviceUID(null) stores "", this
        // method again returns the deprecated store's value, if it has one.
        if (TextUtils.isEmpty(udid)) {
            udid = deprecatedStorage.readString(DEVICE_UID);
        }
        return udid;
    }

    /**
     * 外部存储,先尝试读取STORAGE_NAME，
     * 再尝试读取GPCConstant.DEPRECATED_FIELD 的udid
     */
    public String getExternalStorageUDID() {
        String udid = getExternalStorageUDID(STORAGE_NAME);
        // The deprecated-name file is read only when the current file yields "". That covers a
        // missing file, no permission, an unmounted card and a read error.
        if (TextUtils.isEmpty(udid)) {
            udid = getExternalStorageUDID(GPCConstant.DEPRECATED_FIELD.getP9());
        }
        return udid;
    }

    public String getExternalStorageUDID(String fileName) {
        if (!PermissionsChecker.isWriteExternalStoragePermissionGranted(context)) {
            return "";
        }
        String udid = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // For package p and file name f the path is <external root>/p/f, the same folder
            // persistUDID writes into.
            String persistPath = Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(context) + "/" + fileName;
            File file = new File(persistPath);
            LogUtils.d(TAG, "sdcard path:" + file.getAbsolutePath());
            if (file.exists()) {
                FileInputStream fInputStream = null;
                try {
                    fInputStream = new FileInputStream(file);
                    // The buffer is sized by available(), and the bytes are decoded with the
                    // platform default charset, the same charset write uses through getBytes().
                    byte[] buffer = new byte[fInputStream.available()];
                    fInputStream.read(buffer);
                    udid = new String(buffer);
                    LogUtils.d(TAG, "restore udid:" + udid);
                } catch (Exception e) {
                    udid = "";
                    LogUtils.e(TAG, "restore udid fail!");
                    LogUtils.e(TAG, "", e);
                } finally {
                    IOUtils.closeQuietly(fInputStream);
                }
            } else {
                LogUtils.e(TAG, "file do not file.");
            }
        }
        return udid;
    }

    /**
     * 正式的设置UDID方法
     *
     * @param uuid
     */
    public synchronized void setDeviceUID(String uuid) {
        // Null becomes "" and the internal store takes the empty value. persistUDID skips empty
        // ids, so clearing the id leaves the old external file in place.
        if (uuid == null) {
            uuid = "";
        }
        setDeviceUIDAtInternal(uuid);
        setDeviceUIDAtExternal(uuid);
    }


    public synchronized void setDeviceUIDAtInternal(String uuid) {
        if (uuid == null) {
            uuid = "";
        }
        LogUtils.d(TAG, "Internal Storage setDeviceUID： " + uuid);
        storage.writeString(DEVICE_UID, uuid);
    }

    public synchronized void setDeviceUIDAtExternal(String uuid) {
        if (uuid == null) {
            uuid = "";
        }
        LogUtils.d(TAG, "External Storage setDeviceUID： " + uuid);
        persistUDID(uuid);
    }

    /**
     * The UUID and ADID keys live only in the current store, and their getters have no
     * deprecated-store fallback, unlike getUIID.
     */
    @Deprecated
    public synchronized void setUUID(String uuid) {
        if (uuid == null) {
            uuid = "";
        }
        LogUtils.d(TAG, "Storage uuid： " + uuid);
        storage.writeString("UUID", uuid);
    }

    @Deprecated
    public String getUUID() {
        return storage.readString("UUID");
    }


    @Deprecated
    public synchronized void setADID(String adid) {
        if (adid == null) {
            adid = "";
        }
        LogUtils.d(TAG, "Storage ADID： " + adid);
        storage.writeString("ADID", adid);
    }

    @Deprecated
    public String getADID() {
        return storage.readString("ADID");
    }

    public String getUIID() {
        String udid = storage.readString("UIID");
        if (TextUtils.isEmpty(udid)) {
            udid = deprecatedStorage.readString("UIID");
        }
        return udid;
    }


    public synchronized void setUIID(String uuid) {
        if (uuid == null) {
            uuid = "";
        }
        LogUtils.d(TAG, "Storage UIID： " + uuid);
        storage.writeString("UIID", uuid);
    }

    /**
     * Persist the device id for restoring the after reinstall the application
     *
     * @param uuid 设备ID
     */
    private void persistUDID(String uuid) {
        try {
            if (!PermissionsChecker.isWriteExternalStoragePermissionGranted(context)) {
                return;
            }
            // An empty id returns here, before the folder is created or any file is touched.
            if (TextUtils.isEmpty(uuid)) {
                return;
            }
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //创建目录
                String dirName = Environment.getExternalStorageDirectory().getPath() + "/"
                        + DeviceUtil.getAppPackageName(context);
                File dir = new File(dirName);
                if (!dir.exists()) {
                    // mkdir creates only the package folder and its result is not checked. If the
                    // folder is still missing, opening the file in write throws and the catch
                    // below logs it.
                    dir.mkdir();
                }
                String persistPath = Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(context) + "/" + STORAGE_NAME;
                File file = new File(persistPath);
                LogUtils.d(TAG, "sdcard path:" + file.getAbsolutePath());
                write(file, uuid);
                //删除旧字段
                String deprecatedPath = Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(context) + "/" + GPCConstant.DEPRECATED_FIELD.getP9();
                File deprecated = new File(deprecatedPath);
                FileUtils.deleteFile(deprecated);
            }
        } catch (Exception e) {
            // Every failure, including the RuntimeException rethrown by write, stops here, so the
            // external half of setDeviceUID does not throw to callers.
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * Replaces the whole file. Errors are logged and rethrown unchecked, so callers stop before
     * any follow-up work.
     */
    private void write(File file, String udid) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(udid.getBytes());
            out.close();
            LogUtils.d(TAG, "save id success");
        } catch (Exception e) {
            LogUtils.e(TAG, "save id failed");
            throw new RuntimeException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }

    }


}
