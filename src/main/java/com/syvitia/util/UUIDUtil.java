package com.syvitia.util;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.syvitia.support.util.FileHelper;
import com.syvitia.support.util.LocalStorage;

import java.io.File;
import java.util.UUID;

/**
 * The device's generated id: kept in the app's storage and, when the app may write external
 * storage, in a file there too, so that it outlives a reinstall.
 */
public class UUIDUtil {
    private static final String TAG = "UUIDUtil";
    private static final String STORAGE = "igg_uuid";
    private static final String KEY_UUID = "uuid";
    private static final String SD_FILE = "igg_uuid";

    /**
     * The stored id; the first call makes one (the external copy is taken first when there is one).
     */
    public static synchronized String getUUID(Context context) {
        String uuid = new LocalStorage(context, STORAGE).readString(KEY_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = getSDUUID(context);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
            }
            setUUID(context, uuid);
        }
        return uuid;
    }

    public static synchronized void setUUID(Context context, String uuid) {
        new LocalStorage(context, STORAGE).writeString(KEY_UUID, uuid);
        File file = sdFile(context);
        if (file != null && FileHelper.createFileIfNotExist(file.getPath())) {
            FileHelper.writeStringToFile(file.getPath(), uuid);
        }
    }

    /**
     * The id in the external file, "" when there is none or it can't be read.
     */
    public static String getSDUUID(Context context) {
        File file = sdFile(context);
        if (file == null || !file.isFile()) {
            return "";
        }
        String uuid = FileHelper.readStringFromFile(file.getPath());
        return uuid == null ? "" : uuid.trim();
    }

    private static File sdFile(Context context) {
        if (PermissionsChecker.lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return new File(Environment.getExternalStorageDirectory(),
                DeviceUtil.getAppPackageName(context) + "/" + SD_FILE);
    }
}
